package app.calvotra.mesh.service

import app.calvotra.mesh.R
import app.calvotra.mesh.proto.ResourceUpdateBody

/**
 * Shows a resource notification: a new need, or one of our own entries being accepted.
 */
class ResourceUpdateNotification(private val isNewNeed: Boolean, private val service: MeshService, private val body: ResourceUpdateBody, private val acceptedMyEntry: Boolean) : Runnable {
    override fun run() {
        // New-need takes priority; when neither flag is set nothing is shown, so an accepted entry
        // that isn't ours stays silent.
        if (isNewNeed) service.showResourceNotification(body.entryId, R.string.res_notif_new_need, body.creatorName)
        else if (acceptedMyEntry) service.showResourceNotification(body.entryId, R.string.res_notif_accepted, body.acceptedBy)
    }
}
