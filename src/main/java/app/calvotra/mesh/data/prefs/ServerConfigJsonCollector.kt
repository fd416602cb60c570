/*
 * Pulls the stored server-config value from each snapshot, passes it through repository.decStr,
 * and emits whatever that returns, which may be null.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class ServerConfigJsonCollector(
    private val collector: FlowCollector<String?>,
    private val repository: MenuRepository
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val s = repository.decStr(value.get(repository.KEY_SERVER_CONFIG_JSON))
        collector.emit(s)
    }
}
