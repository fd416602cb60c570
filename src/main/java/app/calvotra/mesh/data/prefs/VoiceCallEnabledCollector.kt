/*
 * Reads the voice-call flag from every Preferences snapshot and passes it on, treating a missing
 * key as false so downstream never sees null.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class VoiceCallEnabledCollector(
    private val collector: FlowCollector<Boolean>,
    private val repository: MenuRepository
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val b = value.get(repository.KEY_VOICE_CALL_ENABLED)
        collector.emit(b ?: false)
    }
}
