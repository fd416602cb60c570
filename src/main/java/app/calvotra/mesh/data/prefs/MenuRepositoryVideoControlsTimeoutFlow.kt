/*
 * Each collect call collects the upstream Preferences flow anew, wrapping the caller's collector
 * in MenuRepositoryVideoControlsTimeoutCollector, so an absent key emits 4.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MenuRepositoryVideoControlsTimeoutFlow(private val flow: Flow<Preferences>, private val repository: MenuRepository) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) { flow.collect(MenuRepositoryVideoControlsTimeoutCollector(collector, repository)) }
}
