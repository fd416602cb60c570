package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Network avatar visibility, read from the stored int value (0 when unset). */
class MenuRepositoryAvatarVisNetFlow(
    private val upstream: Flow<Preferences>,
    private val repository: MenuRepository
) : Flow<MenuRepository.AvatarVisibility> {

    /**
     * Each collect starts its own upstream subscription, and every preferences snapshot yields one
     * avatar visibility emission downstream.
     */
    override suspend fun collect(collector: FlowCollector<MenuRepository.AvatarVisibility>) {
        upstream.collect(MenuRepositoryAvatarVisNetCollector(collector, repository))
    }
}
