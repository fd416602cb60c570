/*
 * Nullable String flow of the role tag. It holds no state of its own, so each collect runs the
 * upstream preferences through a new MenuRepositoryRoleCollector.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** roleTag do usuário atual. */
class MenuRepositoryRoleFlow(
    private val upstream: Flow<Preferences>,
    private val repository: MenuRepository
) : Flow<String?> {

    /**
     * Delegates collection to a fresh adapter per call, emitting once for each preferences
     * snapshot.
     */
    override suspend fun collect(collector: FlowCollector<String?>) {
        upstream.collect(MenuRepositoryRoleCollector(collector, repository))
    }
}
