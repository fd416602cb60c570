/*
 * Stores the encoded phone number or removes it when null, and in both cases resets the verified
 * flag to false.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.MutablePreferences

internal fun MenuRepository.applyPhoneNumber(prefs: MutablePreferences, number: String?) {
    if (number != null) prefs[KEY_PHONE_NUMBER] = encStr(number) else prefs.remove(KEY_PHONE_NUMBER)
    prefs[KEY_PHONE_VERIFIED] = false
}
