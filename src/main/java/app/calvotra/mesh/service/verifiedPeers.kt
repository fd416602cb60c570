/*
 * Fetches the verified peers as full peer entities from the database's peer DAO.
 */
package app.calvotra.mesh.service

import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.entity.PeerEntity

internal suspend fun verifiedPeers(database: MeshDatabase): List<PeerEntity> =
    database.peerDao().getVerifiedPeersSync()
