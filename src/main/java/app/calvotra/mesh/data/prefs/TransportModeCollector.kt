/*
 * Emits the stored transport mode as an Int for each Preferences snapshot. It falls back to 4 when
 * nothing has been stored.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class TransportModeCollector(
    private val collector: FlowCollector<Int>,
    private val repository: MenuRepository
) : FlowCollector<Preferences> {
    override suspend fun emit(prefs: Preferences) {
        val value = prefs[repository.KEY_TRANSPORT_MODE] ?: 4
        collector.emit(value)
    }
}
