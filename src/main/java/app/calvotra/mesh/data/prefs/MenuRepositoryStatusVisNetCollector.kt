/*
 * Turns each preferences snapshot into the network status visibility: it reads the stored Int and
 * hands it to StatusVisibility.fromValue. MenuRepositoryStatusVisNetFlow creates one of these for
 * each collection.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * Wraps the downstream collector and turns every preferences snapshot into a status visibility
 * before passing it on.
 */
class MenuRepositoryStatusVisNetCollector(
    private val downstream: FlowCollector<MenuRepository.StatusVisibility>,
    private val repository: MenuRepository
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        downstream.emit(
            MenuRepository.StatusVisibility.fromValue(
                value[repository.KEY_VIS_STATUS_NET] ?: 0
            )
        )
    }
}
