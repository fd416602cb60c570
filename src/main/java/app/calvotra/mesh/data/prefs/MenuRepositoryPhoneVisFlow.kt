/*
 * Maps each Preferences snapshot from the upstream flow to a StatusVisibility taken from the
 * repository's KEY_VIS_PHONE entry, with one emission per snapshot and no deduplication.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class MenuRepositoryPhoneVisFlow(
    private val upstream: kotlinx.coroutines.flow.Flow<Preferences>,
    private val repository: MenuRepository
) : kotlinx.coroutines.flow.Flow<MenuRepository.StatusVisibility> {

    override suspend fun collect(collector: FlowCollector<MenuRepository.StatusVisibility>) {
        // Runs in the caller's coroutine and returns only when upstream completes, and each call
        // builds its own collector wrapper.
        upstream.collect(MenuRepositoryPhoneVisCollector(collector, repository))
    }
}

class MenuRepositoryPhoneVisCollector(
    private val collector: FlowCollector<MenuRepository.StatusVisibility>,
    private val repository: MenuRepository
) : FlowCollector<Preferences> {

    /**
     * A missing entry is read as 0.
     */
    override suspend fun emit(value: Preferences) {
        collector.emit(
            MenuRepository.StatusVisibility.fromValue(
                value[repository.KEY_VIS_PHONE] ?: 0
            )
        )
    }
}
