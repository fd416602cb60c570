/*
 * Stores the ringtone URI, encoded with encStr, or removes the key when the URI is null.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.MutablePreferences

internal fun MenuRepository.applyCallRingtone(prefs: MutablePreferences, uri: String?) {
    if (uri != null) prefs[KEY_CALL_RINGTONE] = encStr(uri) else prefs.remove(KEY_CALL_RINGTONE)
}
