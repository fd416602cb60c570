/*
 * Cold Boolean flow over the preferences stream. Each collect builds a
 * MenuRepositoryElevatedRoleCollector around the caller's collector and runs the upstream through
 * it, so values keep upstream order.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Se o usuário escolheu status elevado. */
class MenuRepositoryElevatedRoleFlow(
    private val upstream: Flow<Preferences>,
    private val repository: MenuRepository
) : Flow<Boolean> {

    /**
     * One Boolean is emitted per upstream snapshot, even when the stored flag has not changed.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(MenuRepositoryElevatedRoleCollector(collector, repository))
    }
}
