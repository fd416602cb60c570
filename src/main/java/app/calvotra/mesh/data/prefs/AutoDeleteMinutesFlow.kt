/*
 * Exposes the auto-delete minutes setting as a Flow of Int by feeding the given Preferences flow
 * through AutoDeleteMinutesCollector.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow of Int representing auto-delete minutes.
 */
class AutoDeleteMinutesFlow(
    private val unsafeTransform: Flow<Preferences>,
    private val repository: MenuRepository
) : Flow<Int> {
    /**
     * Nothing is read until collect runs, and each call starts its own collection of
     * unsafeTransform with a fresh collector.
     */
    override suspend fun collect(collector: FlowCollector<Int>) {
        unsafeTransform.collect(AutoDeleteMinutesCollector(collector, repository))
    }
}
