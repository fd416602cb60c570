/*
 * Clears a peer's verified state and its permission messages in the local database and asks the
 * mesh service to unpair it. It then switches to the main thread, where the toast and callback
 * run.
 */
package app.calvotra.mesh.ui.profile

import app.calvotra.mesh.data.entity.PeerEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ProfileFragment.removeVerificationData(peer: PeerEntity, onRemoved: () -> Unit) {
    val db = app.calvotra.mesh.data.db.MeshDatabase.getInstance(requireContext())
    db.peerDao().unverify(peer.systemId)
    db.messageDao().deleteAllPermissionMessages(peer.systemId)

    app.calvotra.mesh.service.MeshService.verifyUnpair(requireContext(), peer.systemId)

    withContext(Dispatchers.Main) { notifyVerificationRemoved(onRemoved) }
}
