package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class MenuRepositoryBatteryVisNetCollector<T>(
    private val downstream: FlowCollector<MenuRepository.StatusVisibility>,
    private val repository: MenuRepository
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // A missing battery entry becomes 0 before conversion, matching the other status flags so
        // that defaults stay consistent.
        val preferences = value as Preferences
        downstream.emit(
            MenuRepository.StatusVisibility.fromValue(
                preferences[repository.KEY_VIS_BATTERY_NET] ?: 0
            )
        )
    }
}
