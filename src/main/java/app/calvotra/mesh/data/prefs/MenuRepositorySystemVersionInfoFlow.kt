/*
 * Each collect call collects the upstream Preferences flow anew, wrapping the caller's collector
 * in MenuRepositorySystemVersionInfoCollector, so an absent key emits true.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MenuRepositorySystemVersionInfoFlow(private val flow: Flow<Preferences>, private val repository: MenuRepository) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) { flow.collect(MenuRepositorySystemVersionInfoCollector(collector, repository)) }
}
