/*
 * Exposes a Preferences flow as a Boolean flow by wrapping each collector, so every upstream
 * snapshot yields one flag value.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CallMeshEnabledFlow(
    private val flow: Flow<Preferences>,
    private val repository: MenuRepository
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        flow.collect(CallMeshEnabledCollector(collector, repository))
    }
}
