/*
 * Writes the available status into a preferences edit and sets the manual flag to false, marking
 * the status as automatic.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.MutablePreferences

internal fun MenuRepository.applyAvailableAuto(prefs: MutablePreferences) {
    prefs[KEY_USER_STATUS] = MenuRepository.UserStatus.AVAILABLE.value
    prefs[KEY_USER_STATUS_MANUAL] = false
}
