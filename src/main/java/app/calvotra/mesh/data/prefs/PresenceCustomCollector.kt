/*
 * Reads the stored custom presence text from each Preferences snapshot, passes it through
 * repository.decStr, and emits the result downstream.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * FlowCollector for custom presence status text.
 */
class PresenceCustomCollector(
    private val collector: FlowCollector<String>,
    private val repository: MenuRepository
) : FlowCollector<Preferences> {
    /**
     * The raw value, possibly null when the key is absent, goes to decStr; a null result is
     * emitted as an empty string.
     */
    override suspend fun emit(value: Preferences) {
        val decoded = repository.decStr(value[repository.KEY_PRESENCE_CUSTOM])
        collector.emit(decoded ?: "")
    }
}
