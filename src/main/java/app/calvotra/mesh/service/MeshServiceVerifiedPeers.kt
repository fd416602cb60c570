package app.calvotra.mesh.service

import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.entity.PeerEntity

// Загружает список проверенных пиров из базы данных
suspend fun loadVerifiedPeers(db: MeshDatabase): List<PeerEntity> {
    // The result comes straight from the DAO, so any filtering or ordering of verified peers is
    // whatever getVerifiedPeersSync applies.
    return db.peerDao().getVerifiedPeersSync()
}
