/*
 * Writes the idle status into a preferences edit and sets the manual flag to false, marking the
 * status as automatic.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.MutablePreferences

internal fun MenuRepository.applyIdleAuto(prefs: MutablePreferences) {
    prefs[KEY_USER_STATUS] = MenuRepository.UserStatus.IDLE.value
    prefs[KEY_USER_STATUS_MANUAL] = false
}
