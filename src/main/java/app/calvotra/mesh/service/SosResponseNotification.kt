/*
 * Wraps an SOS response body as a Runnable; the accepted notification appears only when run is
 * invoked.
 */
package app.calvotra.mesh.service

import app.calvotra.mesh.proto.SosResponseBody

/**
 * Shows the SOS response/accepted notification.
 */
class SosResponseNotification(private val service: MeshService, private val body: SosResponseBody) : Runnable {
    override fun run() {
        service.showSosAcceptedNotification(body.sosId, body.responderName, body.responderId)
    }
}
