/*
 * Stores the display name, encoded with encStr, or removes the key when the name is null.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.MutablePreferences

internal fun MenuRepository.applyDisplayName(prefs: MutablePreferences, name: String?) {
    if (name != null) prefs[KEY_DISPLAY_NAME] = encStr(name) else prefs.remove(KEY_DISPLAY_NAME)
}
