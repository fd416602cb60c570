/*
 * Turns each Preferences snapshot into the limited-mode Boolean and passes it straight to the
 * wrapped downstream collector.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class LimitedModeCollector(
    private val collector: FlowCollector<Boolean>,
    private val repository: MenuRepository
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // Unlike the mesh flags, a missing key here yields false.
        val enabled = value[repository.KEY_LIMITED_MODE] ?: false
        collector.emit(enabled)
    }
}
