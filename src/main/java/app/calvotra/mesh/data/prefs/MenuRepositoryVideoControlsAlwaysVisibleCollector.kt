/*
 * Maps each Preferences snapshot to one Boolean downstream: the value under
 * KEY_VIDEO_CONTROLS_ALWAYS_VISIBLE, or false when that key is absent.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class MenuRepositoryVideoControlsAlwaysVisibleCollector(private val downstream: FlowCollector<Boolean>, private val repository: MenuRepository) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) { downstream.emit(value[repository.KEY_VIDEO_CONTROLS_ALWAYS_VISIBLE] ?: false) }
}
