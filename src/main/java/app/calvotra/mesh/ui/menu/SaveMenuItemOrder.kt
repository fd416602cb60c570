/*
 * Stores the comma-joined menu key order in the menu repository.
 */
package app.calvotra.mesh.ui.menu

import app.calvotra.mesh.data.prefs.MenuRepository

internal suspend fun saveMenuItemOrder(menuSettings: MenuRepository, orderStr: String) {
    menuSettings.setMenuItemOrder(orderStr)
}
