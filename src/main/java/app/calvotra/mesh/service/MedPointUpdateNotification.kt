package app.calvotra.mesh.service

import app.calvotra.mesh.data.entity.MedPointEntity
import app.calvotra.mesh.proto.MedPointUpdateBody

/**
 * Posts a local notification for an incoming medical point update.
 *
 * The point counts as new when no existing entity was stored for it.
 */
class MedPointUpdateNotification(
    private val service: MeshService,
    private val body: MedPointUpdateBody,
    private val existing: MedPointEntity?
) {
    suspend operator fun invoke() {
        // A null existing entity marks the point as new; any stored entity marks it as an update.
        service.showMedPointNotification(body.pointId, body.name, existing == null)
    }
}
