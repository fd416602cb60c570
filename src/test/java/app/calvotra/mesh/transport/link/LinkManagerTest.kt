/*
 * Checks how LinkManager ranks a peer's links. With Bluetooth, hotspot and LAN links the LAN link
 * wins and its address is the one resolved. Removing the links steps down the ranking until
 * nothing is left. A Bluetooth link at -90 loses to mobile internet, and a disconnected peer keeps
 * its links but is not reachable.
 */
package app.calvotra.mesh.transport.link

import app.calvotra.mesh.transport.link.LinkManager.Link
import app.calvotra.mesh.transport.link.LinkManager.LinkType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LinkManagerTest {
    /**
     * JUnit makes a new test instance per test method, so each test starts with an empty manager.
     */
    private val links = LinkManager(RuntimeEnvironment.getApplication())

    @Test
    fun picksTheBestLinkOfAPeerAndDropsARemovedOne() {
        links.addLink(Link("p", "P", LinkType.BLUETOOTH, rssi = -70))
        links.addLink(Link("p", "P", LinkType.HOTSPOT, ipv4 = "10.0.0.2"))
        links.addLink(Link("p", "P", LinkType.LAN, ipv4 = "10.0.0.3"))
        assertEquals(LinkType.LAN, links.peerLinkType("p"))
        assertEquals("10.0.0.3", links.resolveAddress("p"))

        // After LAN is removed, the hotspot link ranks above the Bluetooth link at -70.
        links.removeLink("p", LinkType.LAN)
        assertEquals(LinkType.HOTSPOT, links.peerLinkType("p"))
        links.removeLink("p", LinkType.HOTSPOT)
        links.removeLink("p", LinkType.BLUETOOTH)
        assertNull(links.resolveBestLink("p"))
        assertTrue(links.getAllLinksForPeer("p").isEmpty())
    }

    @Test
    fun aWeakMeshLinkGivesWayToTheInternet() {
        links.addLink(Link("p", "P", LinkType.BLUETOOTH, rssi = -90))
        links.addLink(Link("p", "P", LinkType.MOBILE_INTERNET))
        assertEquals(LinkType.MOBILE_INTERNET, links.peerLinkType("p"))
    }

    @Test
    fun aDisconnectedPeerKeepsItsLinksButIsNotReachable() {
        links.addLink(Link("p", "P", LinkType.WIFI_DIRECT, ipv4 = "192.0.2.1"))
        links.peerDisconnected("p")
        // A disconnected peer reports UNKNOWN although its WIFI_DIRECT link is still listed by
        // type.
        assertEquals(LinkType.UNKNOWN, links.peerLinkType("p"))
        assertTrue("p" !in links.reachablePeers())
        assertEquals(setOf("p"), links.peersWithLinkType(LinkType.WIFI_DIRECT))
    }
}
