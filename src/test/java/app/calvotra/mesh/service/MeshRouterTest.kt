/*
 * Checks MeshRouter for the local node "me". Routes learned from a direct peer's topology go
 * through that peer, and the node's own name and empty names are ignored. Removing the peer drops
 * every route through it. A sender that is not a direct peer teaches nothing, and a direct one-hop
 * route is not replaced by a route through another peer.
 */
package app.calvotra.mesh.service

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test

class MeshRouterTest {
    private val router = MeshRouter("me")

    @Test
    fun relaysThroughANeighbourAndForgetsRoutesThroughALostPeer() {
        router.addDirectPeer("b")
        router.learnFromTopology("b", listOf("c", "me", ""))
        assertEquals("b", router.nextHop("c"))
        assertEquals("b", router.nextHop("b"))
        assertNull(router.nextHop("me"))
        assertEquals(setOf("b", "c"), router.snapshot().keys)

        router.removeDirectPeer("b")
        assertNull(router.nextHop("c"))
        assertNull(router.nextHop("b"))
        assertFalse(router.isDirectPeer("b"))
    }

    @Test
    fun onlyDirectPeersTeachRoutesAndAFreshDirectRouteStays() {
        router.learnFromTopology("stranger", listOf("c"))
        assertNull(router.nextHop("c"))

        router.addDirectPeer("b")
        router.addDirectPeer("c")
        router.learnFromTopology("b", listOf("c"))
        assertEquals("c", router.nextHop("c"))
        assertEquals(1, router.snapshot().getValue("c").hopCount)
    }
}
