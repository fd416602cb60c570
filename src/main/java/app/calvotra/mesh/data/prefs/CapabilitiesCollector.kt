/*
 * Maps each Preferences snapshot to the stored capabilities mask and emits it to the wrapped
 * collector.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * FlowCollector for capabilities mask.
 */
class CapabilitiesCollector(
    private val collector: FlowCollector<Int>,
    private val repository: MenuRepository
) : FlowCollector<Preferences> {
    /**
     * An absent key emits 0, which reads as a mask with no bits set.
     */
    override suspend fun emit(value: Preferences) {
        val capabilities = value[repository.KEY_CAPABILITIES] ?: 0
        collector.emit(capabilities)
    }
}
