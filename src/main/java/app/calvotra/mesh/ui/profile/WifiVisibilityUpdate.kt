/*
 * Stores the new WiFi visibility, then refreshes the "vis_wifi" summary and the WIFI exception row
 * from its value. broadcastStatusChange is called only after the setting has been stored.
 */
package app.calvotra.mesh.ui.profile

import android.view.View
import app.calvotra.mesh.R
import app.calvotra.mesh.data.prefs.MenuRepository
import app.calvotra.mesh.service.MeshService

/**
 * Aktualisiert die WiFi-Sichtbarkeit + UI-Updates.
 */
suspend fun ProfileFragment.updateWifiVisibility(
    vis: MenuRepository.StatusVisibility,
    iv: View
) {
    settings.setVisWifi(vis)
    updateVisibilitySummary(iv, "vis_wifi", R.array.status_visibility_entries)
    updateExceptionRowVisibility(iv, MenuRepository.VisType.WIFI, vis.value)
    // Sofort live senden
    MeshService.broadcastStatusChange(requireContext())
}
