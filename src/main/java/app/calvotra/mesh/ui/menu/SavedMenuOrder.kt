/*
 * Splits the stored order string on commas and drops blank entries, such as those left by trailing
 * commas.
 */
package app.calvotra.mesh.ui.menu

import app.calvotra.mesh.data.prefs.MenuRepository

internal suspend fun loadSavedOrder(menuSettings: MenuRepository): List<String> {
    val savedStr = menuSettings.getMenuItemOrderSync()
    return savedStr.split(",").filter { it.isNotBlank() }
}
