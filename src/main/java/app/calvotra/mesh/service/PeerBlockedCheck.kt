package app.calvotra.mesh.service

import app.calvotra.mesh.data.db.MeshDatabase

/**
 * Loads the set of blocked peer ids from the database.
 */
class PeerBlockedCheck(private val db: MeshDatabase) {
    /**
     * Duplicate ids collapse in the set; an empty table yields an empty set.
     */
    suspend fun run(): Set<String> = db.blockedUserDao().getAllBlockedIds().toSet()
}
