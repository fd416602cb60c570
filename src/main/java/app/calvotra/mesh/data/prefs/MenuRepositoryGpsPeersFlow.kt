/*
 * Maps each Preferences snapshot from the upstream flow to the string set that repository.decSet
 * builds from the KEY_GPS_ALLOWED_PEERS entry; collect wraps the downstream collector, so every
 * snapshot yields one emission.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class MenuRepositoryGpsPeersFlow(
    private val upstream: kotlinx.coroutines.flow.Flow<Preferences>,
    private val repository: MenuRepository
) : kotlinx.coroutines.flow.Flow<Set<String>> {

    override suspend fun collect(collector: FlowCollector<Set<String>>) {
        upstream.collect(MenuRepositoryGpsPeersCollector(collector, repository))
    }
}

class MenuRepositoryGpsPeersCollector(
    private val collector: FlowCollector<Set<String>>,
    private val repository: MenuRepository
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        // The read value goes to decSet as is, and it is null when the key is absent.
        val set = repository.decSet(value[repository.KEY_GPS_ALLOWED_PEERS])
        collector.emit(set)
    }
}
