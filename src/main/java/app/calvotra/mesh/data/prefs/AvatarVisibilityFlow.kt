/*
 * Adapts a Preferences flow into an AvatarVisibility flow by wrapping each downstream collector in
 * an AvatarVisibilityCollector, so every upstream snapshot yields one emission.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AvatarVisibilityFlow(
    private val upstream: Flow<Preferences>,
    private val repository: MenuRepository,
) : Flow<MenuRepository.AvatarVisibility> {

    override suspend fun collect(collector: FlowCollector<MenuRepository.AvatarVisibility>) {
        // Each call to collect subscribes to upstream again with a fresh wrapper.
        upstream.collect(
            AvatarVisibilityCollector(
                collector = collector,
                repository = repository,
            )
        )
    }
}
