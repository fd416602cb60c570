package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MenuRepositoryConfigServerRelayFlow(private val upstream: Flow<Preferences>, private val repository: MenuRepository) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Each collection wraps upstream anew; every Preferences snapshot yields one Boolean, in
        // order.
        upstream.collect(MenuRepositoryConfigServerRelayCollector(collector, repository))
    }
}
