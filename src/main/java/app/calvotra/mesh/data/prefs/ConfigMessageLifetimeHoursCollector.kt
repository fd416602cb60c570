/*
 * Reads the message-lifetime hours from each Preferences snapshot and forwards them. A missing key
 * emits 0, so consumers cannot tell an unset value from zero.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class ConfigMessageLifetimeHoursCollector(
    private val collector: FlowCollector<Int>,
    private val repository: MenuRepository
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val integer = value.get(repository.KEY_CONFIG_MESSAGE_LIFETIME_HOURS)
        collector.emit(integer ?: 0)
    }
}
