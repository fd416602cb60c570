/*
 * Stores the system username, encoded with encStr, or removes the key when the username is null.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.MutablePreferences

internal fun MenuRepository.applySystemUsername(prefs: MutablePreferences, username: String?) {
    if (username != null) prefs[KEY_SYSTEM_USERNAME] = encStr(username) else prefs.remove(KEY_SYSTEM_USERNAME)
}
