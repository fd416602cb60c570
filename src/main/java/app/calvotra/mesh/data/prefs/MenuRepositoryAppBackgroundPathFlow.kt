package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Path (URI) do fundo do app (vazio quando não definido). */
class MenuRepositoryAppBackgroundPathFlow(
    private val upstream: Flow<Preferences>,
    private val repository: MenuRepository
) : Flow<String> {

    /**
     * Each collection creates its own adapter; the upstream flow's completion or error ends this
     * flow too.
     */
    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect(MenuRepositoryAppBackgroundPathCollector(collector, repository))
    }
}
