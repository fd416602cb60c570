/*
 * Exposes the display name as a Flow<String?> by routing every upstream Preferences snapshot
 * through a DisplayNameCollector bound to the downstream collector.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DisplayNameFlow(
    private val upstream: Flow<Preferences>,
    private val repository: MenuRepository,
) : Flow<String?> {

    override suspend fun collect(collector: FlowCollector<String?>) {
        upstream.collect(
            DisplayNameCollector(
                collector = collector,
                repository = repository,
            )
        )
    }
}
