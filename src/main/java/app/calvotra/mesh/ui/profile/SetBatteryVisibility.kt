/*
 * Saves the battery visibility choice, refreshes the battery summary and its exception row from
 * the raw value, then broadcasts a status change through MeshService.
 */
package app.calvotra.mesh.ui.profile

import android.view.View
import app.calvotra.mesh.R
import app.calvotra.mesh.data.prefs.MenuRepository
import app.calvotra.mesh.service.MeshService

internal suspend fun ProfileFragment.setBatteryVisibility(vis: MenuRepository.StatusVisibility, view: View) {
    settings.setVisBattery(vis)
    updateVisibilitySummary(view, "vis_battery", R.array.status_visibility_entries)
    updateExceptionRowVisibility(view, MenuRepository.VisType.BATTERY, vis.value)
    MeshService.broadcastStatusChange(requireContext())
}
