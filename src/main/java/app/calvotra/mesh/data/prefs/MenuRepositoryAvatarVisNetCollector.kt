package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class MenuRepositoryAvatarVisNetCollector(
    private val downstream: FlowCollector<MenuRepository.AvatarVisibility>,
    private val repository: MenuRepository
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        // An unset key falls back to 0, so fromValue decides which avatar visibility a fresh
        // install shows.
        downstream.emit(
            MenuRepository.AvatarVisibility.fromValue(
                value[repository.KEY_AVATAR_VISIBILITY_NET] ?: 0
            )
        )
    }
}
