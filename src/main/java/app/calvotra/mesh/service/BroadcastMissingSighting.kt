/*
 * Wraps a sighting in a MissingSightingBody, which carries personId next to the sighting's own id,
 * and sends it as MISSING_SIGHTING to each verified peer.
 */
package app.calvotra.mesh.service

import android.util.Log

import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.entity.MissingSightingEntity
import app.calvotra.mesh.proto.MessageType
import app.calvotra.mesh.proto.MissingSightingBody

/**
 * Broadcast un signalement (MISSING_SIGHTING) à tous les peers vérifiés.
 */
suspend fun MeshService.broadcastMissingSighting(s: MissingSightingEntity) {
    try {
        val body = MissingSightingBody.newBuilder()
            .setSightingId(s.id)
            .setPersonId(s.personId)
            .setReporterId(s.reporterId)
            .setReporterName(s.reporterName)
            .setNote(s.note)
            .setGpsLat(s.gpsLat)
            .setGpsLon(s.gpsLon)
            .setSeenAt(s.seenAt)
            .build()
        // Only peers with isVerified set receive it; if the query or any send throws, the
        // remaining peers are skipped and the error is only logged.
        val dao = MeshDatabase.getInstance(this).peerDao()
        val peers = dao.getAllPeersSync().filter { it.isVerified }
        for (peer in peers) {
            sendMeshMessage(peer.systemId, MessageType.MISSING_SIGHTING, body)
        }
    } catch (e: Exception) {
        Log.e("MeshService", "broadcastMissingSighting error: ${e.message}")
    }
}
