/*
 * Maps each Preferences snapshot to one Int downstream: the value under
 * KEY_VIDEO_CONTROLS_TIMEOUT, or 4 when that key is absent.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class MenuRepositoryVideoControlsTimeoutCollector(private val downstream: FlowCollector<Int>, private val repository: MenuRepository) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) { downstream.emit(value[repository.KEY_VIDEO_CONTROLS_TIMEOUT] ?: 4) }
}
