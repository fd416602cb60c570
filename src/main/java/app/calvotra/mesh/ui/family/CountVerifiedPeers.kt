/*
 * Reads every stored peer synchronously and counts those marked verified. It then switches to the
 * main dispatcher so ShowMeshResult can build its dialog with that count.
 */
package app.calvotra.mesh.ui.family

import app.calvotra.mesh.data.db.MeshDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Drill: zählt die verifizierten Peers
internal class CountVerifiedPeers(private val activity: FamilyPlanActivity) {
    suspend fun run() {
        val dao = MeshDatabase.getInstance(activity).peerDao()
        val verified = dao.getAllPeersSync().count { it.isVerified }
        // The dialog and drill bookkeeping touch views, so they must run on the main thread.
        withContext(Dispatchers.Main) { ShowMeshResult(activity, verified).run() }
    }
}
