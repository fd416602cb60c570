/*
 * Passes the stored manual-status flag from each preferences snapshot downstream; a missing key
 * emits false, the same value the automatic status edits write.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.FlowCollector

class MenuRepositoryManualStatusCollector(
    private val downstream: FlowCollector<Boolean>,
    private val repo: MenuRepository,
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        downstream.emit(value[repo.KEY_USER_STATUS_MANUAL] ?: false)
    }
}
