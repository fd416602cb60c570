/*
 * Exposes a Preferences flow as an Int flow of validity days, handing each snapshot to
 * ServerConfigValidityDaysCollector, which applies the 15-day default.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ServerConfigValidityDaysFlow(
    private val flow: Flow<Preferences>,
    private val repository: MenuRepository
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        flow.collect(ServerConfigValidityDaysCollector(collector, repository))
    }
}
