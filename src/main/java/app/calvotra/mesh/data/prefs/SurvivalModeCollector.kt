/*
 * Forwards the survival-mode flag from each Preferences snapshot to the downstream collector. It
 * defaults to false when the key is absent.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class SurvivalModeCollector(
    private val collector: FlowCollector<Boolean>,
    private val repository: MenuRepository
) : FlowCollector<Preferences> {
    override suspend fun emit(prefs: Preferences) {
        val enabled = prefs[repository.KEY_SURVIVAL_MODE] ?: false
        collector.emit(enabled)
    }
}
