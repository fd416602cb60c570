package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class MenuRepositoryConfigInternetUsageCollector<T>(private val collector: FlowCollector<Boolean>, private val repository: MenuRepository) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val preferences = value as Preferences
        // Internet usage counts as enabled (true) whenever the key has never been written.
        val v = preferences[repository.KEY_CONFIG_INTERNET_USAGE] ?: true
        collector.emit(v)
    }
}
