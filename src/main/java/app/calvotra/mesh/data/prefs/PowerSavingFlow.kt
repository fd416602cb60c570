/*
 * Presents a Preferences flow as a Boolean power-saving flow. Each collect call creates a new
 * PowerSavingCollector, so concurrent collectors share only the source flow and the repository.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PowerSavingFlow(
    private val flow: Flow<Preferences>,
    private val repository: MenuRepository
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        flow.collect(
            PowerSavingCollector(
                collector = collector,
                repository = repository
            )
        )
    }
}
