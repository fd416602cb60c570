/*
 * Checks a key exchange, a profile and a chat with its acknowledgment between MeshService and a
 * peer reached only through the relay server on loopback. The peer is a second app context with
 * its own CryptoManager and an InternetTransportManager whose received packets go into a queue
 * that next reads by type. The service is created in setUp in the Bluetooth and internet mode. The
 * test body then binds to it and waits for its internet transport to run before the peer joins the
 * relay.
 */
package app.calvotra.mesh.service

import android.content.Context
import android.content.Intent
import androidx.datastore.preferences.core.edit
import app.calvotra.mesh.AndroidHost
import app.calvotra.mesh.TestHost
import app.calvotra.mesh.crypto.CryptoManager
import app.calvotra.mesh.crypto.SecretManager
import app.calvotra.mesh.crypto.SecurePrefs
import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.entity.MessageStatus
import app.calvotra.mesh.data.prefs.MenuRepository
import app.calvotra.mesh.data.prefs.dataStore
import app.calvotra.mesh.proto.ChatAckBody
import app.calvotra.mesh.proto.KeyExchangeBody
import app.calvotra.mesh.proto.MeshMessage
import app.calvotra.mesh.proto.MessageType
import app.calvotra.mesh.proto.PeerDiscoveryBody
import app.calvotra.mesh.transport.InternetTransportManager
import com.google.protobuf.ByteString
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import stubs.host.HostNames
import stubs.relay.RelayServer
import java.util.UUID
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** The key exchange, a profile and a chat message with a second peer through the internet relay (its local stand-in). */
@RunWith(RobolectricTestRunner::class)
class MeshServiceRelayTest {
    private lateinit var context: Context
    private lateinit var relay: RelayServer
    private lateinit var controller: ServiceController<MeshService>
    /**
     * Set only once the test starts the peer's transport, so tearDown stops it only then.
     */
    private var bobInet: InternetTransportManager? = null

    @Before
    fun setUp() = runBlocking {
        context = RuntimeEnvironment.getApplication()
        relay = RelayServer(SecretManager.APP_API_KEY, pollHoldMs = 500)
        HostNames.map("mesh-relay.example", "http://127.0.0.1:${relay.start()}")
        // the host's Wi-Fi has internet
        AndroidHost.wifiWithInternet(context)
        context.dataStore.edit { it.clear() }
        MenuRepository(context).setTransportMode(MenuRepository.TRANSPORT_BLUETOOTH_INTERNET)
        MenuRepository(context).setInternetEnabled(true)
        controller = Robolectric.buildService(MeshService::class.java, Intent(context, MeshService::class.java)).create()
    }

    @After
    fun tearDown() {
        bobInet?.stop()
        controller.destroy()
        relay.stop()
        HostNames.unmap("mesh-relay.example")
        TestHost.closeDatabase()
    }

    /**
     * Polls probe until it gives a non-null value and returns that value, idling the main looper
     * between tries, and fails after 15 seconds.
     */
    private fun <T> await(what: String, probe: () -> T?): T {
        val deadline = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < deadline) {
            probe()?.let { return it }
            // The main looper is idled on each pass so work the service posts to it can run while
            // the test waits.
            shadowOf(android.os.Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        throw AssertionError("timed out waiting for $what")
    }

    @Test
    fun keyExchangeAndChatThroughTheRelay() = runBlocking {
        val service = (controller.get().onBind(Intent()) as MeshService.LocalBinder).service
        await("service on the relay") { service.internetTransport?.takeIf { it.isRunning } }

        val bobId = "ND-PEER-BOB-NET"
        val bob = TestHost.otherDevice(context, bobId) { ctx ->
            SecurePrefs.get(ctx, "calvotra_crypto_prefs").edit().putString("system_id", bobId).commit()
            CryptoManager(ctx).also { it.publicKey } to ctx
        }
        val crypto = bob.first
        val received = LinkedBlockingQueue<MeshMessage>()
        val inet = InternetTransportManager(bob.second, crypto).also { bobInet = it }
        inet.onMessageReceived = { received.add(it) }
        inet.setRelayEnabled(true)
        inet.start()
        await("bob sees the service") { inet.hasPeerWithSystemId(service.myId).takeIf { it } }

        // Builds a packet from Bob to the service with a fresh random msgId, version 1 and six
        // hops, lets fill set its body, and returns the id.
        fun send(type: MessageType, fill: MeshMessage.Builder.() -> Unit): String {
            val msgId = UUID.randomUUID().toString()
            inet.sendToPeer(service.myId, MeshMessage.newBuilder().setVersion(1).setType(type).setSenderId(bobId)
                .setRecipientId(service.myId).setMsgId(msgId).setTimestamp(System.currentTimeMillis()).setMaxHops(6)
                .apply(fill).build())
            return msgId
        }
        fun next(type: MessageType): MeshMessage = await("$type from the service") {
            // Packets of other types are polled and dropped, so a packet must not arrive before
            // the call that waits for it.
            received.poll(100, TimeUnit.MILLISECONDS)?.takeIf { it.type == type }
        }

        // Bob's profile handled before his key exchange (each packet has its own coroutine): no row yet, his name kept
        send(MessageType.PEER_DISCOVERY) { setPeerDiscovery(PeerDiscoveryBody.newBuilder().setPeerId(bobId).setPeerName("Bobby")) }
        // The profile arrives before any key exchange, so there is no peer row yet; the name is
        // read from peerNames and must reach the row the key exchange makes.
        await("profile handled") { service.peerNames[bobId]?.takeIf { it == "Bobby" } }
        val now = System.currentTimeMillis()
        val key = crypto.publicKey
        send(MessageType.KEY_EXCHANGE) {
            setKeyExchange(KeyExchangeBody.newBuilder().setSystemId(bobId).setTimestamp(now).setPublicKey(ByteString.copyFrom(key))
                .setSignature(ByteString.copyFrom(crypto.sign("$bobId|$now|".toByteArray() + key))))
        }
        assertEquals(service.myId, next(MessageType.KEY_EXCHANGE).keyExchange.systemId)
        val db = MeshDatabase.getInstance(context)
        assertEquals(key.toList(), db.peerDao().getPeer(bobId)!!.publicKey.toList())
        assertEquals("Bobby", db.peerDao().getPeer(bobId)!!.displayName)

        val outgoing = service.sendChatMessage(bobId, "over the relay")
        val chat = next(MessageType.CHAT_MESSAGE)
        val body = chat.chatMessage
        // Bob decrypts with the service's public key as the other side; a null means the payload
        // did not open, and the !! fails the test.
        val plain = crypto.decrypt(CryptoManager.EncryptedPayload(body.nonce.toByteArray(), body.ciphertext.toByteArray(), body.tag.toByteArray()), service.cryptoManager.publicKey)
        assertEquals("over the relay", plain!!.toString(Charsets.UTF_8))
        // The ack names the outgoing message id, and the row turns DELIVERED once the service
        // handles it.
        send(MessageType.CHAT_ACK) { setChatAck(ChatAckBody.newBuilder().setMsgId(outgoing).setDeliveredAt(9L)) }
        await("delivered") { runBlocking { db.messageDao().getMessage(outgoing) }?.takeIf { it.status == MessageStatus.DELIVERED } }
        // The block ends in Unit so the test method returns Unit, as JUnit requires.
        Unit
    }
}
