package app.calvotra.mesh.service

import app.calvotra.mesh.proto.MeshMessage
import app.calvotra.mesh.proto.SafetyCheckBody

/**
 * Shows the safety check-in notification; state 1 means the sender needs help.
 */
class SafetyCheckNotification(private val body: SafetyCheckBody, private val service: MeshService, private val msg: MeshMessage) : Runnable {
    override fun run() {
        // Only state 1 gets the need-help notification; every other state, including unknown
        // values, goes to the check-in notification.
        if (body.state == 1) service.showSafetyNeedHelpNotification(msg.senderId, body.senderName)
        else service.showSafetyCheckinNotification(msg.senderId, body.senderName, body.state)
    }
}
