/*
 * Exposes the custom presence text as a Flow of String by feeding the given Preferences flow
 * through PresenceCustomCollector.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow of String representing custom presence status text.
 */
class PresenceCustomFlow(
    private val unsafeTransform: Flow<Preferences>,
    private val repository: MenuRepository
) : Flow<String> {
    /**
     * Collection is cold: each call subscribes to unsafeTransform anew and wraps the caller's
     * collector in a fresh PresenceCustomCollector.
     */
    override suspend fun collect(collector: FlowCollector<String>) {
        unsafeTransform.collect(PresenceCustomCollector(collector, repository))
    }
}
