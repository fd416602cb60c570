package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class MenuRepositoryBatteryExceptionCollector(
    private val downstream: FlowCollector<Boolean>,
    private val repository: MenuRepository
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        // An absent key reads as false, so the exception counts as unset until it is explicitly
        // stored.
        downstream.emit(value[repository.KEY_BATTERY_EXCEPTION] ?: false)
    }
}
