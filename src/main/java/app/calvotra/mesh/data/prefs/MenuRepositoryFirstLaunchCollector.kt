/*
 * Passes the stored first-launch flag from each preferences snapshot downstream; a missing key
 * emits true, so an empty store reports a first launch.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.FlowCollector

class MenuRepositoryFirstLaunchCollector(
    private val downstream: FlowCollector<Boolean>,
    private val repo: MenuRepository,
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        downstream.emit(value[repo.KEY_FIRST_LAUNCH] ?: true)
    }
}
