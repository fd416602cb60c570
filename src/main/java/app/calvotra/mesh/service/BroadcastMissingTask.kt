/*
 * Builds a MissingTaskBody from a search task, including its centre, radiusM and status, and sends
 * it as MISSING_TASK to every verified peer, catching and logging any exception.
 */
package app.calvotra.mesh.service

import android.util.Log

import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.entity.MissingTaskEntity
import app.calvotra.mesh.proto.MessageType
import app.calvotra.mesh.proto.MissingTaskBody

/**
 * Broadcast une tâche de recherche (MISSING_TASK) à tous les peers vérifiés.
 */
suspend fun MeshService.broadcastMissingTask(t: MissingTaskEntity) {
    try {
        // The whole task is sent each time; updatedAt is copied from the entity and no new time is
        // stamped here.
        val body = MissingTaskBody.newBuilder()
            .setTaskId(t.id)
            .setPersonId(t.personId)
            .setCoordinatorId(t.coordinatorId)
            .setCoordinatorName(t.coordinatorName)
            .setTitle(t.title)
            .setAreaDesc(t.areaDesc)
            .setCenterLat(t.centerLat)
            .setCenterLon(t.centerLon)
            .setRadiusM(t.radiusM)
            .setStatus(t.status)
            .setUpdatedAt(t.updatedAt)
            .build()
        val dao = MeshDatabase.getInstance(this).peerDao()
        val peers = dao.getAllPeersSync().filter { it.isVerified }
        for (peer in peers) {
            sendMeshMessage(peer.systemId, MessageType.MISSING_TASK, body)
        }
    } catch (e: Exception) {
        // There is no success log, so only a failure leaves a trace.
        Log.e("MeshService", "broadcastMissingTask error: ${e.message}")
    }
}
