/*
 * Lists the IDs of paired peers by querying the peer DAO.
 */
package app.calvotra.mesh.service

import app.calvotra.mesh.data.db.MeshDatabase

internal suspend fun pairedPeerIds(database: MeshDatabase): List<String> =
    database.peerDao().getPairedPeerIdsSync()
