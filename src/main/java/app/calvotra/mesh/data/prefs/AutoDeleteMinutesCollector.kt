/*
 * Maps each Preferences snapshot to the stored auto-delete minutes and emits it to the wrapped
 * collector.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * FlowCollector for auto-delete minutes.
 */
class AutoDeleteMinutesCollector(
    private val collector: FlowCollector<Int>,
    private val repository: MenuRepository
) : FlowCollector<Preferences> {
    /**
     * A missing key emits 0, so downstream sees 0 until the setting is written.
     */
    override suspend fun emit(value: Preferences) {
        val minutes = value[repository.KEY_AUTO_DELETE_MINUTES] ?: 0
        collector.emit(minutes)
    }
}
