package app.calvotra.mesh.service

import app.calvotra.mesh.proto.MissingSightingBody

/**
 * Posts a local notification for an incoming missing-person sighting,
 * via MeshService.showMissingSightingNotification.
 */
class MissingSightingNotification(
    private val service: MeshService,
    private val body: MissingSightingBody,
    private val personName: String
) {
    suspend operator fun invoke() {
        // The name is supplied by the caller, not read from the sighting body.
        service.showMissingSightingNotification(body.sightingId, personName)
    }
}
