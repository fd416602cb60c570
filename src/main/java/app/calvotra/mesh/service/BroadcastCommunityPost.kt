/*
 * Copies a community post into a CommunityPostBody and sends that one message, typed
 * COMMUNITY_POST, to each verified peer, logging any exception instead of passing it to the
 * caller.
 */
package app.calvotra.mesh.service

import android.util.Log

import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.entity.CommunityPostEntity
import app.calvotra.mesh.proto.CommunityPostBody
import app.calvotra.mesh.proto.MessageType

/**
 * Broadcast COMMUNITY_POST à tous les peers vérifiés.
 * Payload: CommunityPostBody, envoyé via sendMeshMessage.
 */
suspend fun MeshService.broadcastCommunityPost(p: CommunityPostEntity) {
    try {
        // Every field is copied, withdrawn included, so a withdrawal goes out as a normal post
        // with the flag set.
        val body = CommunityPostBody.newBuilder()
            .setPostId(p.id)
            .setPosterId(p.posterId)
            .setPosterName(p.posterName)
            .setKind(p.kind)
            .setUrgency(p.urgency)
            .setTitle(p.title)
            .setContent(p.content)
            .setGpsLat(p.gpsLat)
            .setGpsLon(p.gpsLon)
            .setValidUntil(p.validUntil)
            .setCreatedAt(p.createdAt)
            .setUpdatedAt(p.updatedAt)
            .setWithdrawn(p.withdrawn)
            .build()

        val dao = MeshDatabase.getInstance(this).peerDao()
        // All peers are loaded and then filtered in memory; if none are verified the loop sends
        // nothing, but the success line is still logged.
        val peers = dao.getAllPeersSync().filter { it.isVerified }
        for (peer in peers) {
            sendMeshMessage(peer.systemId, MessageType.COMMUNITY_POST, body)
        }
        Log.i("MeshService", "COMMUNITY_POST sent: ${p.id}")
    } catch (e: Exception) {
        // An exception in the query or in any send skips the remaining peers and is only logged
        // here.
        Log.e("MeshService", "broadcastCommunityPost error: ${e.message}")
    }
}
