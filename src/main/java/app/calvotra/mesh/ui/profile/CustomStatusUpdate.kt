/*
 * Stores the text first, then switches the user status to CUSTOM with the flag true.
 */
package app.calvotra.mesh.ui.profile

import app.calvotra.mesh.data.prefs.MenuRepository

suspend fun ProfileFragment.updateCustomStatus(text: String) {
    settings.setCustomStatusText(text)
    // Aktiviere auch CUSTOM-Status
    settings.setUserStatus(MenuRepository.UserStatus.CUSTOM, true)
}
