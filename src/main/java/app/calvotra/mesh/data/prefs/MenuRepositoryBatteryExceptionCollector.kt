package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class MenuRepositoryBatteryExceptionCollector<T>(
    private val downstream: FlowCollector<Boolean>,
    private val repository: MenuRepository
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // An absent key reads as false, so the exception counts as unset until it is explicitly
        // stored.
        downstream.emit((value as Preferences)[repository.KEY_BATTERY_EXCEPTION] ?: false)
    }
}
