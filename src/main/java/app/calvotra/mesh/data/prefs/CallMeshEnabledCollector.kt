/*
 * Maps each Preferences snapshot to the call-mesh flag and passes it downstream, emitting false
 * when the key is absent.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class CallMeshEnabledCollector(
    private val collector: FlowCollector<Boolean>,
    private val repository: MenuRepository
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val b = value.get(repository.KEY_CALL_MESH_ENABLED)
        collector.emit(b ?: false)
    }
}
