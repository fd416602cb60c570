/*
 * Maps each Preferences snapshot from the upstream flow to a MenuRepository.NameVisibility read
 * from the repository's KEY_VIS_NAME_NET entry; collect wraps the downstream collector, so every
 * snapshot yields one emission, repeats included.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class MenuRepositoryNameVisFlow(
    private val upstream: kotlinx.coroutines.flow.Flow<Preferences>,
    private val repository: MenuRepository
) : kotlinx.coroutines.flow.Flow<MenuRepository.NameVisibility> {

    override suspend fun collect(collector: FlowCollector<MenuRepository.NameVisibility>) {
        upstream.collect(MenuRepositoryNameVisCollector(collector, repository))
    }
}

class MenuRepositoryNameVisCollector(
    private val collector: FlowCollector<MenuRepository.NameVisibility>,
    private val repository: MenuRepository
) : FlowCollector<Preferences> {

    /**
     * A missing entry falls back to 0 before fromValue runs.
     */
    override suspend fun emit(value: Preferences) {
        collector.emit(
            MenuRepository.NameVisibility.fromValue(
                value[repository.KEY_VIS_NAME_NET] ?: 0
            )
        )
    }
}
