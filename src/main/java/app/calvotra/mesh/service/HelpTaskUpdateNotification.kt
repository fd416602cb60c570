package app.calvotra.mesh.service

import app.calvotra.mesh.proto.HelpTaskBody

/**
 * Posts a local notification for an incoming help task update.
 */
class HelpTaskUpdateNotification(
    private val service: MeshService,
    private val body: HelpTaskBody
) {
    suspend operator fun invoke() {
        // Both creator and acceptor names are passed, along with the current status.
        service.showHelpTaskNotification(
            body.taskId, body.title, body.status, body.creatorName, body.acceptedByName
        )
    }
}
