package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/** Path (URI) do fundo do app (vazio quando não definido). */
class MenuRepositoryAppBackgroundPathCollector(
    private val collector: FlowCollector<String>,
    private val repository: MenuRepository
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        // An unset background key yields an empty string rather than null, matching the non-null
        // String type.
        collector.emit(repository.decStr(value[repository.KEY_APP_BACKGROUND_PATH]) ?: "")
    }
}
