package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class MenuRepositorySystemUsernameCollector<T>(
    private val downstream: FlowCollector<String?>,
    private val repository: MenuRepository
) : FlowCollector<T> {

    /**
     * A missing key passes null to decStr, so decStr decides what an unset username becomes.
     */
    override suspend fun emit(value: T) {
        val preferences = value as Preferences
        downstream.emit(repository.decStr(preferences[repository.KEY_SYSTEM_USERNAME]))
    }
}
