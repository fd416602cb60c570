package app.calvotra.mesh.service

import app.calvotra.mesh.data.db.MeshDatabase

// Ids of the paired peers.
internal suspend fun MeshDatabase.pairedPeerIds(): List<String> =
    peerDao().getPairedPeerIdsSync()
