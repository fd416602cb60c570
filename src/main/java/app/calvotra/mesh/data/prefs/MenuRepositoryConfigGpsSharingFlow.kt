package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MenuRepositoryConfigGpsSharingFlow(private val upstream: Flow<Preferences>, private val repository: MenuRepository) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Each collect call starts a fresh upstream collection; one Boolean per Preferences
        // snapshot.
        upstream.collect(MenuRepositoryConfigGpsSharingCollector(collector, repository))
    }
}
