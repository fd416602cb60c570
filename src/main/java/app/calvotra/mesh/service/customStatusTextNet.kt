/*
 * Returns the stored custom status text straight from the settings repository.
 */
package app.calvotra.mesh.service

import app.calvotra.mesh.data.prefs.MenuRepository

internal suspend fun customStatusTextNet(settings: MenuRepository): String =
    settings.getCustomStatusTextSync()
