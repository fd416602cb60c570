/*
 * Wraps an SOS alert body as a Runnable; nothing is shown until run is invoked.
 */
package app.calvotra.mesh.service

import app.calvotra.mesh.proto.SosAlertBody

/**
 * Shows the SOS alert notification.
 */
class SosAlertNotification(private val service: MeshService, private val body: SosAlertBody) : Runnable {
    override fun run() {
        service.showSosNotification(body.sosId, body.senderName, body.emergencyType, body.urgency)
    }
}
