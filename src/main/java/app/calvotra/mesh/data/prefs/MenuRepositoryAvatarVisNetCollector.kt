package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class MenuRepositoryAvatarVisNetCollector<T>(
    private val downstream: FlowCollector<MenuRepository.AvatarVisibility>,
    private val repository: MenuRepository
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        val preferences = value as Preferences
        // An unset key falls back to 0, so fromValue decides which avatar visibility a fresh
        // install shows.
        downstream.emit(
            MenuRepository.AvatarVisibility.fromValue(
                preferences[repository.KEY_AVATAR_VISIBILITY_NET] ?: 0
            )
        )
    }
}
