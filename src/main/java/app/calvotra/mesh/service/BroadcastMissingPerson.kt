/*
 * Turns a missing-person entity into a MissingPersonBody and sends the full record, status
 * included, as MISSING_PERSON_UPDATE to each verified peer, so a status change is sent as the
 * whole record and not only as the change.
 */
package app.calvotra.mesh.service

import android.util.Log

import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.entity.MissingPersonEntity
import app.calvotra.mesh.proto.MessageType
import app.calvotra.mesh.proto.MissingPersonBody

/**
 * Broadcast un avis de recherche / mise à jour de statut
 * à tous les peers vérifiés. Format MissingPersonBody.
 */
suspend fun MeshService.broadcastMissingPerson(p: MissingPersonEntity) {
    try {
        val body = MissingPersonBody.newBuilder()
            .setPersonId(p.id)
            .setReporterId(p.reporterId)
            .setReporterName(p.reporterName)
            .setName(p.name)
            .setAge(p.age)
            .setDescription(p.description)
            .setVulnerable(p.vulnerable)
            .setLastSeenAt(p.lastSeenAt)
            .setLastLat(p.lastLat)
            .setLastLon(p.lastLon)
            .setLastLocDesc(p.lastLocDesc)
            .setStatus(p.status)
            .setUpdatedAt(p.updatedAt)
            .build()
        // Peers are read from the database on every call, so a peer verified since the last
        // broadcast is included this time.
        val dao = MeshDatabase.getInstance(this).peerDao()
        val peers = dao.getAllPeersSync().filter { it.isVerified }
        for (peer in peers) {
            sendMeshMessage(peer.systemId, MessageType.MISSING_PERSON_UPDATE, body)
        }
        // This runs only after the loop finishes without an exception, and it also runs when there
        // were no verified peers; adding the status tells apart successive sends for the same id.
        Log.i("MeshService", "MISSING_PERSON_UPDATE sent: ${p.id} status=${p.status}")
    } catch (e: Exception) {
        Log.e("MeshService", "broadcastMissingPerson error: ${e.message}")
    }
}
