package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class MenuRepositoryConfigGpsSharingCollector(private val collector: FlowCollector<Boolean>, private val repository: MenuRepository) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A missing key gives true, so GPS sharing reads as enabled until set false.
        val v = value[repository.KEY_CONFIG_GPS_SHARING] ?: true
        collector.emit(v)
    }
}
