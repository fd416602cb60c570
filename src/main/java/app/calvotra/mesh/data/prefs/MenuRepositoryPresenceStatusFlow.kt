/*
 * Int flow of the presence status. Collecting it subscribes to the upstream preferences through a
 * new MenuRepositoryPresenceStatusCollector, which does the key lookup for each snapshot.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MenuRepositoryPresenceStatusFlow(private val upstream: Flow<Preferences>, private val repository: MenuRepository) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        // Maps each Preferences snapshot to one Int, in order, with no deduplication here.
        upstream.collect(MenuRepositoryPresenceStatusCollector(collector, repository))
    }
}
