/*
 * Saves the phone visibility choice and refreshes the phone summary and exception row, then
 * broadcasts the phone profile rather than the status change that the status and battery setters
 * send.
 */
package app.calvotra.mesh.ui.profile

import android.view.View
import app.calvotra.mesh.R
import app.calvotra.mesh.data.prefs.MenuRepository
import app.calvotra.mesh.service.MeshService

internal suspend fun ProfileFragment.setPhoneVisibility(visibility: MenuRepository.StatusVisibility, view: View) {
    settings.setVisPhone(visibility)
    updateVisibilitySummary(view, "vis_phone", R.array.status_visibility_entries)
    updateExceptionRowVisibility(view, MenuRepository.VisType.PHONE, visibility.value)
    MeshService.broadcastPhoneProfile(requireContext())
}
