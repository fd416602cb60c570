package app.calvotra.mesh.service

import app.calvotra.mesh.data.db.MeshDatabase

/**
 * Loads all known peers for getPeerConnectionTypes.
 */
class LoadPeersForConnectionTypes(private val db: MeshDatabase) {
    /**
     * Loads every peer in one call; the cost grows with the peer table.
     */
    suspend operator fun invoke() = db.peerDao().getAllPeersSync()
}
