/*
 * Each collect call collects the upstream Preferences flow anew, wrapping the caller's collector
 * in MenuRepositoryVideoControlsAlwaysVisibleCollector, so an absent key emits false.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MenuRepositoryVideoControlsAlwaysVisibleFlow(private val flow: Flow<Preferences>, private val repository: MenuRepository) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) { flow.collect(MenuRepositoryVideoControlsAlwaysVisibleCollector(collector, repository)) }
}
