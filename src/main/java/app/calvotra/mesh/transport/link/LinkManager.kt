/*
 * Tracks the transport links known for each peer and picks one to talk over. Links live in a
 * concurrent map keyed by peer id, and each value is a mutable list holding at most one link per
 * LinkType. Changes that add or drop a map entry go through compute, so creating and emptying a
 * list stay atomic, while reads and in-place edits lock the list itself. Peer capability records
 * and the local flags set by initialize feed selectCommonLinkType. resolveBestLink ranks the
 * stored links and backs the address, reachability and link type queries.
 */
package app.calvotra.mesh.transport.link

import android.content.Context
import android.util.Log
import java.util.concurrent.ConcurrentHashMap

class LinkManager(private val context: Context) {

    data class Link(
        val peerId: String,
        val peerName: String,
        val type: LinkType,
        val ipv4: String? = null,
        val ipv6LinkLocal: String? = null,
        val port: Int = 54321,
        val isReachable: Boolean = true,
        val timestampMs: Long = System.currentTimeMillis(),
        val rssi: Int? = null
    ) {
        /**
         * Prefers IPv4; the link-local IPv6 address is used only when no IPv4 address is set, and
         * null means neither is known.
         */
        fun bestAddress(): String? = ipv4 ?: ipv6LinkLocal
    }

    enum class LinkType {
        LAN, WIFI_DIRECT, WIFI_AWARE, HOTSPOT, BLUETOOTH, BTLE, MOBILE_INTERNET, UNKNOWN
    }

    data class PeerCapabilities(
        val peerId: String,
        val supportsLan: Boolean = false,
        val supportsWifiDirect: Boolean = false,
        val supportsWifiAware: Boolean = false,
        val supportsHotspot: Boolean = false,
        val supportsBluetooth: Boolean = false,
        val supportsBtle: Boolean = false,
        val supportsMobileInternet: Boolean = false,
        val preferredLink: LinkType = LinkType.UNKNOWN,
        val survivalMode: Boolean = false
    ) {
        /**
         * The order follows the enum declaration, and selectCommonLinkType relies on it: the first
         * peer type that the local side shares wins.
         */
        fun supportedTypes(): List<LinkType> = listOfNotNull(
            LinkType.LAN.takeIf { supportsLan },
            LinkType.WIFI_DIRECT.takeIf { supportsWifiDirect },
            LinkType.WIFI_AWARE.takeIf { supportsWifiAware },
            LinkType.HOTSPOT.takeIf { supportsHotspot },
            LinkType.BLUETOOTH.takeIf { supportsBluetooth },
            LinkType.BTLE.takeIf { supportsBtle },
            LinkType.MOBILE_INTERNET.takeIf { supportsMobileInternet }
        )
    }

    /**
     * String keys are written by initialize and read back by supportedLocalTypes; a key never set
     * reads as null and counts as unsupported.
     */
    private val localCapabilities = ConcurrentHashMap<String, Boolean>()
    /**
     * Each list serves as its own lock and belongs to one peer only; removeLink drops the map
     * entry once the list empties.
     */
    private val links = ConcurrentHashMap<String, MutableList<Link>>()
    private val peerCapabilities = ConcurrentHashMap<String, PeerCapabilities>()

    /**
     * Can be called again; each call overwrites all seven flags.
     */
    fun initialize(
        supportsLan: Boolean,
        supportsWifiDirect: Boolean,
        supportsWifiAware: Boolean,
        supportsHotspot: Boolean,
        supportsBluetooth: Boolean,
        supportsBtle: Boolean,
        supportsMobileInternet: Boolean
    ) {
        localCapabilities["lan"] = supportsLan
        localCapabilities["wifi_direct"] = supportsWifiDirect
        localCapabilities["wifi_aware"] = supportsWifiAware
        localCapabilities["hotspot"] = supportsHotspot
        localCapabilities["bluetooth"] = supportsBluetooth
        localCapabilities["btle"] = supportsBtle
        localCapabilities["mobile_internet"] = supportsMobileInternet
        Log.i(TAG, "Local caps: $localCapabilities")
    }

    fun addLink(link: Link) {
        var alreadyExists = false
        // The list is created inside compute, so a concurrent removeLink cannot drop it between
        // lookup and insert.
        links.compute(link.peerId) { _, current ->
            val peerLinks = current ?: mutableListOf()
            alreadyExists = synchronized(peerLinks) {
                val existing = peerLinks.any { it.type == link.type }
                // Replacing by type keeps one link per type: adding a second LAN link for the same
                // peer overwrites the first rather than appending.
                peerLinks.removeAll { it.type == link.type }
                peerLinks.add(link)
                existing
            }
            peerLinks
        }
        // Only a link type new to this peer is logged; refreshed links stay silent.
        if (!alreadyExists) {
            Log.i(TAG, "Link added: ${link.peerId} type=${link.type} addr=${link.bestAddress()}")
        }
    }

    fun removeLink(peerId: String, type: LinkType) {
        links.computeIfPresent(peerId) { _, peerLinks ->
            synchronized(peerLinks) {
                peerLinks.removeAll { it.type == type }
                // The empty check and the removal from the map happen atomically with addLink.
                if (peerLinks.isEmpty()) null else peerLinks
            }
        }
    }

    /**
     * Does nothing for an unknown peer or type; a match refreshes the timestamp as well as the
     * signal value.
     */
    fun updateRssi(peerId: String, type: LinkType, rssi: Int) {
        val peerLinks = links[peerId] ?: return
        synchronized(peerLinks) {
            val idx = peerLinks.indexOfFirst { it.type == type }
            if (idx >= 0) {
                peerLinks[idx] = peerLinks[idx].copy(
                    timestampMs = System.currentTimeMillis(),
                    rssi = rssi
                )
            }
        }
    }

    /**
     * Ranking is reachable LAN first, then the strongest local mesh link, then mobile internet.
     * For example, a BTLE link at -85 plus a mobile link yields the mobile link, while a BTLE link
     * at -70 wins.
     */
    fun resolveBestLink(peerId: String): Link? {
        val peerLinks = links[peerId] ?: return null
        synchronized(peerLinks) {
            val reachable = peerLinks.filter { it.isReachable }
            if (reachable.isEmpty()) return null

            val wifiLinks = reachable.filter { it.type == LinkType.LAN }
            if (wifiLinks.isNotEmpty()) return wifiLinks.first()

            val cloudLinks = reachable.filter { it.type == LinkType.MOBILE_INTERNET }
            val localMesh = reachable.filter {
                it.type == LinkType.WIFI_DIRECT || it.type == LinkType.WIFI_AWARE ||
                it.type == LinkType.HOTSPOT || it.type == LinkType.BLUETOOTH ||
                it.type == LinkType.BTLE
            }

            // With no mesh link this returns the mobile internet link, or null if there is none.
            if (localMesh.isEmpty()) return cloudLinks.firstOrNull()

            var best = localMesh.first()
            // Links without a measured RSSI compete with the per-type guess from defaultRssi, so
            // an unmeasured HOTSPOT link (-50) beats a BLUETOOTH link measured at -65.
            var bestRssi = best.rssi ?: defaultRssi(best.type)
            for (link in localMesh.drop(1)) {
                val rssi = link.rssi ?: defaultRssi(link.type)
                // A strictly greater value is needed to switch, so ties keep the earlier list
                // entry.
                if (rssi > bestRssi) {
                    best = link
                    bestRssi = rssi
                }
            }

            // Here a missing RSSI counts as -100, not the type default, so an unmeasured winner
            // gives way whenever a mobile internet link exists.
            if ((best.rssi ?: -100) < -80 && cloudLinks.isNotEmpty()) {
                return cloudLinks.first()
            }
            return best
        }
    }

    /**
     * Types outside the local mesh set fall to -100.
     */
    private fun defaultRssi(type: LinkType): Int = when (type) {
        LinkType.HOTSPOT -> -50
        LinkType.WIFI_DIRECT -> -55
        LinkType.WIFI_AWARE -> -60
        LinkType.BLUETOOTH -> -60
        LinkType.BTLE -> -70
        else -> -100
    }

    fun peerDisconnected(peerId: String) {
        val peerLinks = links[peerId] ?: return
        synchronized(peerLinks) {
            // Links are marked unreachable rather than removed. Afterwards resolveBestLink returns
            // null, but getAllLinksForPeer still lists the links until addLink replaces them.
            val updated = peerLinks.map { it.copy(isReachable = false, timestampMs = System.currentTimeMillis()) }
            peerLinks.clear()
            peerLinks.addAll(updated)
        }
    }

    fun clearPeerLinks(peerId: String) {
        // Removes all of the peer's links at once and leaves its capability record in place.
        links.remove(peerId)
    }

    fun setPeerCapabilities(caps: PeerCapabilities) {
        val existing = peerCapabilities[caps.peerId]
        // Data class equality means an identical record is neither stored again nor logged.
        if (existing == null || existing != caps) {
            peerCapabilities[caps.peerId] = caps
            Log.i(TAG, "Peer caps: ${caps.peerId} -> ${caps.supportedTypes()} survival=${caps.survivalMode}")
        }
    }

    fun isPeerInSurvivalMode(peerId: String): Boolean {
        return peerCapabilities[peerId]?.survivalMode == true
    }

    fun resolveAddress(peerId: String): String? {
        return resolveBestLink(peerId)?.bestAddress()
    }

    fun selectCommonLinkType(peerId: String): LinkType? {
        // A peer with no capability record is assumed to use LAN, while a record with no shared
        // type gives null.
        val peer = peerCapabilities[peerId] ?: return LinkType.LAN
        val local = supportedLocalTypes()
        var commonType = peer.supportedTypes().firstOrNull { it in local } ?: return null
        // The peer's preferred link overrides the first shared type whenever the local side
        // supports it.
        if (peer.preferredLink != LinkType.UNKNOWN && peer.preferredLink in local) {
            commonType = peer.preferredLink
        }
        return commonType
    }

    fun supportedLocalTypes(): List<LinkType> = listOfNotNull(
        LinkType.LAN.takeIf { localCapabilities["lan"] == true },
        LinkType.WIFI_DIRECT.takeIf { localCapabilities["wifi_direct"] == true },
        LinkType.WIFI_AWARE.takeIf { localCapabilities["wifi_aware"] == true },
        LinkType.HOTSPOT.takeIf { localCapabilities["hotspot"] == true },
        LinkType.BLUETOOTH.takeIf { localCapabilities["bluetooth"] == true },
        LinkType.BTLE.takeIf { localCapabilities["btle"] == true },
        LinkType.MOBILE_INTERNET.takeIf { localCapabilities["mobile_internet"] == true }
    )

    /**
     * Reads each peer list under its lock, like the methods above.
     */
    fun reachablePeers(): Set<String> {
        // The returned keys come from a new filtered map, so peers added later do not show up in
        // it.
        return links.filterValues { peerLinks ->
            synchronized(peerLinks) { peerLinks.any { it.isReachable } }
        }.keys
    }

    fun peersWithLinkType(type: LinkType): Set<String> {
        return links.filterValues { peerLinks ->
            synchronized(peerLinks) { peerLinks.any { it.type == type } }
        }.keys
    }

    fun peerLinkType(peerId: String): LinkType {
        val link = resolveBestLink(peerId) ?: return LinkType.UNKNOWN
        return link.type
    }

    /**
     * True only when the best link also carries an address; a reachable link with neither address
     * set counts as unreachable.
     */
    fun isReachable(peerId: String): Boolean = resolveAddress(peerId) != null

    fun getAllLinksForPeer(peerId: String): List<Link> {
        val peerLinks = links[peerId] ?: return emptyList()
        synchronized(peerLinks) {
            // Returns a copy, so callers can iterate without holding the lock.
            return peerLinks.toList()
        }
    }

    companion object {
        private const val TAG = "LinkManager"
    }
}
