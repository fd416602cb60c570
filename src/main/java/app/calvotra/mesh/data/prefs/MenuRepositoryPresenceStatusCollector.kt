/*
 * Turns each preferences snapshot into the stored presence status Int and forwards it.
 * MenuRepositoryPresenceStatusFlow supplies the downstream collector and the repository that holds
 * the key.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class MenuRepositoryPresenceStatusCollector(private val collector: FlowCollector<Int>, private val repository: MenuRepository) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // Absent presence status reads as 0; any stored Int passes through unchecked.
        val v = value[repository.KEY_PRESENCE_STATUS] ?: 0
        collector.emit(v)
    }
}
