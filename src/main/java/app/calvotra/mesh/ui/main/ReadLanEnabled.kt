/*
 * Takes only the current value of the LAN setting flow, then stops collecting.
 */
package app.calvotra.mesh.ui.main

import app.calvotra.mesh.data.prefs.MenuRepository

import kotlinx.coroutines.flow.first

internal suspend fun readLanEnabled(settings: MenuRepository): Boolean =
    settings.internetLanEnabled.first()
