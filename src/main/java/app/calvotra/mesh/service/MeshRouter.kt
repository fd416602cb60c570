package app.calvotra.mesh.service

/**
 * Mesh routing table. Each node keeps the set of directly connected peers
 * plus two-hop routes learnt from its direct peers' topology advertisements.
 * When asked whether a peer is reachable, [nextHop] returns the neighbour to
 * relay through.
 *
 * Routes are best-known, not authoritative: any route of at most two hops is
 * kept while it is fresh, and once older than a minute it may be replaced by
 * a two-hop route from a newer advertisement.
 */
class MeshRouter(private val myId: String) {

    companion object {
        private const val TAG = "MeshRouter"
    }

    /** A peer we know how to reach in [hopCount] hops, via [nextHop]. */
    data class Route(val nextHop: String, val hopCount: Int, val timestamp: Long)

    private val directPeers = mutableSetOf<String>()
    private val routes = mutableMapOf<String, Route>()

    /** Register a peer connected to this node directly. */
    fun addDirectPeer(peerId: String) {
        synchronized(this) {
            directPeers += peerId
            // Adding a peer again refreshes its timestamp, restarting the one-minute window that
            // shields it from replacement.
            routes[peerId] = Route(peerId, 1, System.currentTimeMillis())
        }
    }

    /** Forget a disconnected peer and every route that relayed through them. */
    fun removeDirectPeer(peerId: String) {
        synchronized(this) {
            directPeers -= peerId
            routes.remove(peerId)
            // Two-hop routes learnt via peerId would otherwise keep pointing at a neighbour we can
            // no longer reach.
            routes.entries.removeAll { it.value.nextHop == peerId }
        }
    }

    /**
     * Learn two-hop reachability from [neighborId]'s topology advertisement.
     * Only consulted when [neighborId] is itself a direct peer of ours.
     */
    fun learnFromTopology(neighborId: String, knownPeers: List<String>) {
        if (neighborId == myId) return
        val now = System.currentTimeMillis()
        synchronized(this) {
            // Advertisements from a node that is not a direct peer are ignored, so every two-hop
            // route always names a current direct peer as its next hop.
            if (neighborId !in directPeers) return
            for (peer in knownPeers) {
                // Empty ids are skipped so a blank entry in an advertisement never becomes a route
                // key.
                if (peer == myId || peer.isEmpty()) continue
                val existing = routes[peer]
                // Keep an existing route of at most two hops while it is under a minute old.
                val keep = existing != null &&
                    (existing.hopCount <= 2 && existing.timestamp >= now - 60_000)
                // A stale direct route (hopCount 1, over a minute old) is also replaced here, so a
                // live direct peer can end up relayed through this neighbour until addDirectPeer
                // runs again.
                if (!keep) routes[peer] = Route(neighborId, 2, now)
            }
        }
    }

    /** True when [peerId] is connected to us directly (one hop). */
    fun isDirectPeer(peerId: String): Boolean = synchronized(this) { peerId in directPeers }

    /**
     * The neighbour to relay a packet to reach [peerId], or null if unknown.
     * For a direct peer this is normally [peerId] itself; for a peer two hops
     * away it is the neighbour that advertised it.
     */
    fun nextHop(peerId: String): String? = if (peerId == myId) null
    else synchronized(this) { routes[peerId]?.nextHop }

    /**
     * Returns a copy so callers can iterate without holding the lock.
     */
    fun snapshot(): Map<String, Route> = synchronized(this) { routes.toMap() }

    fun clear() = synchronized(this) {
        directPeers.clear()
        routes.clear()
    }
}
