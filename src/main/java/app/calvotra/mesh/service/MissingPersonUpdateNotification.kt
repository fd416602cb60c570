package app.calvotra.mesh.service

import app.calvotra.mesh.proto.MissingPersonBody

/**
 * Posts a local notification for an incoming missing-person report,
 * via MeshService.showMissingPersonNotification.
 */
class MissingPersonUpdateNotification(
    private val service: MeshService,
    private val body: MissingPersonBody
) {
    suspend operator fun invoke() {
        // Only the person ID and name are passed on from the report.
        service.showMissingPersonNotification(body.personId, body.name)
    }
}
