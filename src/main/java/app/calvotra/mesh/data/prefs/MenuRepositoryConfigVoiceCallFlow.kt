package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MenuRepositoryConfigVoiceCallFlow(private val upstream: Flow<Preferences>, private val repository: MenuRepository) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Re-collecting restarts upstream; each Preferences emission maps to exactly one Boolean
        // downstream.
        upstream.collect(MenuRepositoryConfigVoiceCallCollector(collector, repository))
    }
}
