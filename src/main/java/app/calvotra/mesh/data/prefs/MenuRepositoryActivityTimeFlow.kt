package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Adapts the preferences stream to Long values; each upstream snapshot is handed to its own
 * collector instance.
 */
class MenuRepositoryActivityTimeFlow(
    private val upstream: Flow<Preferences>,
    private val repository: MenuRepository
) : Flow<Long> {

    override suspend fun collect(collector: FlowCollector<Long>) {
        // The map collector does the per-snapshot conversion; collection ends when the upstream
        // preferences flow completes or fails.
        upstream.collect(MenuRepositoryActivityTimeCollector(collector, repository))
    }
}
