/*
 * Stores the power-saving flag through the repository and does nothing else.
 */
package app.calvotra.mesh.ui.menu

import app.calvotra.mesh.data.prefs.MenuRepository

internal suspend fun applyPowerSaving(repository: MenuRepository, enabled: Boolean) {
    repository.setPowerSaving(enabled)
}
