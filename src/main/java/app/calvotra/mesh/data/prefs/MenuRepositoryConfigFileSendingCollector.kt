package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class MenuRepositoryConfigFileSendingCollector(private val collector: FlowCollector<Boolean>, private val repository: MenuRepository) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // When the key was never stored, file sending defaults to enabled (true).
        val v = value[repository.KEY_CONFIG_FILE_SENDING] ?: true
        collector.emit(v)
    }
}
