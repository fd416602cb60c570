/*
 * Maps each preferences snapshot to the system username via repository.decStr and emits the
 * nullable result downstream. MenuRepositorySystemUsernameFlow builds one of these for each
 * collection.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class MenuRepositorySystemUsernameCollector(
    private val downstream: FlowCollector<String?>,
    private val repository: MenuRepository
) : FlowCollector<Preferences> {

    /**
     * A missing key passes null to decStr, so decStr decides what an unset username becomes.
     */
    override suspend fun emit(value: Preferences) {
        downstream.emit(repository.decStr(value[repository.KEY_SYSTEM_USERNAME]))
    }
}
