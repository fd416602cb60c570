/*
 * Wraps a Preferences flow as a nullable String flow. Each collect call routes every upstream
 * snapshot through ServerConfigJsonCollector.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ServerConfigJsonFlow(
    private val flow: Flow<Preferences>,
    private val repository: MenuRepository
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        flow.collect(ServerConfigJsonCollector(collector, repository))
    }
}
