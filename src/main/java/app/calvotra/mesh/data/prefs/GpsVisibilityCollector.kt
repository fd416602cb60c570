/*
 * Emits the KEY_VIS_GPS flag from each Preferences snapshot, falling back to false when the key
 * has no stored value.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class GpsVisibilityCollector(
    private val collector: FlowCollector<Boolean>,
    private val repository: MenuRepository,
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        collector.emit(value[repository.KEY_VIS_GPS] ?: false)
    }
}
