/*
 * Builds a HelpTaskBody message from a stored help task and sends it as HELP_TASK_UPDATE to every
 * peer that the peer table marks as verified. The message is built once and reused for each peer.
 * Any exception stops the whole broadcast and is only logged, so the caller never sees a failure.
 */
package app.calvotra.mesh.service

import android.util.Log

import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.entity.HelpTaskEntity
import app.calvotra.mesh.proto.HelpTaskBody
import app.calvotra.mesh.proto.MessageType

// Сериализует и рассылает HELP_TASK_UPDATE всем проверенным пирам
suspend fun MeshService.sendHelpTaskUpdate(task: HelpTaskEntity) {
    try {
        // Every entity field is copied, including the acceptance and requester-confirmation state,
        // so receivers get the whole current task and not just the changed fields.
        val taskProto = HelpTaskBody.newBuilder()
            .setTaskId(task.id)
            .setSourceKind(task.sourceKind)
            .setSourceId(task.sourceId)
            .setCreatorId(task.creatorId)
            .setCreatorName(task.creatorName)
            .setKind(task.kind)
            .setUrgency(task.urgency)
            .setTitle(task.title)
            .setDescription(task.description)
            .setGpsLat(task.gpsLat)
            .setGpsLon(task.gpsLon)
            .setStatus(task.status)
            .setAcceptedById(task.acceptedById)
            .setAcceptedByName(task.acceptedByName)
            .setRequesterConfirmed(task.requesterConfirmed)
            .setCreatedAt(task.createdAt)
            .setUpdatedAt(task.updatedAt)
            .build()

        val db = MeshDatabase.getInstance(this)
        // Verification is read from the database at send time; if one send throws, the peers after
        // it in the list get nothing.
        db.peerDao().getAllPeersSync()
            .filter { it.isVerified }
            .forEach { peer ->
                sendMeshMessage(peer.systemId, MessageType.HELP_TASK_UPDATE, taskProto)
            }

        // This runs only after every send has returned without throwing.
        Log.i("MeshService", "HELP_TASK_UPDATE sent: ${task.id} status=${task.status}")
    } catch (e: Exception) {
        Log.e("MeshService", "sendHelpTaskUpdate error: ${e.message}")
    }
}
