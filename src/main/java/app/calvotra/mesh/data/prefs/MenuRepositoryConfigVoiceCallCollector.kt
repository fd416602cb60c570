package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class MenuRepositoryConfigVoiceCallCollector<T>(private val collector: FlowCollector<Boolean>, private val repository: MenuRepository) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val preferences = value as Preferences
        // Absent key yields true, so voice calls count as enabled before any value is written.
        val v = preferences[repository.KEY_CONFIG_VOICE_CALL] ?: true
        collector.emit(v)
    }
}
