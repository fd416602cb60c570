package app.calvotra.mesh.service

import app.calvotra.mesh.proto.HazardUpdateBody

/**
 * Posts a local notification for an incoming hazard update, used by handleHazardUpdate.
 */
class HazardUpdateNotification(
    private val service: MeshService,
    private val body: HazardUpdateBody
) {
    suspend operator fun invoke() {
        // Only the ID, reporter name and hazard type reach the notification.
        service.showHazardNotification(body.hazardId, body.reporterName, body.hazardType)
    }
}
