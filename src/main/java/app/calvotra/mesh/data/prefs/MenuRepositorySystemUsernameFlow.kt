/*
 * Nullable String flow of the system username. Collect subscribes to the upstream preferences and
 * lets a new MenuRepositorySystemUsernameCollector produce one value per snapshot, so collectors
 * share nothing.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** System username, decoded from the stored value. */
class MenuRepositorySystemUsernameFlow(
    private val upstream: Flow<Preferences>,
    private val repository: MenuRepository
) : Flow<String?> {

    /**
     * Collection is cold, so the username is decoded again for each subscriber on every snapshot.
     */
    override suspend fun collect(collector: FlowCollector<String?>) {
        upstream.collect(MenuRepositorySystemUsernameCollector(collector, repository))
    }
}
