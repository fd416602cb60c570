package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MenuRepositoryConfigFileSendingFlow(private val upstream: Flow<Preferences>, private val repository: MenuRepository) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Emissions pass through one-to-one and in order; no filtering or deduplication happens
        // here.
        upstream.collect(MenuRepositoryConfigFileSendingCollector(collector, repository))
    }
}
