/*
 * Reads every stored peer through the peer DAO and returns only the verified ones, in their
 * original order.
 */
package app.calvotra.mesh.ui.profile

import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.entity.PeerEntity

internal suspend fun loadVerifiedPeers(db: MeshDatabase): List<PeerEntity> {
    val dao = db.peerDao()
    val all = dao.getAllPeersSync()
    return all.filter { it.isVerified }
}
