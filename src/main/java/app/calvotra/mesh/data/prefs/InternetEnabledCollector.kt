/*
 * Turns each Preferences snapshot into a Boolean for the downstream collector by reading the
 * repository's internet key, and emits false when that key is unset.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class InternetEnabledCollector(
    private val collector: FlowCollector<Boolean>,
    private val repository: MenuRepository
) : FlowCollector<Preferences> {
    override suspend fun emit(prefs: Preferences) {
        val enabled = prefs[repository.KEY_INTERNET_ENABLED] ?: false
        collector.emit(enabled)
    }
}
