/*
 * Converts each Preferences snapshot into the set held under KEY_NAME_VIS_EXCEPTIONS, passing the
 * raw, possibly null entry through repository.decSet before emitting.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class NameVisibilityExceptionsCollector(
    private val collector: FlowCollector<Set<String>>,
    private val repository: MenuRepository,
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        val set = repository.decSet(value[repository.KEY_NAME_VIS_EXCEPTIONS])
        collector.emit(set)
    }
}
