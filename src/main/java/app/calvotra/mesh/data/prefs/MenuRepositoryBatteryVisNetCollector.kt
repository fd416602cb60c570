package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class MenuRepositoryBatteryVisNetCollector(
    private val downstream: FlowCollector<MenuRepository.StatusVisibility>,
    private val repository: MenuRepository
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        // A missing battery entry becomes 0 before conversion, matching the other status flags so
        // that defaults stay consistent.
        downstream.emit(
            MenuRepository.StatusVisibility.fromValue(
                value[repository.KEY_VIS_BATTERY_NET] ?: 0
            )
        )
    }
}
