/*
 * A cold Flow of the first-launch flag: each collect subscribes to the source preferences flow and
 * wraps the caller's collector in MenuRepositoryFirstLaunchCollector.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MenuRepositoryFirstLaunchFlow(
    private val src: Flow<Preferences>,
    private val repo: MenuRepository,
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        src.collect(MenuRepositoryFirstLaunchCollector(collector, repo))
    }
}
