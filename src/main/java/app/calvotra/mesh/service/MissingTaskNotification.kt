package app.calvotra.mesh.service

import app.calvotra.mesh.proto.MissingTaskBody

/**
 * Shows a missing-task notification for the given task body and person.
 */
class MissingTaskNotification(private val service: MeshService, private val body: MissingTaskBody, private val personName: String) : Runnable {
    /**
     * Forwards the task id and title with the person name given at construction, not one taken
     * from the body.
     */
    override fun run() {
        service.showMissingTaskNotification(body.taskId, body.title, personName)
    }
}
