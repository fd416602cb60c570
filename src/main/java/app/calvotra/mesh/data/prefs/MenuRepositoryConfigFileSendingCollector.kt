package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class MenuRepositoryConfigFileSendingCollector<T>(private val collector: FlowCollector<Boolean>, private val repository: MenuRepository) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val preferences = value as Preferences
        // When the key was never stored, file sending defaults to enabled (true).
        val v = preferences[repository.KEY_CONFIG_FILE_SENDING] ?: true
        collector.emit(v)
    }
}
