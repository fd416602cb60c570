/*
 * Turns a Preferences flow into a Boolean flow by collecting upstream through a
 * GpsVisibilityCollector, so each snapshot produces exactly one emission, repeated values
 * included.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class GpsVisibilityFlow(
    private val upstream: Flow<Preferences>,
    private val repository: MenuRepository,
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(
            GpsVisibilityCollector(
                collector = collector,
                repository = repository,
            )
        )
    }
}
