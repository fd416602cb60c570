/*
 * Returns every peer row from the mesh database's peer DAO as a list, without filtering.
 */
package app.calvotra.mesh.ui.emergency

import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.entity.PeerEntity

class PeerLoader(private val activity: EmergencyNetworkActivity) {

    suspend fun load(): List<PeerEntity> =
        MeshDatabase.getInstance(activity).peerDao().getAllPeersSync()
}
