/*
 * Maps each Preferences snapshot to the IP device log flag and emits it to the wrapped collector.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * FlowCollector for IP device log state.
 */
class IpDeviceLogCollector(
    private val collector: FlowCollector<Boolean>,
    private val repository: MenuRepository
) : FlowCollector<Preferences> {
    /**
     * An absent key emits true, so logging counts as on until explicitly stored as false.
     */
    override suspend fun emit(value: Preferences) {
        val enabled = value[repository.KEY_IP_DEVICE_LOG] ?: true
        collector.emit(enabled)
    }
}
