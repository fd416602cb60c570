/*
 * Passes the stored last-activity time from each preferences snapshot to the downstream collector.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.FlowCollector

class MenuRepositoryActivityTimeCollector(
    private val downstream: FlowCollector<Long>,
    private val repo: MenuRepository,
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        // If the key is missing, the current time is emitted instead, and it is read fresh for
        // every snapshot.
        val fallback = System.currentTimeMillis()
        downstream.emit(value[repo.KEY_LAST_ACTIVITY_TIME] ?: fallback)
    }
}
