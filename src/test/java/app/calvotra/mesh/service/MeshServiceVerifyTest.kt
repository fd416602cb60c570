/*
 * Runs a MeshService and TestPeer instances over loopback and tests in-person verification in both
 * directions, with approval, refusal and revocation. It also covers a queued approval for a peer
 * that is not connected, the phone profile under each visibility, first-contact chat permission,
 * and survival mode on low battery. Static MeshService calls take only a context, so each is
 * followed by deliverStartedServices(service). PendingVerifyAndBatteryCheck is run by hand where a
 * test needs its pass at once. Peers here are met but not marked verified.
 */
package app.calvotra.mesh.service

import android.content.ComponentName
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.BatteryManager
import app.calvotra.mesh.TestHost
import app.calvotra.mesh.TestHost.deliverStartedServices
import app.calvotra.mesh.TestHost.waitFor
import app.calvotra.mesh.crypto.ChatPermissionManager
import app.calvotra.mesh.crypto.CryptoManager
import app.calvotra.mesh.crypto.SecurePrefs
import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.entity.MessageStatus
import app.calvotra.mesh.data.entity.PeerEntity
import app.calvotra.mesh.data.prefs.MenuRepository
import app.calvotra.mesh.proto.MessageType
import app.calvotra.mesh.proto.PhoneProfileBody
import app.calvotra.mesh.proto.VerifyConfirmBody
import app.calvotra.mesh.proto.VerifyRevokeBody
import app.calvotra.mesh.util.SurvivalMode
import com.google.protobuf.ByteString
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

/** Verification in person, the phone profile and first contact between the service and a second peer on loopback. */
@RunWith(RobolectricTestRunner::class)
class MeshServiceVerifyTest {
    private lateinit var context: Context
    private lateinit var controller: ServiceController<MeshService>
    private lateinit var service: MeshService
    private lateinit var db: MeshDatabase
    private val ports = LanPorts()
    /**
     * Set by meet so tearDown can stop whichever peer a test created; it stays null in tests that
     * meet no one.
     */
    private var peer: TestPeer? = null

    @Before
    fun setUp() = runBlocking {
        context = RuntimeEnvironment.getApplication()
        controller = startLanService(context, ports)
        service = controller.get()
        db = MeshDatabase.getInstance(context)
    }

    @After
    fun tearDown() {
        peer?.tcp?.stop()
        controller.destroy()
        TestHost.closeDatabase()
    }

    /**
     * The default id is Bob; the delayed-approval test passes Carol's id so that her row, made
     * earlier, is reused.
     */
    private fun meet(id: String = "ND-PEER-BOB"): TestPeer {
        val p = TestPeer(context, id, ports) { service }.also { peer = it }
        p.meet()
        return p
    }

    /**
     * The peer sends VERIFY_CONFIRM naming itself with its own public key; send's return value is
     * the message id, used below to find the kept request.
     */
    private fun TestPeer.confirm(approved: Boolean) = send(service.myId, MessageType.VERIFY_CONFIRM, {
        setVerifyConfirm(VerifyConfirmBody.newBuilder().setPeerId(id).setPeerName("Bob")
            .setPublicKey(ByteString.copyFrom(crypto.publicKey)).setApproved(approved))
    })

    /**
     * Every VERIFY_RESULT broadcast so far, checked by its verify_peer_id and verify_success
     * extras.
     */
    private fun verifyResults() = shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.filter { it.action == MeshService.ACTION_VERIFY_RESULT }

    @Test
    fun verifyRequestApprovedByThePeerMarksItVerifiedAndUnpairClearsIt() = runBlocking {
        val bob = meet()
        MeshService.verifyPeer(context, bob.id)
        deliverStartedServices(service)
        val request = bob.next(MessageType.VERIFY_CONFIRM).verifyConfirm
        // The request carries this device's public key, compared as lists because ByteArray
        // equality checks identity.
        assertEquals(service.cryptoManager.publicKey.toList(), request.publicKey.toByteArray().toList())

        bob.confirm(approved = true)
        waitFor("verified") { db.peerDao().getPeer(bob.id)?.isVerified == true }
        waitFor("VERIFY_RESULT") { verifyResults().any { it.getStringExtra("verify_peer_id") == bob.id && it.getBooleanExtra("verify_success", false) } }

        // Unpairing sends VERIFY_REVOKE with this device's id and clears the flag here; the flag
        // is read only after Bob has the revoke.
        MeshService.verifyUnpair(context, bob.id)
        deliverStartedServices(service)
        assertEquals(service.myId, bob.next(MessageType.VERIFY_REVOKE).verifyRevoke.peerId)
        assertFalse(db.peerDao().getPeer(bob.id)!!.isVerified)
    }

    @Test
    fun refusedRequestReportsFailure() = runBlocking {
        val bob = meet()
        MeshService.verifyPeer(context, bob.id)
        deliverStartedServices(service)
        bob.next(MessageType.VERIFY_CONFIRM)
        bob.confirm(approved = false)
        waitFor("VERIFY_RESULT") { verifyResults().any { it.getStringExtra("verify_peer_id") == bob.id } }
        // single() requires exactly one VERIFY_RESULT, and the default of true makes a missing
        // extra fail the check.
        assertFalse(verifyResults().single().getBooleanExtra("verify_success", true))
        assertFalse(db.peerDao().getPeer(bob.id)!!.isVerified)
    }

    @Test
    fun peersRequestWaitsForTheUserAndTheApprovalIsSentAndRevocable() = runBlocking {
        val bob = meet()
        // An approval Bob sends unasked is not taken as verification; it is kept as a request
        // message for the user.
        val asked = bob.confirm(approved = true)
        waitFor("request kept") { db.messageDao().getMessage(asked)?.messageType == "VERIFY_CONFIRM:request" }
        assertFalse(db.peerDao().getPeer(bob.id)!!.isVerified)

        MeshService.verifyApprove(context, bob.id)
        deliverStartedServices(service)
        assertTrue(bob.next(MessageType.VERIFY_CONFIRM).verifyConfirm.approved)
        waitFor("verified") { db.peerDao().getPeer(bob.id)?.isVerified == true }
        // Approving marks that kept request as handled.
        assertTrue(db.messageDao().getMessage(asked)!!.verificationRequestHandledAt != null)

        // A revoke from the peer clears the flag without the user acting.
        bob.send(service.myId, MessageType.VERIFY_REVOKE, { setVerifyRevoke(VerifyRevokeBody.newBuilder().setPeerId(bob.id)) })
        waitFor("unverified") { db.peerDao().getPeer(bob.id)?.isVerified == false }
    }

    @Test
    fun approvalForAPeerOutOfReachGoesOutWhenItIsBack() = runBlocking {
        val carolId = "ND-PEER-CAROL"
        // Carol's key is made in another device context whose system id is set before
        // CryptoManager is built.
        val carolKey = TestHost.otherDevice(context, carolId) { ctx ->
            SecurePrefs.get(ctx, "calvotra_crypto_prefs").edit().putString("system_id", carolId).commit()
            CryptoManager(ctx).publicKey
        }
        // Carol has a row and a key but no connection, so the approval cannot go out yet.
        db.peerDao().upsert(PeerEntity(systemId = carolId, displayName = "Carol", publicKey = carolKey))
        MeshService.verifyApprove(context, carolId)
        deliverStartedServices(service)
        // The approval waits as a SENDING message in Carol's chat.
        waitFor("answer waits") { db.messageDao().getAllMessagesInChat(carolId).any { it.status == MessageStatus.SENDING } }

        val carol = meet(carolId)
        // The check is run by hand once Carol is met, so it sends the waiting approval at once.
        PendingVerifyAndBatteryCheck(service).run()
        assertTrue(carol.next(MessageType.VERIFY_CONFIRM).verifyConfirm.approved)
        // There is exactly one message in Carol's chat, now DELIVERED.
        assertEquals(MessageStatus.DELIVERED, db.messageDao().getAllMessagesInChat(carolId).single().status)
    }

    @Test
    fun phoneProfilesFollowTheVisibilityAndThePeersLandsOnItsRow() = runBlocking {
        val settings = MenuRepository(context)
        settings.setPhoneNumber("+3612345678")
        // With visibility PUBLIC, the number goes to a peer as soon as it connects.
        settings.setVisPhone(MenuRepository.StatusVisibility.PUBLIC)
        // a peer gets the profile when it connects, and again when the settings change
        val bob = meet()
        assertEquals("+3612345678", bob.next(MessageType.PHONE_PROFILE).phoneProfile.phoneNumber)
        // Bob is not verified in this test, so under VERIFIED visibility the resent profile
        // carries an empty number.
        settings.setVisPhone(MenuRepository.StatusVisibility.VERIFIED)
        MeshService.broadcastPhoneProfile(context)
        deliverStartedServices(service)
        assertEquals("", bob.next(MessageType.PHONE_PROFILE).phoneProfile.phoneNumber)

        // A peer's profile stores its number on that peer's row.
        bob.send(service.myId, MessageType.PHONE_PROFILE, { setPhoneProfile(PhoneProfileBody.newBuilder().setPhoneNumber("+3698765432").setVisibility("PUBLIC")) })
        waitFor("phone on the peer row") { db.peerDao().getPeer(bob.id)?.phoneNumber == "+3698765432" }
    }

    @Test
    fun firstContactApprovedHereReachesThePeer() = runBlocking {
        val bob = meet()
        // The device's system id in MenuRepository is set to the service's id before
        // ChatPermissionManager is used.
        MenuRepository(context).setSystemId(service.myId)
        // Approving here sends an approved CHAT_PERMISSION_RESPONSE to Bob and sets chatApproved
        // on his row.
        ChatPermissionManager(context, MenuRepository(context)).approveChat(bob.id)
        deliverStartedServices(service)
        assertTrue(bob.next(MessageType.CHAT_PERMISSION_RESPONSE).chatPermissionResponse.approved)
        assertTrue(db.peerDao().getPeer(bob.id)!!.chatApproved)
    }

    @Test
    fun firstContactRequestWhoseServiceStartFailedIsSentOnTheNextTry() = runBlocking {
        val bob = meet()
        MenuRepository(context).setSystemId(service.myId)
        // A context whose startService throws stands for a refused background start.
        val refused = object : ContextWrapper(context) {
            override fun startService(service: Intent?): ComponentName? = throw IllegalStateException("background start not allowed")
        }
        // sendPermissionRequest reports the failed start as false, and the next call, with the
        // real context, returns true and the request reaches Bob.
        assertFalse(ChatPermissionManager(refused, MenuRepository(context)).sendPermissionRequest(bob.id, "Bob"))
        assertTrue(ChatPermissionManager(context, MenuRepository(context)).sendPermissionRequest(bob.id, "Bob"))
        deliverStartedServices(service)
        assertEquals(service.myId, bob.next(MessageType.CHAT_PERMISSION_REQUEST).chatPermissionRequest.requesterId)
    }

    @Test
    fun lowBatteryTurnsSurvivalModeOn() = runBlocking {
        val battery = context.getSystemService(BatteryManager::class.java)
        // 10 percent capacity while not charging is the state under test.
        shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 10)
        shadowOf(battery).setIsCharging(false)
        try {
            PendingVerifyAndBatteryCheck(service).run()
            assertTrue(MenuRepository(context).getSurvivalModeSync())
        } finally {
            // Survival mode is switched off and refreshed in finally, so a failed assertion still
            // leaves it off.
            MenuRepository(context).setSurvivalMode(false)
            SurvivalMode.refresh(context)
        }
    }
}
