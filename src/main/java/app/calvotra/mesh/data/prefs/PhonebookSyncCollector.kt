/*
 * Maps each Preferences snapshot to the phonebook sync flag and emits it to the wrapped collector.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * FlowCollector for phonebook sync state.
 */
class PhonebookSyncCollector(
    private val collector: FlowCollector<Boolean>,
    private val repository: MenuRepository
) : FlowCollector<Preferences> {
    /**
     * Unlike the log flags, an absent key emits false, so sync stays off until true is stored.
     */
    override suspend fun emit(value: Preferences) {
        val enabled = value[repository.KEY_PHONEBOOK_SYNC] ?: false
        collector.emit(enabled)
    }
}
