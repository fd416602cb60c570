/*
 * Passes the stored call ringtone value through decStr before returning it.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences

internal fun MenuRepository.readCallRingtone(preferences: Preferences): String? =
    decStr(preferences[KEY_CALL_RINGTONE])
