/*
 * Derives a PresenceVisibility from the KEY_VIS_ANONYMOUS entry of each Preferences snapshot,
 * treating a missing entry as 0, and forwards it to the wrapped collector.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class PresenceVisibilityCollector(
    private val collector: FlowCollector<MenuRepository.PresenceVisibility>,
    private val repository: MenuRepository,
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        val raw = value[repository.KEY_VIS_ANONYMOUS] ?: 0
        collector.emit(MenuRepository.PresenceVisibility.fromValue(raw))
    }
}
