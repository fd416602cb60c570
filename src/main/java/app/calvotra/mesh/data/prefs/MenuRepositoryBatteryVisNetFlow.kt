package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Battery visibility in the network status, read from the stored int value (0 when unset). */
class MenuRepositoryBatteryVisNetFlow(
    private val upstream: Flow<Preferences>,
    private val repository: MenuRepository
) : Flow<MenuRepository.StatusVisibility> {

    /**
     * Each collection starts a new upstream subscription and emits one battery status visibility
     * per preferences snapshot received.
     */
    override suspend fun collect(collector: FlowCollector<MenuRepository.StatusVisibility>) {
        upstream.collect(MenuRepositoryBatteryVisNetCollector(collector, repository))
    }
}
