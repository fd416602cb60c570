/*
 * Turns each preferences snapshot into the Wi-Fi visibility: it reads the Int stored under
 * KEY_VIS_WIFI_NET and passes it to StatusVisibility.fromValue. MenuRepositoryWifiVisNetFlow
 * creates one of these for each collection.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class MenuRepositoryWifiVisNetCollector(
    private val downstream: FlowCollector<MenuRepository.StatusVisibility>,
    private val repository: MenuRepository
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        // Upstream only ever hands Preferences here, and an absent Wi-Fi entry is read as 0 before
        // fromValue.
        downstream.emit(
            MenuRepository.StatusVisibility.fromValue(
                value[repository.KEY_VIS_WIFI_NET] ?: 0
            )
        )
    }
}
