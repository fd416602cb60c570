package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

// The phone number is stored encrypted and decoded before it is emitted.
class MenuRepositoryPhoneNumberCollector(private val downstream: FlowCollector<String?>, private val repository: MenuRepository) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A missing key yields null here, which is passed to decStr as is.
        val encrypted = value[repository.KEY_PHONE_NUMBER]
        // Every snapshot is decoded again, even when only some other key changed.
        val decrypted = repository.decStr(encrypted)
        downstream.emit(decrypted)
    }
}
