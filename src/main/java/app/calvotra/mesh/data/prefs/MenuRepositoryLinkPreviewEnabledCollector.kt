/*
 * Maps each Preferences snapshot to one Boolean downstream: the value under
 * KEY_LINK_PREVIEW_ENABLED, or true when that key is absent.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class MenuRepositoryLinkPreviewEnabledCollector(private val downstream: FlowCollector<Boolean>, private val repository: MenuRepository) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) { downstream.emit(value[repository.KEY_LINK_PREVIEW_ENABLED] ?: true) }
}
