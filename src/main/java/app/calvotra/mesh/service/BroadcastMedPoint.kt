/*
 * Packs a medical point into a MedPointUpdateBody and sends it as MED_POINT_UPDATE to every
 * verified peer, catching and logging any exception.
 */
package app.calvotra.mesh.service

import android.util.Log

import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.entity.MedPointEntity
import app.calvotra.mesh.proto.MedPointUpdateBody
import app.calvotra.mesh.proto.MessageType

/**
 * Broadcast un POI médical à tous les peers vérifiés.
 * Type MED_POINT_UPDATE, payload MedPointUpdateBody.
 */
suspend fun MeshService.broadcastMedPoint(point: MedPointEntity) {
    try {
        // Only identity, creator, kind, text, position and updatedAt are copied; the body is built
        // once and reused for every peer.
        val body = MedPointUpdateBody.newBuilder()
            .setPointId(point.id)
            .setCreatorId(point.creatorId)
            .setCreatorName(point.creatorName)
            .setKind(point.kind)
            .setName(point.name)
            .setDescription(point.description)
            .setGpsLat(point.gpsLat)
            .setGpsLon(point.gpsLon)
            .setUpdatedAt(point.updatedAt)
            .build()

        val dao = MeshDatabase.getInstance(this).peerDao()
        val peers = dao.getAllPeersSync().filter { it.isVerified }
        for (peer in peers) {
            sendMeshMessage(peer.systemId, MessageType.MED_POINT_UPDATE, body)
        }
    } catch (e: Exception) {
        // Nothing is logged on success, unlike the post broadcast, so a run with zero verified
        // peers leaves no log line at all.
        Log.e("MeshService", "broadcastMedPoint error: ${e.message}")
    }
}
