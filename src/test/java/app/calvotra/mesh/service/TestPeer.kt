/*
 * Holds the helpers that the service tests share. LanPorts picks free loopback ports and writes
 * them into the service's LAN preferences. startLanService builds and binds a LAN-only service and
 * waits until its TCP transport exists. TestPeer plays the second device: it has its own
 * CryptoManager identity and a TcpTransport wired the other way round to the service's ports. It
 * queues every listener event and builds MeshMessage packets that carry its public key. The usual
 * order is to construct a peer, which starts its transport, then call meet, then send, sendChat or
 * keyExchange, and read the replies with next or arrived.
 */
package app.calvotra.mesh.service

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import app.calvotra.mesh.AndroidHost
import app.calvotra.mesh.TestHost
import app.calvotra.mesh.crypto.CryptoManager
import app.calvotra.mesh.crypto.SecurePrefs
import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.prefs.MenuRepository
import app.calvotra.mesh.proto.ChatMessageBody
import app.calvotra.mesh.proto.KeyExchangeBody
import app.calvotra.mesh.proto.MeshMessage
import app.calvotra.mesh.proto.MessageType
import app.calvotra.mesh.transport.tcp.TcpTransport
import com.google.protobuf.ByteString
import java.net.ServerSocket
import java.util.UUID
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

/** Four free loopback ports: this device's LAN and discovery ports (given, for one more peer), and the peer's. */
class LanPorts(val myPort: Int = freePort(), val myDiscoveryPort: Int = freePort()) {
    /**
     * The peer's ports are always fresh. This lets another() keep this device's ports and give a
     * new peer ports of its own.
     */
    val peerPort = freePort()
    val peerDiscoveryPort = freePort()

    /** The host points the service's LAN transport at this machine: its own ports, discovery to loopback. */
    fun writeTo(context: Context) {
        // commit writes synchronously, so the ports are stored before the service is created.
        // Discovery is pointed at loopback.
        context.getSharedPreferences(MeshService.LAN_PREFS, Context.MODE_PRIVATE).edit()
            .putInt("lan_port", myPort).putInt("lan_discovery_port", myDiscoveryPort)
            .putString("lan_discovery_address", "127.0.0.1")
            .putInt("lan_peer_port", peerPort).putInt("lan_peer_discovery_port", peerDiscoveryPort)
            .commit()
    }

    /** [writeTo], and the app set to its direct (LAN) transports only. */
    fun writeLanOnly(context: Context) = runBlocking {
        writeTo(context)
        MenuRepository(context).setTransportMode(MenuRepository.TRANSPORT_DIRECT_ONLY)
    }

    /** Ports for one more peer of the same device. */
    fun another() = LanPorts(myPort, myDiscoveryPort)
}

private fun freePort() = ServerSocket(0).use { it.localPort }

/**
 * The service under test on LAN only: [ports] written, created, bound (its binder also served to the
 * screens' bindService), its TCP transport up.
 */
fun startLanService(context: Context, ports: LanPorts): ServiceController<MeshService> = runBlocking {
    ports.writeLanOnly(context)
    val controller = Robolectric.buildService(MeshService::class.java, Intent(context, MeshService::class.java)).create()
    // The binder from onBind is registered with Robolectric, so a screen's bindService gets this
    // same service.
    val binder = controller.get().onBind(Intent())
    shadowOf(RuntimeEnvironment.getApplication())
        .setComponentNameAndServiceForBindService(ComponentName(context, MeshService::class.java), binder)
    // The TCP transport appears asynchronously after create. Until it is non-null the service
    // cannot be reached over LAN.
    TestHost.waitFor("transport") { controller.get().tcpTransport != null }
    controller
}

/** Bob's device ([id]) on [ports], once the launched app's [service] has its LAN transport up (to be met next). */
fun bobWhenUp(context: Context, ports: LanPorts, service: MeshService, id: String = "ND-PEER-BOB"): TestPeer {
    AndroidHost.waitFor("transport") { service.tcpTransport != null }
    return TestPeer(context, id, ports) { service }
}

/**
 * The other device: its own identity and keystore, speaking the mesh wire format over TCP
 * (the app's CryptoManager, TcpTransport and MeshMessage) to the service under test.
 */
class TestPeer(context: Context, val id: String, ports: LanPorts, private val service: () -> MeshService) {
    /**
     * The identity is built in its own device context. system_id is written to that context's
     * secure preferences before CryptoManager is constructed, and reading publicKey inside makes
     * the key exist there.
     */
    val crypto: CryptoManager = TestHost.otherDevice(context, id) { ctx ->
        SecurePrefs.get(ctx, "calvotra_crypto_prefs").edit().putString("system_id", id).commit()
        CryptoManager(ctx).also { it.publicKey }
    }
    /**
     * Listener callbacks fill these queues from transport threads, and the tests read them with
     * timeouts.
     */
    val received = LinkedBlockingQueue<MeshMessage>()
    val connected = LinkedBlockingQueue<String>()
    val lost = LinkedBlockingQueue<String>()
    private val myPort = ports.myPort
    /**
     * The arguments are this peer's TCP and UDP ports, the discovery address, the service's
     * discovery port, and the service's LAN port as the TCP target.
     */
    val tcp = TcpTransport(ports.peerPort, ports.peerDiscoveryPort, "127.0.0.1", ports.myDiscoveryPort, ports.myPort)

    init {
        tcp.listener = object : TcpTransport.Listener {
            override fun onPeerConnected(peerId: String, peerName: String, ip: String?) { connected.add(peerId) }
            override fun onPeerDisconnected(peerId: String) { lost.add(peerId) }
            override fun onPeerDiscovered(peerId: String, peerName: String, ip: String) {}
            // Every received frame is parsed as a MeshMessage before it is queued.
            override fun onMessageReceived(peerId: String, data: ByteArray) { received.add(MeshMessage.parseFrom(data)) }
        }
        // Starting in init means the peer is listening and announcing as soon as it exists.
        tcp.start(id, "Bob")
    }

    fun connect(): String {
        // Dials the service's LAN port and returns the ID that onPeerConnected reports within 10
        // s. The !! fails if no connection is reported.
        assertTrue(tcp.connect("127.0.0.1", myPort))
        return connected.poll(10, TimeUnit.SECONDS)!!
    }

    fun send(to: String, type: MessageType, fill: MeshMessage.Builder.() -> Unit, hops: Int = 0): String {
        // A random UUID is returned as the message ID so that tests can look up the stored
        // message.
        val msgId = UUID.randomUUID().toString()
        // The fill block runs after the header fields, so it can set the body. Hop count comes
        // from the caller and max hops is fixed at 6.
        val msg = MeshMessage.newBuilder().setVersion(1).setType(type).setSenderId(id).setRecipientId(to)
            .setMsgId(msgId).setTimestamp(System.currentTimeMillis()).setHopCount(hops).setMaxHops(6)
            .setSenderPublicKey(ByteString.copyFrom(crypto.publicKey)).apply(fill).build()
        // Addressed to the service's ID. The assertion fails if the transport will not send, for
        // instance with no connection.
        assertTrue(tcp.send(service().myId, msg.toByteArray()))
        return msgId
    }

    /** A chat message in [chatId] (this peer's chat with the service, or a group's), sealed to the service's key; its msg id. */
    fun sendChat(text: String, chatId: String = id, timestamp: Long = System.currentTimeMillis()): String {
        // Sealed with the peer's key pair to the service's public key, so the service has to open
        // it with the peer's key.
        val sealed = crypto.encrypt(text.toByteArray(), service().cryptoManager.publicKey)
        return send(service().myId, MessageType.CHAT_MESSAGE, {
            setChatMessage(ChatMessageBody.newBuilder().setChatId(chatId).setTimestamp(timestamp)
                .setNonce(ByteString.copyFrom(sealed.nonce)).setCiphertext(ByteString.copyFrom(sealed.ciphertext))
                .setTag(ByteString.copyFrom(sealed.tag)))
        })
    }

    /** What the service sealed to this peer ([nonce], [ciphertext], [tag]), opened. */
    fun open(nonce: ByteString, ciphertext: ByteString, tag: ByteString): ByteArray =
        crypto.decrypt(CryptoManager.EncryptedPayload(nonce.toByteArray(), ciphertext.toByteArray(), tag.toByteArray()), service().cryptoManager.publicKey)!!

    fun keyExchange() {
        val now = System.currentTimeMillis()
        val key = crypto.publicKey
        send(service().myId, MessageType.KEY_EXCHANGE, {
            setKeyExchange(KeyExchangeBody.newBuilder().setSystemId(id).setTimestamp(now)
                .setPublicKey(ByteString.copyFrom(key))
                .setSignature(ByteString.copyFrom(crypto.sign("$id|$now|".toByteArray() + key))))
        })
    }

    /** Connects to the service and exchanges keys with it (the service's KEY_EXCHANGE taken from the queue). */
    fun meet() {
        assertEquals(service().myId, connect())
        keyExchange()
        // Consumes the service's own KEY_EXCHANGE so it is not mistaken for a later reply.
        next(MessageType.KEY_EXCHANGE)
        // the service handles packets concurrently: what is sent next needs this peer online with its key
        TestHost.waitFor("$id online with its key") {
            // The peer counts as ready only when it is online and its stored key matches this
            // peer's key byte for byte.
            MeshDatabase.getInstance(service()).peerDao().getPeer(id)?.let { it.isOnline && it.publicKey.contentEquals(crypto.publicKey) } == true
        }
    }

    /** The next [type] message at this peer, the app's main looper running meanwhile (and [meanwhile], each round). */
    fun arrived(type: MessageType, meanwhile: () -> Unit = {}): MeshMessage {
        var found: MeshMessage? = null
        AndroidHost.waitFor("$type at $id") {
            meanwhile()
            // Drains the queue up to the first message of the wanted type. Messages of other types
            // taken on the way are discarded.
            found = generateSequence { received.poll() }.firstOrNull { it.type == type }
            found != null
        }
        return found!!
    }

    /**
     * Polls 200 ms at a time until the deadline, 10 s by default, and throws if nothing matches. A
     * message of another type is dropped, so a PHONE_PROFILE that arrives before the awaited
     * VERIFY_CONFIRM is lost.
     */
    fun next(type: MessageType, timeoutMs: Long = 10_000): MeshMessage {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < deadline) {
            val m = received.poll(200, TimeUnit.MILLISECONDS) ?: continue
            if (m.type == type) return m
        }
        throw AssertionError("no $type arrived")
    }
}
