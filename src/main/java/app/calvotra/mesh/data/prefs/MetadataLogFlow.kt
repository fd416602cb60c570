/*
 * Exposes the metadata log flag as a Flow of Boolean by feeding the given Preferences flow through
 * MetadataLogCollector.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow of Boolean representing metadata log state.
 */
class MetadataLogFlow(
    private val unsafeTransform: Flow<Preferences>,
    private val repository: MenuRepository
) : Flow<Boolean> {
    /**
     * Collection is cold: each call subscribes to unsafeTransform anew and wraps the caller's
     * collector in a fresh MetadataLogCollector.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        unsafeTransform.collect(MetadataLogCollector(collector, repository))
    }
}
