package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class MenuRepositoryWifiVisNetCollector<T>(
    private val downstream: FlowCollector<MenuRepository.StatusVisibility>,
    private val repository: MenuRepository
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // Upstream only ever hands Preferences here, and an absent Wi-Fi entry is read as 0 before
        // fromValue.
        val preferences = value as Preferences
        downstream.emit(
            MenuRepository.StatusVisibility.fromValue(
                preferences[repository.KEY_VIS_WIFI_NET] ?: 0
            )
        )
    }
}
