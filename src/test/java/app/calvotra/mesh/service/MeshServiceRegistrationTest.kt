/*
 * Runs MeshService with the internet mode on, a relay server and a licence server on loopback, and
 * a TestPeer Bob over TCP, and follows licence data between devices. Registration extensions are
 * issued or accepted only when the licence prefs allow it, and serverSaid writes those prefs
 * directly. A relayed registration is applied only after requestRelayedRegistration asked for it,
 * and a request from Bob is forwarded to the licence server with its refusal sent back. The
 * feedback test brings up a second InternetTransportManager under the server's system id and
 * checks that stored feedback leaves at the next sync.
 */
package app.calvotra.mesh.service

import android.content.Context
import android.content.Intent
import androidx.datastore.preferences.core.edit
import app.calvotra.mesh.AndroidHost
import app.calvotra.mesh.TestHost
import app.calvotra.mesh.TestHost.deliverStartedServices
import app.calvotra.mesh.crypto.CryptoManager
import app.calvotra.mesh.crypto.SecretManager
import app.calvotra.mesh.crypto.SecurePrefs
import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.db.MessageStore
import app.calvotra.mesh.data.entity.MessageStatus
import app.calvotra.mesh.data.prefs.MenuRepository
import app.calvotra.mesh.data.prefs.dataStore
import app.calvotra.mesh.license.LicenseManager
import app.calvotra.mesh.proto.MeshMessage
import app.calvotra.mesh.proto.MessageType
import app.calvotra.mesh.proto.RegistrationExtensionBody
import app.calvotra.mesh.proto.RegistrationRelayRequestBody
import app.calvotra.mesh.proto.RegistrationRelayResponseBody
import app.calvotra.mesh.transport.InternetTransportManager
import java.security.MessageDigest
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import stubs.host.HostNames
import stubs.license.LicenseServer
import stubs.relay.RelayServer

/**
 * The service's server parts against a second peer on loopback and the relay stand-in: the
 * registration extension, the relayed registration, feedback and the server sync.
 */
@RunWith(RobolectricTestRunner::class)
class MeshServiceRegistrationTest {
    private lateinit var context: Context
    private lateinit var relay: RelayServer
    private lateinit var controller: ServiceController<MeshService>
    private lateinit var service: MeshService
    private lateinit var bob: TestPeer
    private lateinit var license: LicenseManager
    private val ports = LanPorts()
    /**
     * The licence server records each body it receives, which tests read to see what was
     * forwarded.
     */
    private val licence = LicenseServer(SecretManager.APP_API_KEY)
    /**
     * Only the feedback test starts this transport, so tearDown stops it only when it was set.
     */
    private var serverInet: InternetTransportManager? = null

    @Before
    fun setUp() = runBlocking {
        context = RuntimeEnvironment.getApplication()
        // LicenseManager is a singleton; clearing it keeps an earlier test's state out of this
        // one.
        TestHost.clearSingleton(LicenseManager::class.java)
        relay = RelayServer(SecretManager.APP_API_KEY, pollHoldMs = 500)
        HostNames.map("mesh-relay.example", "http://127.0.0.1:${relay.start()}")
        // the licence server: its stand-in, which refuses
        HostNames.map("api.example", "http://127.0.0.1:${licence.start()}")
        // the host's Wi-Fi has internet
        AndroidHost.wifiWithInternet(context)
        context.dataStore.edit { it.clear() }
        ports.writeTo(context)
        MenuRepository(context).setTransportMode(3)   // direct + internet
        MenuRepository(context).setInternetEnabled(true)
        // The service is created directly, not launched, and its instance is taken from the
        // LocalBinder that onBind returns.
        controller = Robolectric.buildService(MeshService::class.java, Intent(context, MeshService::class.java)).create()
        service = (controller.get().onBind(Intent()) as MeshService.LocalBinder).service
        license = LicenseManager.getInstance(context)
        // Tests need both the TCP transport for Bob and a running internet transport for the
        // relay, so setUp waits for both.
        waitFor("transports") { service.tcpTransport != null && service.internetTransport?.isRunning == true }
        bob = TestPeer(context, "ND-PEER-BOB", ports) { service }
        bob.meet()
        // Bob must be among the connected peers before the tests send to him or expect the service
        // to ask him.
        waitFor("bob in reach") { bob.id in service.allConnectedPeers }
    }

    @After
    fun tearDown() {
        serverInet?.stop()
        bob.tcp.stop()
        controller.destroy()
        relay.stop()
        licence.stop()
        HostNames.unmap("mesh-relay.example")
        HostNames.unmap("api.example")
        TestHost.closeDatabase()
    }

    /**
     * TestHost.waitFor with the limit fixed at 15 000 ms.
     */
    private fun waitFor(what: String = "condition", check: suspend () -> Boolean) = TestHost.waitFor(what, 15_000, check)

    /** Gives a message the service handles on its own threads the time to be handled (to see it change nothing). */
    private fun settle() = Thread.sleep(1_000)

    private fun extensionBroadcasts() = shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents
        .count { it.action == "app.calvotra.mesh.REGISTRATION_EXTENSION" }

    /** What the licence server's last answer stored: this device's elevated role, or the peers it names elevated. */
    private fun serverSaid(elevated: Boolean = false, elevatedPeer: String? = null) {
        // Writes the licence prefs as a server answer would; the elevated flag is always written,
        // false by default, which also clears an earlier true.
        val prefs = SecurePrefs.get(context, "calvotra_license").edit().putBoolean("elevated_status", elevated)
        if (elevatedPeer != null) {
            // Peers are named by the lowercase hex SHA-256 of their system id, each byte printed
            // as two digits, so the set holds 64-character strings, not ids.
            val hash = MessageDigest.getInstance("SHA-256").digest(elevatedPeer.toByteArray()).joinToString("") { "%02x".format(it) }
            // Only written when a peer is named; otherwise any earlier peer_hash_set stays as it
            // was.
            prefs.putStringSet("peer_hash_set", setOf(hash))
        }
        prefs.commit()
    }

    @Test
    fun extensionIssuedHereReachesLicenseManagerAndThePeerAndIsRevoked() {
        // Thirty days ahead in milliseconds: 30 × 24 × 3 600 000 = 2 592 000 000.
        val until = System.currentTimeMillis() + 30 * 24 * 3_600_000L

        // a device the server did not make elevated issues none
        MeshService.sendRegistrationExtension(context, until)
        deliverStartedServices(service)
        // Nothing is sent in this case, so there is no packet to wait for; settle gives the
        // service time to act before the absence is checked.
        settle()
        assertEquals(0L, license.getRegistrationExtension())
        assertTrue(bob.received.none { it.type == MessageType.REGISTRATION_EXTENSION })

        serverSaid(elevated = true)
        MeshService.sendRegistrationExtension(context, until)
        deliverStartedServices(service)
        // Issued here, the extension targets Bob and is also recorded locally with this device as
        // issuer, then announced by one broadcast.
        val sent = bob.next(MessageType.REGISTRATION_EXTENSION).registrationExtension
        assertEquals(until, sent.extensionUntil)
        assertEquals(bob.id, sent.targetSystemId)
        assertEquals(service.myId, sent.issuedBy)
        assertEquals(until, license.getRegistrationExtension())
        assertEquals(service.myId, license.getRegistrationExtensionIssuedBy())
        waitFor("broadcast") { extensionBroadcasts() == 1 }

        MeshService.revokeRegistrationExtension(context)
        deliverStartedServices(service)
        // Revoking sends Bob an extension of 0 and clears the local one; the count reaches 2
        // because the first broadcast stays in the recorded list.
        assertEquals(0L, bob.next(MessageType.REGISTRATION_EXTENSION).registrationExtension.extensionUntil)
        assertEquals(0L, license.getRegistrationExtension())
        waitFor("broadcast") { extensionBroadcasts() == 2 }
    }

    private fun bobExtends(until: Long) = bob.send(service.myId, MessageType.REGISTRATION_EXTENSION, {
        // The inner msgId is built from until, so the two calls with the same date in the next
        // test carry the same inner msgId.
        setRegistrationExtension(RegistrationExtensionBody.newBuilder().setTargetSystemId(service.myId).setExtensionUntil(until)
            .setIssuedBy(bob.id).setIssuedAt(System.currentTimeMillis()).setMsgId("x-$until"))
    })

    @Test
    fun extensionFromAPeerCountsOnlyWhenTheServerNamesItElevated() {
        val until = System.currentTimeMillis() + 3_600_000L
        // Bob is not yet named elevated, so this extension is ignored and the licence stays
        // invalid.
        bobExtends(until)
        settle()
        assertEquals(0L, license.getRegistrationExtension())
        assertFalse(license.hasValidLicense())

        // With Bob's hash in the peer set the same extension is taken and hasValidLicense turns
        // true.
        serverSaid(elevatedPeer = bob.id)
        bobExtends(until)
        // LicenseManager writes the date and then its issuer: both are read once both are there
        waitFor("extension") { license.getRegistrationExtension() == until && license.getRegistrationExtensionIssuedBy() != null }
        assertEquals(bob.id, license.getRegistrationExtensionIssuedBy())
        assertTrue(license.hasValidLicense())

        // An extension date of 0 from the same issuer revokes it.
        bobExtends(0L)
        waitFor("revoked") { license.getRegistrationExtension() == 0L }
    }

    private fun bobAnswersRegistration(expiry: Long) = bob.send(service.myId, MessageType.REGISTRATION_RELAY_RESPONSE, {
        // A successful answer whose token is derived from expiry, so the token checked after
        // applying shows which answer was taken.
        setRegistrationRelayResponse(RegistrationRelayResponseBody.newBuilder().setRequesterId(service.myId).setSystemId(service.myId)
            .setSuccess(true).setToken("tok-$expiry").setLicenseExpiry(expiry).setMinNameLen(3))
    })

    @Test
    fun registrationRelayedThroughAPeerIsAppliedOnlyWhenAskedFor() {
        val expiry = System.currentTimeMillis() + 7 * 24 * 3_600_000L
        // Unasked, this answer leaves the expiry at 0.
        bobAnswersRegistration(expiry)
        settle()
        assertEquals(0L, license.getLicenseExpiryTimestamp())

        // Asking Bob first makes the next, identical answer apply, storing both its expiry and its
        // token.
        service.requestRelayedRegistration(bob.id)
        val asked = bob.next(MessageType.REGISTRATION_RELAY_REQUEST).registrationRelayRequest
        assertEquals(service.myId, asked.systemId)
        bobAnswersRegistration(expiry)
        waitFor("licence") { license.getLicenseExpiryTimestamp() == expiry }
        assertEquals("tok-$expiry", license.getLicenseToken())
    }

    @Test
    fun registrationAskedOfThisDeviceIsAnsweredWithTheServersAnswer() {
        bob.send(service.myId, MessageType.REGISTRATION_RELAY_REQUEST, {
            setRegistrationRelayRequest(RegistrationRelayRequestBody.newBuilder().setRequesterId(bob.id).setAndroidId("bob-android")
                .setSystemId(bob.id).setTimestamp(System.currentTimeMillis()))
        })
        // The longer timeout covers the round trip to the licence server before Bob gets the
        // answer.
        val answer = bob.next(MessageType.REGISTRATION_RELAY_RESPONSE, timeoutMs = 20_000).registrationRelayResponse
        assertEquals(bob.id, answer.requesterId)
        // The licence server refuses, so the answer is unsuccessful, yet received shows the
        // request went out with Bob's system and Android ids.
        assertFalse(answer.success)
        assertTrue(licence.received.any { it.optString("system_id") == bob.id && it.optString("android_id") == "bob-android" })
    }

    @Test
    fun withoutTheInternetAConnectedPeerIsAskedAndItsRefusalTaken() {
        // the Wi-Fi loses the internet: the service's next round asks Bob to register it
        AndroidHost.wifi(context)
        assertEquals(service.myId, bob.next(MessageType.REGISTRATION_RELAY_REQUEST, timeoutMs = 20_000).registrationRelayRequest.systemId)
        // Bob relays it, and the licence server's refusal comes back as the relaying side answers (above)
        bob.send(service.myId, MessageType.REGISTRATION_RELAY_RESPONSE, {
            setRegistrationRelayResponse(RegistrationRelayResponseBody.newBuilder().setRequesterId(service.myId).setSystemId(service.myId)
                .setSuccess(false).setError("http_403"))
        })
        // registrationRelayAsked empties once the answer is handled, and the refusal keeps the
        // trial state.
        waitFor("the answer taken") { service.registrationRelayAsked.isEmpty() }
        assertEquals(LicenseManager.LicenseState.TRIAL_ACTIVE, license.getState())
    }

    @Test
    fun feedbackWaitsForTheServerAndReachesItAtTheNextSync() = runBlocking {
        // what MenuFragment starts: the action and the package, which the manifest resolves to the service
        val intent = Intent("app.calvotra.mesh.SEND_FEEDBACK").setPackage(context.packageName)
            .putExtra("feedback_message", "the map is slow").putExtra("feedback_sender", "Alice")
        // Checks that the manifest resolves the action to the service, then calls onStartCommand
        // directly with the same intent.
        assertEquals(MeshService::class.java.name, context.packageManager.resolveService(intent, 0)?.serviceInfo?.name)
        service.onStartCommand(intent, 0, 0)
        val db = MeshDatabase.getInstance(context)
        // kept for the sync, then marked STORED (two writes)
        waitFor("kept") {
            // Both the feedback store and the server chat's row must be seen, with the row's
            // status already STORED.
            MessageStore(context).getFeedbackMessages().size == 1 &&
                db.messageDao().getChatMessagesSync(SecretManager.SERVER_SYSTEM_ID).singleOrNull()?.status == MessageStatus.STORED
        }
        val row = db.messageDao().getChatMessagesSync(SecretManager.SERVER_SYSTEM_ID).single()
        assertEquals("FEEDBACK", row.messageType)
        assertEquals(MessageStatus.STORED, row.status)

        // the server comes onto the relay under its mesh id
        val server = TestHost.otherDevice(context, "server") { ctx ->
            SecurePrefs.get(ctx, "calvotra_crypto_prefs").edit().putString("system_id", SecretManager.SERVER_SYSTEM_ID).commit()
            CryptoManager(ctx).also { it.publicKey } to ctx
        }
        val received = LinkedBlockingQueue<MeshMessage>()
        serverInet = InternetTransportManager(server.second, server.first).apply {
            onMessageReceived = { received.add(it) }
            setRelayEnabled(true)
            start()
        }
        // The service's peer list is refreshed on each try, with a short pause, until the server's
        // id shows among the relay's peers.
        waitFor("server on the relay") {
            service.internetTransport!!.refreshPeersListNow()
            Thread.sleep(200)
            service.internetTransport!!.hasPeerWithSystemId(SecretManager.SERVER_SYSTEM_ID)
        }

        MeshService.syncWebMessages(context)
        deliverStartedServices(service)
        // Polls in 15-second steps until a FEEDBACK arrives; a null from poll ends the sequence,
        // and first then throws, failing the test.
        val feedback = generateSequence { received.poll(15, TimeUnit.SECONDS) }.first { it.type == MessageType.FEEDBACK }
        assertEquals(row.msgId, feedback.msgId)
        assertEquals("the map is slow", feedback.feedback.message)
        assertEquals("Alice", feedback.feedback.senderName)
        waitFor("sent") { MessageStore(context).getFeedbackMessages().isEmpty() }
        // After sending, the feedback store is empty and the row's status is SENDING, not
        // DELIVERED, since no acknowledgment from the server is sent here.
        assertEquals(MessageStatus.SENDING, db.messageDao().getMessage(row.msgId)!!.status)
    }
}
