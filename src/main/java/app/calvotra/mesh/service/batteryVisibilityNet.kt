/*
 * Returns the stored battery visibility setting straight from the settings repository.
 */
package app.calvotra.mesh.service

import app.calvotra.mesh.data.prefs.MenuRepository

internal suspend fun batteryVisibilityNet(settings: MenuRepository): MenuRepository.StatusVisibility =
    settings.getVisBatteryNetSync()
