/*
 * Checks the core message paths of MeshService against TestPeers, second devices made of the app's
 * own classes that talk to it over loopback TCP. Each test meets a peer, or connects one later,
 * then sends packets as that peer. It waits for rows in the Room database, broadcasts recorded by
 * Robolectric or packets in the peer's received queue. The last peer made is kept in the peer
 * field so tearDown can stop its transport before the service is destroyed and the database
 * closed.
 */
package app.calvotra.mesh.service

import android.content.Context
import app.calvotra.mesh.TestHost
import app.calvotra.mesh.crypto.CryptoManager
import app.calvotra.mesh.crypto.SecurePrefs
import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.entity.MessageEntity
import app.calvotra.mesh.data.entity.PeerEntity
import app.calvotra.mesh.data.entity.MessageStatus
import app.calvotra.mesh.proto.ChatAckBody
import app.calvotra.mesh.proto.ChatMessageBody
import app.calvotra.mesh.proto.MeshMessage
import app.calvotra.mesh.proto.MessageType
import app.calvotra.mesh.proto.PeerDiscoveryBody
import app.calvotra.mesh.transport.tcp.TcpTransport
import app.calvotra.mesh.util.TrafficPrioritizer
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

/**
 * The service against a second peer made of the app's own classes (CryptoManager, TcpTransport,
 * MeshMessage) on loopback.
 */
@RunWith(RobolectricTestRunner::class)
class MeshServiceTest {
    private lateinit var context: Context
    private lateinit var controller: ServiceController<MeshService>
    private lateinit var service: MeshService

    private val ports = LanPorts()
    /**
     * Only one peer per test is tracked; the one stored here is stopped in tearDown.
     */
    private var peer: TestPeer? = null

    @Suppress("FunctionName")
    private fun Peer(id: String) = TestPeer(context, id, ports) { service }

    @Before
    fun setUp() = runBlocking {
        context = RuntimeEnvironment.getApplication()
        controller = startLanService(context, ports)
        service = controller.get()
    }

    @After
    fun tearDown() {
        peer?.tcp?.stop()
        controller.destroy()
        TestHost.closeDatabase()
    }

    /**
     * TestHost.waitFor with the limit fixed at 20 000 ms.
     */
    private fun waitFor(what: String = "condition", check: suspend () -> Boolean) = TestHost.waitFor(what, 20_000, check)

    private fun broadcasts(action: String) = shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.filter { it.action == action }

    private fun meetPeer(): TestPeer {
        // Stored in peer so tearDown stops it; after meet the first test finds Bob's key in his
        // peer row.
        val bob = Peer("ND-PEER-BOB").also { peer = it }
        bob.meet()
        return bob
    }

    @Test
    fun keyExchangeChatAndAcksWithASecondPeer() = runBlocking {
        val bob = meetPeer()
        val db = MeshDatabase.getInstance(context)
        waitFor("peer row") { db.peerDao().getPeer(bob.id)?.isOnline == true }
        assertEquals(bob.crypto.publicKey.toList(), db.peerDao().getPeer(bob.id)!!.publicKey.toList())
        waitFor("PEER_CONNECTED") { broadcasts(MeshService.ACTION_PEER_CONNECTED).any { it.getStringExtra("peer_id") == bob.id } }

        // Bob writes: stored decrypted, acknowledged, announced
        val incoming = bob.sendChat("hello from bob", timestamp = 1L)
        // The ack names the incoming message id, and the row holds the decrypted text.
        assertEquals(incoming, bob.next(MessageType.CHAT_ACK).chatAck.msgId)
        assertEquals("hello from bob", db.messageDao().getMessage(incoming)!!.text)
        waitFor("broadcast") { broadcasts(MeshService.ACTION_CHAT_MESSAGE_RECEIVED).any { it.getStringExtra("msg_id") == incoming } }

        // this side writes: Bob decrypts it, his ack marks it delivered
        val outgoing = service.sendChatMessage(bob.id, "hello from here")
        val chat = bob.next(MessageType.CHAT_MESSAGE)
        assertEquals(outgoing, chat.msgId)
        val body = chat.chatMessage
        assertEquals("hello from here", bob.open(body.nonce, body.ciphertext, body.tag).toString(Charsets.UTF_8))
        bob.send(service.myId, MessageType.CHAT_ACK, { setChatAck(ChatAckBody.newBuilder().setMsgId(outgoing).setDeliveredAt(5L)) })
        waitFor("delivered") { db.messageDao().getMessage(outgoing)?.status == MessageStatus.DELIVERED }
        // the Chats tab's badge counts Bob's message, not this side's own (stored read)
        assertEquals(1, db.messageDao().getTotalUnreadCount())
    }

    @Test
    fun theProfilesNameOutlastsALaterLinkAndKeyExchange() = runBlocking {
        val bob = meetPeer()
        val db = MeshDatabase.getInstance(context)
        // The profile name must stay after a new link, whose hello names the device Bob, and a new
        // key exchange.
        bob.send(service.myId, MessageType.PEER_DISCOVERY, { setPeerDiscovery(PeerDiscoveryBody.newBuilder().setPeerId(bob.id).setPeerName("Bobby")) })
        waitFor("profile name") { db.peerDao().getPeer(bob.id)?.displayName == "Bobby" }
        // the link made again (its hello names the device "Bob"), then his key again
        bob.connect()
        // Setting Bob offline first means isOnline turns true again only when the key exchange is
        // handled, which the wait below uses as that point.
        db.peerDao().updateOnlineStatus(bob.id, false, 0)
        bob.keyExchange()
        waitFor("key exchange handled") { db.peerDao().getPeer(bob.id)?.isOnline == true }
        assertEquals("Bobby", db.peerDao().getPeer(bob.id)!!.displayName)
    }

    @Test
    fun messageToAnAbsentPeerWaitsAndGoesOutWhenItComesBack() = runBlocking {
        // a peer met before (its key is known) that is not in reach now
        val carolId = "ND-PEER-CAROL"
        val carolKey = TestHost.otherDevice(context, carolId) { ctx ->
            SecurePrefs.get(ctx, "calvotra_crypto_prefs").edit().putString("system_id", carolId).commit()
            CryptoManager(ctx).publicKey
        }
        val db = MeshDatabase.getInstance(context)
        // Carol's row holds her public key from a separate context, so a message to her can be
        // encrypted while she is not connected.
        db.peerDao().upsert(PeerEntity(systemId = carolId, displayName = "Carol", publicKey = carolKey))

        val msgId = service.sendChatMessage(carolId, "while you were away")
        // With Carol out of reach the message waits in store-and-forward, and its row is marked
        // STORED.
        waitFor("stored") { db.storeForwardDao().getMessagesForRecipient(carolId).any { it.id == msgId } }
        waitFor("marked stored") { db.messageDao().getMessage(msgId)?.status == MessageStatus.STORED }
        // and one that failed on an earlier link goes out again
        db.messageDao().insert(MessageEntity(msgId = "failed-before", chatId = carolId, senderId = service.myId, recipientId = carolId,
            text = "lost on the way", timestamp = 1L, isOutgoing = true, status = MessageStatus.FAILED, hopCount = 0))
        // Reads the resend counter before Carol connects; the FAILED row must raise it by exactly
        // one.
        val resent = TrafficPrioritizer.Monitor.resent.get()

        val carol = Peer(carolId).also { peer = it }
        carol.connect()
        carol.keyExchange()
        // Both the stored message and the failed one reach Carol on reconnect, in either order,
        // hence the set.
        assertEquals(setOf(msgId, "failed-before"), List(2) { carol.next(MessageType.CHAT_MESSAGE).msgId }.toSet())
        assertEquals(resent + 1, TrafficPrioritizer.Monitor.resent.get())
        // Carol's store-and-forward queue empties once its message is sent.
        waitFor("sent from store") { db.storeForwardDao().getMessagesForRecipient(carolId).isEmpty() }
    }

    @Test
    fun packetForAnotherPeerIsRelayedUntilItsLastHop() = runBlocking {
        val bob = meetPeer()
        val db = MeshDatabase.getInstance(context)
        // Two packets for a peer that is not connected: one that has made 1 hop and one that has
        // made MAX_HOPS - 1.
        val onward = bob.send("ND-SOMEONE-ELSE", MessageType.CHAT_MESSAGE, { setChatMessage(ChatMessageBody.getDefaultInstance()) }, hops = 1)
        val spent = bob.send("ND-SOMEONE-ELSE", MessageType.CHAT_MESSAGE, { setChatMessage(ChatMessageBody.getDefaultInstance()) }, hops = service.MAX_HOPS - 1)
        // Only the first is kept for relay, its hop count raised from 1 to 2; raising MAX_HOPS - 1
        // by one reaches MAX_HOPS, so that packet is not kept.
        waitFor("relay kept") { db.storeForwardDao().getMessagesForRecipient("ND-SOMEONE-ELSE").any { it.id == onward } }
        val kept = db.storeForwardDao().getMessagesForRecipient("ND-SOMEONE-ELSE")
        assertEquals(listOf(onward), kept.map { it.id })
        assertEquals(2, MeshMessage.parseFrom(kept.single().payload).hopCount)
        assertNotNull(spent)
    }

    @Test
    fun firstContactRequestIsHeldAndItsAnswerApprovesThePeer() = runBlocking {
        val bob = meetPeer()
        val db = MeshDatabase.getInstance(context)
        // A first-contact request from Bob is kept as a pending permission request whose text is
        // the request's text.
        val request = bob.send(service.myId, MessageType.CHAT_PERMISSION_REQUEST, {
            setChatPermissionRequest(app.calvotra.mesh.proto.ChatPermissionRequestBody.newBuilder()
                .setRequestId("r-1").setRequesterId(bob.id).setRequesterName("Bob").setText("Bob would like to chat").setTimestamp(3L))
        })
        // first() takes the current list from the flow of pending requests.
        waitFor("pending request") { db.messageDao().getPendingPermissionRequests().first().any { it.msgId == request } }
        assertEquals("Bob would like to chat", db.messageDao().getMessage(request)!!.text)

        // The response carries request id r-0, not the r-1 sent above, and Bob is still marked
        // approved.
        bob.send(service.myId, MessageType.CHAT_PERMISSION_RESPONSE, {
            setChatPermissionResponse(app.calvotra.mesh.proto.ChatPermissionResponseBody.newBuilder()
                .setRequestId("r-0").setResponderId(bob.id).setApproved(true))
        })
        waitFor("approved") { db.peerDao().getPeer(bob.id)?.chatApproved == true }
    }

}
