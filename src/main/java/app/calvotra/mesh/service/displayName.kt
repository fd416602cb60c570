/*
 * Returns the stored display name from settings, or null when the repository gives none.
 */
package app.calvotra.mesh.service

import app.calvotra.mesh.data.prefs.MenuRepository

internal suspend fun displayName(settings: MenuRepository): String? =
    settings.getDisplayNameSync()
