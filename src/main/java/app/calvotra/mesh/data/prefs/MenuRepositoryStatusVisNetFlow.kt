/*
 * Flow of the network status visibility, built on the preferences stream. Collect wraps the caller
 * in a MenuRepositoryStatusVisNetCollector, which maps every snapshot's stored Int through
 * StatusVisibility.fromValue before emitting it, in upstream order.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Network status visibility, read from the stored int value (0 when unset). */
class MenuRepositoryStatusVisNetFlow(
    private val upstream: Flow<Preferences>,
    private val repository: MenuRepository
) : Flow<MenuRepository.StatusVisibility> {

    /**
     * Each collect subscribes to the upstream anew, so every collector gets its own mapping pass
     * and nothing is shared or cached.
     */
    override suspend fun collect(collector: FlowCollector<MenuRepository.StatusVisibility>) {
        upstream.collect(MenuRepositoryStatusVisNetCollector(collector, repository))
    }
}
