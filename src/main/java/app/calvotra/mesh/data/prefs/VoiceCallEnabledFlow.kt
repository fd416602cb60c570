/*
 * Adapts a Preferences flow into a Boolean flow of the voice-call flag. Each collect builds a
 * fresh VoiceCallEnabledCollector around the caller's collector.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class VoiceCallEnabledFlow(
    private val flow: Flow<Preferences>,
    private val repository: MenuRepository
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        flow.collect(VoiceCallEnabledCollector(collector, repository))
    }
}
