/*
 * Reads the stored system id synchronously through the settings repository.
 */
package app.calvotra.mesh.ui.main

import app.calvotra.mesh.data.prefs.MenuRepository

internal suspend fun getSystemIdForCollision(settings: MenuRepository): String? =
    settings.getSystemIdSync()
