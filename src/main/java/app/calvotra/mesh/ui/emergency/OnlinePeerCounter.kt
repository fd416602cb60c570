/*
 * Reads every stored peer from the mesh database and counts those whose isOnline flag is true.
 */
package app.calvotra.mesh.ui.emergency

import app.calvotra.mesh.data.db.MeshDatabase

class OnlinePeerCounter(private val activity: EmergencyNetworkActivity) {

    suspend fun count(): Int =
        MeshDatabase.getInstance(activity).peerDao().getAllPeersSync().count { it.isOnline }
}
