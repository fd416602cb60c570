/*
 * Turns each Preferences snapshot into the phone-verified Boolean and passes it straight to the
 * wrapped downstream collector.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class PhoneVerifiedCollector(
    private val collector: FlowCollector<Boolean>,
    private val repository: MenuRepository
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A missing key yields false, so the value reads as unverified until it is stored.
        val enabled = value[repository.KEY_PHONE_VERIFIED] ?: false
        collector.emit(enabled)
    }
}
