/*
 * Maps each Preferences snapshot to the metadata log flag and emits it to the wrapped collector.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * FlowCollector for metadata log state.
 */
class MetadataLogCollector(
    private val collector: FlowCollector<Boolean>,
    private val repository: MenuRepository
) : FlowCollector<Preferences> {
    /**
     * An absent key emits true, so the flag reads as on until false is stored.
     */
    override suspend fun emit(value: Preferences) {
        val isMetadataLog = value[repository.KEY_METADATA_LOG] ?: true
        collector.emit(isMetadataLog)
    }
}
