/*
 * Reads KEY_VIS_NAME from each Preferences snapshot, substitutes 0 when it is absent, and emits
 * the NameVisibility that fromValue returns for it.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class NameVisibilityCollector(
    private val collector: FlowCollector<MenuRepository.NameVisibility>,
    private val repository: MenuRepository,
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        val raw = value[repository.KEY_VIS_NAME] ?: 0
        collector.emit(MenuRepository.NameVisibility.fromValue(raw))
    }
}
