/*
 * Turns a Preferences flow into an Int flow: collecting it collects the upstream flow through
 * ConfigMessageLifetimeHoursCollector, giving one emission per snapshot.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ConfigMessageLifetimeHoursFlow(
    private val flow: Flow<Preferences>,
    private val repository: MenuRepository
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        flow.collect(ConfigMessageLifetimeHoursCollector(collector, repository))
    }
}
