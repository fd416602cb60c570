package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class MenuRepositoryConfigServerRelayCollector(private val collector: FlowCollector<Boolean>, private val repository: MenuRepository) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A missing key reads as true, so this setting stays on until something stores false.
        val v = value[repository.KEY_CONFIG_SERVER_RELAY] ?: true
        collector.emit(v)
    }
}
