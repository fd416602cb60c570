/*
 * Maps each Preferences snapshot from the upstream flow to a StatusVisibility read from the
 * repository's KEY_VIS_WIFI entry; every snapshot produces one emission, even when the mapped
 * value has not changed.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class MenuRepositoryWifiVisFlow(
    private val upstream: kotlinx.coroutines.flow.Flow<Preferences>,
    private val repository: MenuRepository
) : kotlinx.coroutines.flow.Flow<MenuRepository.StatusVisibility> {

    override suspend fun collect(collector: FlowCollector<MenuRepository.StatusVisibility>) {
        upstream.collect(MenuRepositoryWifiVisCollector(collector, repository))
    }
}

class MenuRepositoryWifiVisCollector(
    private val collector: FlowCollector<MenuRepository.StatusVisibility>,
    private val repository: MenuRepository
) : FlowCollector<Preferences> {

    /**
     * A missing entry falls back to 0 before fromValue runs.
     */
    override suspend fun emit(value: Preferences) {
        collector.emit(
            MenuRepository.StatusVisibility.fromValue(
                value[repository.KEY_VIS_WIFI] ?: 0
            )
        )
    }
}
