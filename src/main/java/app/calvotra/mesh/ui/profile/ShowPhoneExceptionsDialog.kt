/*
 * Takes the phone visibility once with first() and opens its exceptions dialog, flagging whether
 * it is 0.
 */
package app.calvotra.mesh.ui.profile

import app.calvotra.mesh.data.prefs.MenuRepository
import kotlinx.coroutines.flow.first

internal suspend fun ProfileFragment.showPhoneExceptionsDialog() {
    val currentVis = settings.visPhone.first().value
    showExceptionsDialog(MenuRepository.VisType.PHONE, currentVis == 0)
}
