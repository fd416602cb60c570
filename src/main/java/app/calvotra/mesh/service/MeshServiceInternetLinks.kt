/*
 * Brings the LinkManager's MOBILE_INTERNET links in line with the peers the internet transport
 * currently reports, then asks the topology handler to broadcast network state. The first pass
 * adds a link for each online database peer that the transport holds. The second pass removes each
 * MOBILE_INTERNET link whose peer the transport no longer has.
 */
package app.calvotra.mesh.service

import android.util.Log

import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.transport.link.LinkManager

// Синхронизирует активные интернет-соединения с LinkManager и обновляет топологию
suspend fun MeshService.syncInternetLinks() {
    try {
        val db = MeshDatabase.getInstance(this)
        val peers = db.peerDao().getAllPeersSync()

        for (peer in peers) {
            if (peer.isOnline) {
                val inet = internetTransport
                // A null internetTransport counts as no connection, so with no transport every
                // MOBILE_INTERNET link is dropped in the second pass.
                val hasActiveInet = inet?.hasPeerWithSystemId(peer.systemId) == true
                if (hasActiveInet) {
                    linkManager.addLink(LinkManager.Link(
                        peerId = peer.systemId,
                        peerName = peer.customName ?: peer.displayName ?: peer.systemId.take(16),
                        type = LinkManager.LinkType.MOBILE_INTERNET,
                        isReachable = true
                    ))
                }
            }
        }
        // This pass checks only the transport, so a link stays while the transport still reports
        // that peer, even if the database row is offline.
        for (sysId in linkManager.peersWithLinkType(LinkManager.LinkType.MOBILE_INTERNET)) {
            val inet = internetTransport
            val stillActive = inet?.hasPeerWithSystemId(sysId) == true
            if (!stillActive) {
                linkManager.removeLink(sysId, LinkManager.LinkType.MOBILE_INTERNET)
            }
        }
        topologyHandler.post { broadcastNetState() }
    } catch (e: Exception) {
        Log.w("MeshService", "LinkManager sync error: ${e.message}")
    }
}
