/*
 * Turns each Preferences snapshot into an AvatarVisibility and forwards it downstream;
 * AvatarVisibilityFlow creates one per collection.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class AvatarVisibilityCollector(
    private val collector: FlowCollector<MenuRepository.AvatarVisibility>,
    private val repository: MenuRepository,
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        // A missing key is read as 0 before fromValue runs.
        val raw = value[repository.KEY_AVATAR_VISIBILITY] ?: 0
        collector.emit(MenuRepository.AvatarVisibility.fromValue(raw))
    }
}
