package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** URL da foto de perfil. */
class MenuRepositoryAvatarUrlFlow(
    private val upstream: Flow<Preferences>,
    private val repository: MenuRepository
) : Flow<String?> {

    /**
     * A new adapter is built on every collect call, so each subscriber sees every snapshot
     * independently.
     */
    override suspend fun collect(collector: FlowCollector<String?>) {
        upstream.collect(MenuRepositoryAvatarUrlCollector(collector, repository))
    }
}
