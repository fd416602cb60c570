/*
 * Maps each preferences snapshot to the stored elevated-status Boolean and hands it to the wrapped
 * collector. MenuRepositoryElevatedRoleFlow creates one of these for every collection.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/** Se o usuário escolheu status elevado. */
class MenuRepositoryElevatedRoleCollector(
    private val collector: FlowCollector<Boolean>,
    private val repository: MenuRepository
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        // Read directly without decStr; an absent key counts as false, so a fresh install reports
        // not elevated.
        collector.emit(value[repository.KEY_ELEVATED_STATUS] ?: false)
    }
}
