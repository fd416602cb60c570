/*
 * Exposes the capabilities mask as a Flow of Int by feeding the given Preferences flow through
 * CapabilitiesCollector.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow of Int representing capabilities mask.
 */
class CapabilitiesFlow(
    private val unsafeTransform: Flow<Preferences>,
    private val repository: MenuRepository
) : Flow<Int> {
    /**
     * Each collect call starts a separate collection of unsafeTransform, so every subscriber gets
     * its own collector instance.
     */
    override suspend fun collect(collector: FlowCollector<Int>) {
        unsafeTransform.collect(CapabilitiesCollector(collector, repository))
    }
}
