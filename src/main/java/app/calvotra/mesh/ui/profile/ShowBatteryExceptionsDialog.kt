/*
 * Takes the battery visibility once with first() and opens its exceptions dialog, flagging whether
 * the value is 0.
 */
package app.calvotra.mesh.ui.profile

import app.calvotra.mesh.data.prefs.MenuRepository
import kotlinx.coroutines.flow.first

internal suspend fun ProfileFragment.showBatteryExceptionsDialog() {
    val currentVis = settings.visBattery.first().value
    showExceptionsDialog(MenuRepository.VisType.BATTERY, currentVis == 0)
}
