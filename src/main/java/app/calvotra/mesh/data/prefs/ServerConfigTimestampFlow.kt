/*
 * Presents a Preferences flow as a Long flow by collecting it through
 * ServerConfigTimestampCollector, so each snapshot yields exactly one timestamp.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ServerConfigTimestampFlow(
    private val flow: Flow<Preferences>,
    private val repository: MenuRepository
) : Flow<Long> {
    override suspend fun collect(collector: FlowCollector<Long>) {
        flow.collect(ServerConfigTimestampCollector(collector, repository))
    }
}
