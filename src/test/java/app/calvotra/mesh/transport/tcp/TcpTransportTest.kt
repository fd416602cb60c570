/*
 * Exercises TcpTransport on loopback. In one test two transports find each other over UDP
 * discovery and carry a 200,000-byte message. Raw sockets that speak the framing check how
 * connections from one address are named and how a reconnection replaces an older one. The framing
 * is a four-byte length followed by the bytes, with a HELLO:id:name frame first. The last test
 * covers sending and connecting with nobody there. Every test picks its own free ports and stops
 * its transports in finally.
 */
package app.calvotra.mesh.transport.tcp

import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.random.Random
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TcpTransportTest {

    /**
     * Turns each listener callback into a queue entry, so the test thread can wait on them with
     * timeouts.
     */
    private class Events : TcpTransport.Listener {
        val discovered = LinkedBlockingQueue<String>()
        val connected = LinkedBlockingQueue<String>()
        val disconnected = LinkedBlockingQueue<String>()
        val messages = LinkedBlockingQueue<Pair<String, ByteArray>>()
        override fun onPeerConnected(peerId: String, peerName: String, ip: String?) { connected += peerId }
        override fun onPeerDisconnected(peerId: String) { disconnected += peerId }
        override fun onPeerDiscovered(peerId: String, peerName: String, ip: String) { discovered += peerId }
        override fun onMessageReceived(peerId: String, data: ByteArray) { messages += peerId to data }
    }

    private fun freeTcpPort() = ServerSocket(0).use { it.localPort }
    private fun freeUdpPort() = DatagramSocket(0).use { it.localPort }
    /**
     * Waits up to 5 s and returns null on timeout.
     */
    private fun <T> LinkedBlockingQueue<T>.next(): T? = poll(5, TimeUnit.SECONDS)

    @Test(timeout = 30_000)
    fun twoTransportsOnLoopbackFindEachOtherAndCarryAFramedMessage() {
        val (tcpA, tcpB, udpA, udpB) = listOf(freeTcpPort(), freeTcpPort(), freeUdpPort(), freeUdpPort())
        // Arguments are the transport's own TCP port, its own UDP port, the discovery address, the
        // peer's UDP port and the peer's TCP port. b gets the same ports crossed.
        val a = TcpTransport(tcpA, udpA, "127.0.0.1", udpB, tcpB)
        val b = TcpTransport(tcpB, udpB, "127.0.0.1", udpA, tcpA)
        val ea = Events().also { a.listener = it }
        val eb = Events().also { b.listener = it }
        try {
            // a's first announcement is caught here, before b listens, so b's announcement makes the one connection
            DatagramSocket(udpB).use {
                it.soTimeout = 5_000
                a.start("alice", "Alice")
                it.receive(DatagramPacket(ByteArray(256), 256))
            }
            b.start("bob", "Bob")
            assertEquals("bob", ea.discovered.next())
            assertEquals("bob", ea.connected.next())
            assertEquals("alice", eb.connected.next())

            // Seed 1 gives the same 200,000 bytes on every run, and the payload has to arrive
            // whole as one message.
            val big = Random(1).nextBytes(200_000)
            a.send("bob", big)
            val (from, data) = eb.messages.next()!!
            assertEquals("alice", from)
            assertArrayEquals(big, data)

            // Stopping b has to reach a as a disconnect, after which a no longer counts bob as
            // connected.
            b.stop()
            assertEquals("bob", ea.disconnected.next())
            assertFalse(a.isConnected("bob"))
        } finally {
            a.stop()
            b.stop()
        }
    }

    /** A raw peer on loopback speaking the framing, once the transport listens on [port]. */
    private class RawPeer(port: Int) : AutoCloseable {
        val socket: Socket = run {
            // Retries up to 100 times at 50 ms, about 5 s, while the transport starts listening. A
            // last attempt then lets its exception propagate.
            repeat(100) { try { return@run Socket("127.0.0.1", port) } catch (_: IOException) { Thread.sleep(50) } }
            Socket("127.0.0.1", port)
        }
        private val input = DataInputStream(socket.getInputStream())
        private val output = DataOutputStream(socket.getOutputStream())
        /**
         * writeInt writes the length as four big-endian bytes ahead of the data.
         */
        fun write(data: ByteArray) { output.writeInt(data.size); output.write(data); output.flush() }
        /**
         * readFully blocks until the whole frame given by the length has arrived.
         */
        fun read(): ByteArray = ByteArray(input.readInt()).also { input.readFully(it) }
        override fun close() = socket.close()
    }

    @Test(timeout = 30_000)
    fun twoConnectionsFromOneAddressAreEachNamedByTheirOwnHello() {
        val port = freeTcpPort()
        val a = TcpTransport(port, freeUdpPort(), "127.0.0.1", freeUdpPort())
        val ea = Events().also { a.listener = it }
        try {
            a.start("alice", "Alice")
            RawPeer(port).use { first ->
                // both sides connected at once: the second socket comes from the same address
                assertEquals("HELLO:alice:Alice", String(first.read()))
                RawPeer(port).use { second ->
                    assertEquals("HELLO:alice:Alice", String(second.read()))
                    first.write("HELLO:bob:Bob".toByteArray())
                    assertEquals("bob", ea.connected.next())
                    // The one-byte frame has to be attributed to bob, the name given by this
                    // socket's own HELLO, although a second socket from the same address is still
                    // open and unnamed.
                    first.write(byteArrayOf(7))
                    assertEquals("bob", ea.messages.next()!!.first)
                }
            }
        } finally {
            a.stop()
        }
    }

    @Test(timeout = 30_000)
    fun anOldConnectionClosingLeavesThePeersNewerOne() {
        val port = freeTcpPort()
        val a = TcpTransport(port, freeUdpPort(), "127.0.0.1", freeUdpPort())
        val ea = Events().also { a.listener = it }
        try {
            a.start("alice", "Alice")
            RawPeer(port).use { old ->
                old.read()
                old.write("HELLO:bob:Bob".toByteArray())
                assertEquals("bob", ea.connected.next())
                RawPeer(port).use { reconnected ->
                    reconnected.read()
                    reconnected.write("HELLO:bob:Bob".toByteArray())
                    assertEquals("bob", ea.connected.next())
                    // Closing the older connection must not report bob lost within 1 s, and a send
                    // has to travel over the newer socket.
                    old.close()
                    assertNull(ea.disconnected.poll(1, TimeUnit.SECONDS))
                    assertTrue(a.send("bob", byteArrayOf(9)))
                    assertArrayEquals(byteArrayOf(9), reconnected.read())
                }
            }
        } finally {
            a.stop()
        }
    }

    @Test(timeout = 10_000)
    fun nothingToSendToAndNoOneListeningFail() {
        val t = TcpTransport(freeTcpPort(), freeUdpPort(), "127.0.0.1")
        // With no connection to the named peer send returns false, and connecting to a port where
        // nobody listens returns false.
        assertFalse(t.send("nobody", byteArrayOf(1)))
        assertFalse(t.connect("127.0.0.1", freeTcpPort()))
        t.stop()
    }
}
