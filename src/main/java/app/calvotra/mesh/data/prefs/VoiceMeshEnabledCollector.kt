/*
 * Turns each Preferences snapshot into the voice-mesh Boolean and passes it straight to the
 * wrapped downstream collector.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class VoiceMeshEnabledCollector(
    private val collector: FlowCollector<Boolean>,
    private val repository: MenuRepository
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A missing key counts as enabled, so this yields true.
        val enabled = value[repository.KEY_VOICE_MESH_ENABLED] ?: true
        collector.emit(enabled)
    }
}
