/*
 * Forwards the stored server-config timestamp from each Preferences snapshot, and substitutes 0L
 * when the key has never been written.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class ServerConfigTimestampCollector(
    private val collector: FlowCollector<Long>,
    private val repository: MenuRepository
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val l = value.get(repository.KEY_SERVER_CONFIG_TIMESTAMP)
        collector.emit(l ?: 0L)
    }
}
