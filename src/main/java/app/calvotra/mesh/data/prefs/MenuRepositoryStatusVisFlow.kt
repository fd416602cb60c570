/*
 * Maps each Preferences snapshot from the upstream flow to a StatusVisibility from the
 * repository's KEY_VIS_STATUS entry; collect wraps the downstream collector, so each snapshot
 * yields one emission.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class MenuRepositoryStatusVisFlow(
    private val upstream: kotlinx.coroutines.flow.Flow<Preferences>,
    private val repository: MenuRepository
) : kotlinx.coroutines.flow.Flow<MenuRepository.StatusVisibility> {

    override suspend fun collect(collector: FlowCollector<MenuRepository.StatusVisibility>) {
        upstream.collect(MenuRepositoryStatusVisCollector(collector, repository))
    }
}

class MenuRepositoryStatusVisCollector(
    private val collector: FlowCollector<MenuRepository.StatusVisibility>,
    private val repository: MenuRepository
) : FlowCollector<Preferences> {

    /**
     * The battery, phone and Wifi readers default to 0, but a missing entry here falls back to 2.
     */
    override suspend fun emit(value: Preferences) {
        collector.emit(
            MenuRepository.StatusVisibility.fromValue(
                value[repository.KEY_VIS_STATUS] ?: 2
            )
        )
    }
}
