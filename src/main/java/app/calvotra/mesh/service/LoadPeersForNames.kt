package app.calvotra.mesh.service

import app.calvotra.mesh.data.db.MeshDatabase

/**
 * Loads all known peers for getPeerNames.
 */
class LoadPeersForNames(private val db: MeshDatabase) {
    /**
     * Same query as for connection types, loaded separately for name lookup.
     */
    suspend operator fun invoke() = db.peerDao().getAllPeersSync()
}
