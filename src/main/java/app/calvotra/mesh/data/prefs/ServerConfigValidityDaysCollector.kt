/*
 * Emits the server-config validity in days for each Preferences snapshot. Unlike the other numeric
 * readers here, an absent key defaults to 15 rather than 0.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class ServerConfigValidityDaysCollector(
    private val collector: FlowCollector<Int>,
    private val repository: MenuRepository
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val integer = value.get(repository.KEY_SERVER_CONFIG_VALIDITY_DAYS)
        collector.emit(integer ?: 15)
    }
}
