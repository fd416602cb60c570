/*
 * Returns the user's current status as read from the settings repository.
 */
package app.calvotra.mesh.service

import app.calvotra.mesh.data.prefs.MenuRepository

internal suspend fun myStatusNet(settings: MenuRepository): MenuRepository.UserStatus =
    settings.getUserStatusSync()
