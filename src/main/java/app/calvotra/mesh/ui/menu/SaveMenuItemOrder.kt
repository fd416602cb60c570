package app.calvotra.mesh.ui.menu

import app.calvotra.mesh.data.prefs.MenuRepository

/**
 * Stores the comma-joined key order exactly as given.
 */
private suspend fun saveMenuItemOrder(menuSettings: MenuRepository, orderStr: String) {
    menuSettings.setMenuItemOrder(orderStr)
}
