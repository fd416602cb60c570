package app.calvotra.mesh.service

import app.calvotra.mesh.data.db.MeshDatabase

// id спаренных собеседников.
internal suspend fun MeshDatabase.pairedPeerIds(): List<String> =
    peerDao().getPairedPeerIdsSync()
