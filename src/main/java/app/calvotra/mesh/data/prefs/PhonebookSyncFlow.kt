/*
 * Exposes the phonebook sync flag as a Flow of Boolean by feeding the given Preferences flow
 * through PhonebookSyncCollector.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow of Boolean representing phonebook sync state.
 */
class PhonebookSyncFlow(
    private val unsafeTransform: Flow<Preferences>,
    private val repository: MenuRepository
) : Flow<Boolean> {
    /**
     * Collection is cold: each call subscribes to unsafeTransform anew and wraps the caller's
     * collector in a fresh PhonebookSyncCollector.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        unsafeTransform.collect(PhonebookSyncCollector(collector, repository))
    }
}
