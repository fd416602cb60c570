package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Whether the battery optimization exception is set (false when unset). */
class MenuRepositoryBatteryExceptionFlow(
    private val upstream: Flow<Preferences>,
    private val repository: MenuRepository
) : Flow<Boolean> {

    /**
     * Emits on every preferences snapshot, including repeats of the same value, because no
     * distinct filter is applied here.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(MenuRepositoryBatteryExceptionCollector(collector, repository))
    }
}
