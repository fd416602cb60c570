/*
 * Adds the peer's systemId as a visibility exception for the given type and refreshes that type's
 * summary. It then calls broadcastPhoneProfile for PHONE, or broadcastStatusChange for STATUS,
 * WIFI or BATTERY. Other types trigger no broadcast.
 */
package app.calvotra.mesh.ui.profile

import app.calvotra.mesh.data.entity.PeerEntity
import app.calvotra.mesh.data.prefs.MenuRepository
import app.calvotra.mesh.service.MeshService

suspend fun ProfileFragment.addException(type: MenuRepository.VisType, peer: PeerEntity) {
    settings.addVisException(type, peer.systemId)
    updateExceptionsSummary(type)
    // Bei Telefon-Profil: Sofort an Peer senden
    if (type == MenuRepository.VisType.PHONE) {
        MeshService.broadcastPhoneProfile(requireContext())
    }
    // Bei Status/WiFi/Battery: Sofort Live-Update senden
    if (type == MenuRepository.VisType.STATUS || type == MenuRepository.VisType.WIFI || type == MenuRepository.VisType.BATTERY) {
        MeshService.broadcastStatusChange(requireContext())
    }
}
