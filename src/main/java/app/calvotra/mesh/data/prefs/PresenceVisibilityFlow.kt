/*
 * Presents a Preferences flow as a PresenceVisibility flow; each collect call subscribes to
 * upstream with a fresh PresenceVisibilityCollector, so emissions match preference snapshots one
 * to one.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PresenceVisibilityFlow(
    private val upstream: Flow<Preferences>,
    private val repository: MenuRepository,
) : Flow<MenuRepository.PresenceVisibility> {

    override suspend fun collect(collector: FlowCollector<MenuRepository.PresenceVisibility>) {
        upstream.collect(
            PresenceVisibilityCollector(
                collector = collector,
                repository = repository,
            )
        )
    }
}
