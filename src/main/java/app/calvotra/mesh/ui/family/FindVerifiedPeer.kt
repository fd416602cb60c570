/*
 * Picks the first verified peer from all stored peers, then hands it to SendDrillMessage on the
 * main dispatcher.
 */
package app.calvotra.mesh.ui.family

import app.calvotra.mesh.data.db.MeshDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Drill: wählt den ersten verifizierten Peer aus den bekannten Geräten

internal class FindVerifiedPeer(private val activity: FamilyPlanActivity) {
    suspend fun run() {
        val dao = MeshDatabase.getInstance(activity).peerDao()
        // Yields null when no peer is verified, and SendDrillMessage then shows a toast instead of
        // sending.
        val peer = dao.getAllPeersSync().firstOrNull { it.isVerified }
        withContext(Dispatchers.Main) { SendDrillMessage(peer, activity).run() }
    }
}
