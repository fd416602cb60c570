/*
 * Adapts a Preferences flow into a NameVisibility flow: collecting it collects upstream through a
 * NameVisibilityCollector, which does the key lookup and conversion for every snapshot.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class NameVisibilityFlow(
    private val upstream: Flow<Preferences>,
    private val repository: MenuRepository,
) : Flow<MenuRepository.NameVisibility> {

    override suspend fun collect(collector: FlowCollector<MenuRepository.NameVisibility>) {
        upstream.collect(
            NameVisibilityCollector(
                collector = collector,
                repository = repository,
            )
        )
    }
}
