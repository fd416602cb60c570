/*
 * Maps each Preferences snapshot to the LAN internet flag for the downstream collector. Unlike the
 * other Boolean collectors here, it yields true when the key is unset.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class InternetLanEnabledCollector(
    private val collector: FlowCollector<Boolean>,
    private val repository: MenuRepository
) : FlowCollector<Preferences> {
    override suspend fun emit(prefs: Preferences) {
        val enabled = prefs[repository.KEY_INTERNET_LAN_ENABLED] ?: true
        collector.emit(enabled)
    }
}
