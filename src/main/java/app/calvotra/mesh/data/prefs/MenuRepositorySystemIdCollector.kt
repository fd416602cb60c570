/*
 * Reads the system id from each preferences snapshot, passes it through repository.decStr, and
 * emits the nullable result to the collector supplied by MenuRepositorySystemIdFlow.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/** SystemId do usuário atual. */
class MenuRepositorySystemIdCollector(
    private val collector: FlowCollector<String?>,
    private val repository: MenuRepository
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        // Null passes through here: a missing key or an undecodable value reaches subscribers as
        // null.
        collector.emit(repository.decStr(value[repository.KEY_SYSTEM_ID]))
    }
}
