/*
 * Nullable String flow of the system id. Every collect subscribes to the upstream preferences
 * through a new MenuRepositorySystemIdCollector, so values arrive in upstream order, one per
 * snapshot.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** SystemId do usuário atual. */
class MenuRepositorySystemIdFlow(
    private val upstream: Flow<Preferences>,
    private val repository: MenuRepository
) : Flow<String?> {

    /**
     * Collection delegates to a per-call adapter that emits one value for every upstream snapshot.
     */
    override suspend fun collect(collector: FlowCollector<String?>) {
        upstream.collect(MenuRepositorySystemIdCollector(collector, repository))
    }
}
