package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class MenuRepositoryConfigVoiceCallCollector(private val collector: FlowCollector<Boolean>, private val repository: MenuRepository) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // Absent key yields true, so voice calls count as enabled before any value is written.
        val v = value[repository.KEY_CONFIG_VOICE_CALL] ?: true
        collector.emit(v)
    }
}
