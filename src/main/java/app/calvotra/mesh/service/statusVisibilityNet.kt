/*
 * Returns the stored status visibility setting straight from the settings repository.
 */
package app.calvotra.mesh.service

import app.calvotra.mesh.data.prefs.MenuRepository

internal suspend fun statusVisibilityNet(settings: MenuRepository): MenuRepository.StatusVisibility =
    settings.getVisStatusNetSync()
