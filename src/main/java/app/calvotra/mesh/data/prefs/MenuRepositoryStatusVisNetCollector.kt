package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * Wraps the downstream collector and turns every preferences snapshot into a status visibility
 * before passing it on.
 */
class MenuRepositoryStatusVisNetCollector<T>(
    private val downstream: FlowCollector<MenuRepository.StatusVisibility>,
    private val repository: MenuRepository
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // Only Preferences values ever arrive here, since collect builds this wrapper with T as
        // Preferences, so the cast cannot fail.
        val preferences = value as Preferences
        downstream.emit(
            MenuRepository.StatusVisibility.fromValue(
                preferences[repository.KEY_VIS_STATUS_NET] ?: 0
            )
        )
    }
}
