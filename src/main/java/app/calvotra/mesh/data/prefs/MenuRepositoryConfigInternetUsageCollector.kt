package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class MenuRepositoryConfigInternetUsageCollector(private val collector: FlowCollector<Boolean>, private val repository: MenuRepository) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // Internet usage counts as enabled (true) whenever the key has never been written.
        val v = value[repository.KEY_CONFIG_INTERNET_USAGE] ?: true
        collector.emit(v)
    }
}
