/*
 * Stores the transport mode number through the repository exactly as given.
 */
package app.calvotra.mesh.ui.menu

import app.calvotra.mesh.data.prefs.MenuRepository

internal suspend fun applyTransportMode(repository: MenuRepository, mode: Int) {
    repository.setTransportMode(mode)
}
