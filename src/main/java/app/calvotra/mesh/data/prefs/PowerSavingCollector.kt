/*
 * Emits the power-saving flag from each Preferences snapshot to the wrapped collector. A missing
 * key is treated as false.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class PowerSavingCollector(
    private val collector: FlowCollector<Boolean>,
    private val repository: MenuRepository
) : FlowCollector<Preferences> {
    override suspend fun emit(prefs: Preferences) {
        val enabled = prefs[repository.KEY_POWER_SAVING] ?: false
        collector.emit(enabled)
    }
}
