/*
 * Maps each Preferences snapshot to a nullable display name through repository.decStr and emits it
 * downstream, one value per snapshot.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class DisplayNameCollector(
    private val collector: FlowCollector<String?>,
    private val repository: MenuRepository,
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        // When the key is absent, decStr receives null unchanged.
        val name = repository.decStr(value[repository.KEY_DISPLAY_NAME])
        collector.emit(name)
    }
}
