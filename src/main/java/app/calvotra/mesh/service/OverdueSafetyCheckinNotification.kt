package app.calvotra.mesh.service

import app.calvotra.mesh.data.entity.SafetyStatusEntity

/**
 * Posts a local notification for a peer whose safety check-in is overdue.
 *
 * Triggered from checkOverdueSafetyCheckins.
 */
class OverdueSafetyCheckinNotification(
    private val service: MeshService,
    private val entity: SafetyStatusEntity
) {
    /**
     * The peer ID and sender name come from the stored entity, so the notification reflects what
     * was last saved.
     */
    suspend operator fun invoke() {
        service.showSafetyOverdueNotification(entity.peerId, entity.senderName)
    }
}
