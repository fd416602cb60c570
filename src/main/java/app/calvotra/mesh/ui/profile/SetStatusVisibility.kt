/*
 * Saves the status visibility choice, refreshes the status summary and its exception row from the
 * raw value, then broadcasts a status change through MeshService.
 */
package app.calvotra.mesh.ui.profile

import android.view.View
import app.calvotra.mesh.R
import app.calvotra.mesh.data.prefs.MenuRepository
import app.calvotra.mesh.service.MeshService

internal suspend fun ProfileFragment.setStatusVisibility(status: MenuRepository.StatusVisibility, view: View) {
    settings.setVisStatus(status)
    updateVisibilitySummary(view, "vis_status", R.array.status_visibility_entries)
    updateExceptionRowVisibility(view, MenuRepository.VisType.STATUS, status.value)
    MeshService.broadcastStatusChange(requireContext())
}
