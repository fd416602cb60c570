package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/** URL da foto de perfil. */
class MenuRepositoryAvatarUrlCollector(
    private val collector: FlowCollector<String?>,
    private val repository: MenuRepository
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        // A missing or undecodable profile image entry is emitted as null; callers must handle
        // absence themselves.
        collector.emit(repository.decStr(value[repository.KEY_PROFILE_IMAGE_URL]))
    }
}
