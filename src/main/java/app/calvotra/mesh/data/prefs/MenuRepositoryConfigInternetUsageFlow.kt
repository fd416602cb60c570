package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MenuRepositoryConfigInternetUsageFlow(private val upstream: Flow<Preferences>, private val repository: MenuRepository) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Each collection starts upstream anew; every Preferences emission yields exactly one
        // Boolean.
        upstream.collect(MenuRepositoryConfigInternetUsageCollector(collector, repository))
    }
}
