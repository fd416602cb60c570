/*
 * Reads the current avatar visibility once and opens the AVATAR exceptions dialog, passing true
 * only when that level's value is 0.
 */
package app.calvotra.mesh.ui.profile

import app.calvotra.mesh.data.prefs.MenuRepository
import kotlinx.coroutines.flow.first

/**
 * Öffnet den Ausnahmen-Dialog für die aktuelle Avatar-Sichtbarkeitsstufe.
 */
suspend fun ProfileFragment.showAvatarExceptionsDialog() {
    val avatarLevel = settings.avatarVisibility.first().value
    showExceptionsDialog(
        MenuRepository.VisType.AVATAR,
        avatarLevel == 0
    )
}
