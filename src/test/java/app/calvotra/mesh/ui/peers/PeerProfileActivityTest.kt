/*
 * Launches the app, meets Bob over the LAN and has him send a discovery packet (name and custom
 * status) and then a phone profile, waiting on the database after each. openProfile reaches the
 * profile screen the way a user does, through the Peers tab, Bob's row and the fourth action. scan
 * drives QrVerificationActivity by returning a fake scanner result. The tests check what the
 * profile shows and the intents its buttons send. They also check that scanning Bob's id starts a
 * verify request whose approval marks him verified. Scanning your own id, unreadable text or a
 * third peer's id must not verify Bob.
 */
package app.calvotra.mesh.ui.peers

import android.app.Activity
import android.content.Intent
import android.text.Spanned
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.calvotra.mesh.AndroidHost
import app.calvotra.mesh.R
import app.calvotra.mesh.TestHost
import app.calvotra.mesh.TestHost.deliverStartedServices
import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.proto.MessageType
import app.calvotra.mesh.proto.PeerDiscoveryBody
import app.calvotra.mesh.proto.PhoneProfileBody
import app.calvotra.mesh.proto.VerifyConfirmBody
import app.calvotra.mesh.service.LanPorts
import app.calvotra.mesh.service.MeshService
import app.calvotra.mesh.service.TestPeer
import app.calvotra.mesh.service.bobWhenUp
import app.calvotra.mesh.ui.call.CallActivity
import app.calvotra.mesh.ui.chat.ChatActivity
import app.calvotra.mesh.ui.verification.QrVerificationActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.protobuf.ByteString
import com.google.zxing.client.android.Intents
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** A peer's profile opened from the Peers tab of the launched app, and verification in person by its QR code. */
@RunWith(RobolectricTestRunner::class)
class PeerProfileActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var bob: TestPeer
    private lateinit var service: MeshService
    private val screens = mutableListOf<ActivityController<*>>()
    /**
     * Starts as a no-op and is replaced in setUp once the service exists, so the service is always
     * closed together with the screens.
     */
    private var close: () -> Unit = {}

    @Before
    fun setUp() = runBlocking {
        // LAN-only ports are written before the launch, so the app starts on the loopback LAN that
        // Bob uses.
        val ports = LanPorts().also { it.writeLanOnly(app) }
        val (main, svc) = AndroidHost.launch(app)
        // main is the first entry, which openProfile reads back as screens[0].
        screens += main
        // The closure reads screens when tearDown runs it, so screens opened later in a test are
        // closed too, newest first.
        close = { AndroidHost.close(svc, *screens.reversed().toTypedArray()) }
        service = svc!!.get()
        // a device id as CryptoManager makes them: what the peer's QR code shows
        bob = bobWhenUp(app, ports, service, "ND-b0b0-5eed-0000-1111-2222-3333-4444-5555")
        bob.meet()
        // Bob announces a name and a custom status; the profile test expects both on screen.
        bob.send(service.myId, MessageType.PEER_DISCOVERY, {
            setPeerDiscovery(PeerDiscoveryBody.newBuilder().setPeerId(bob.id).setPeerName("Bobby").setUserStatus(4).setCustomStatusText("at the shelter"))
        })
        // the service handles packets concurrently: each lands before the next one changes the same row
        TestHost.waitFor("bob's name") { MeshDatabase.getInstance(app).peerDao().getPeer(bob.id)?.displayName == "Bobby" }
        // The phone profile goes only after the name has landed, because both packets change the
        // same peer row.
        bob.send(service.myId, MessageType.PHONE_PROFILE, { setPhoneProfile(PhoneProfileBody.newBuilder().setPhoneNumber("+3698765432")) })
        // Waiting here means every test starts with the phone number already stored.
        TestHost.waitFor("bob's profile") { MeshDatabase.getInstance(app).peerDao().getPeer(bob.id)?.phoneNumber != null }
    }

    @After
    fun tearDown() {
        // Bob stops before the service closes, and the database closes after both.
        bob.tcp.stop()
        close()
        TestHost.closeDatabase()
    }

    /** Builds the activity [from] started, as Android would. */
    private fun <T : Activity> open(from: Activity, cls: Class<T>): T = AndroidHost.started(from, cls).also { screens += it }.get()

    /** The Peers tab, bob's row, "View profile". */
    private fun openProfile(): PeerProfileActivity {
        val main = screens[0].get() as Activity
        // Setting selectedItemId switches the tab the same way a tap on the bottom navigation
        // does.
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.nav_peers
        // The null-safe lookup is needed because the peers list only exists once the fragment's
        // view is built; exactly one row means Bob is listed.
        AndroidHost.waitFor("bob's row") { main.findViewById<RecyclerView?>(R.id.recycler_peers)?.let { AndroidHost.rows(it).size == 1 } == true }
        AndroidHost.rows(main.findViewById(R.id.recycler_peers))[0].performClick()
        AndroidHost.waitFor("peer actions") { AndroidHost.actionsDialog() != null }
        // Position 3 is "View profile": positions 0 to 2 are message, call and push-to-talk, as
        // PeersFragmentTest shows.
        AndroidHost.actionsDialog()!!.listView.performItemClick(null, 3, 3)
        AndroidHost.idle()
        // The profile screen is built from main, which started it.
        return open(main, PeerProfileActivity::class.java)
    }

    private fun scan(qr: QrVerificationActivity, content: String) {
        qr.findViewById<View>(R.id.button_scan_qr).performClick()
        // The scan button starts a scanner for a result; that pending request is taken here so its
        // intent can be answered.
        val scanner = shadowOf(qr).nextStartedActivityForResult
        // Answers the request with RESULT_OK and the content under the scanner's result key, as a
        // real scan would.
        shadowOf(qr).receiveResult(scanner.intent, Activity.RESULT_OK, Intent().putExtra(Intents.Scan.RESULT, content))
        // Idling lets the activity's result handling run before the test checks it.
        AndroidHost.idle()
    }

    @Test
    fun profileShowsWhatThePeerSharedAndOffersItsActions() {
        val profile = openProfile()
        // The name is loaded asynchronously, so the test waits for it before reading the other
        // fields.
        AndroidHost.waitFor("shared name") { profile.findViewById<TextView>(R.id.text_profile_name).text.toString() == "Bobby" }
        assertEquals("at the shelter", profile.findViewById<TextView>(R.id.text_presence_status).text.toString())
        assertEquals("+3698765432", profile.findViewById<TextView>(R.id.text_peer_phone).text.toString())
        // Bob is not verified yet, so the verified badge is hidden.
        assertFalse(profile.findViewById<View>(R.id.layout_verified).isShown)

        profile.findViewById<View>(R.id.button_send_message).performClick()
        // nextStartedActivity takes each started intent off the queue, so every button is checked
        // against its own intent.
        assertEquals(bob.id, shadowOf(profile).nextStartedActivity.getStringExtra("chat_id"))
        profile.findViewById<View>(R.id.btn_call).performClick()
        assertEquals(bob.id, shadowOf(profile).nextStartedActivity.getStringExtra(CallActivity.EXTRA_PEER_ID))
        profile.findViewById<View>(R.id.button_verify).performClick()
        // Only the target class is checked for the verify button; the next test goes through that
        // screen.
        assertEquals(QrVerificationActivity::class.java.name, shadowOf(profile).nextStartedActivity.component?.className)
    }

    @Test
    fun scanningThePeersQrVerifiesItAndTheBadgeShows() = runBlocking {
        val profile = openProfile()
        profile.findViewById<View>(R.id.button_verify).performClick()
        val qr = open(profile, QrVerificationActivity::class.java)
        // The screen shows this device's own id as its QR text; waiting for it ensures the screen
        // is fully set up before the scan.
        AndroidHost.waitFor("own QR") { qr.findViewById<TextView>(R.id.text_qr_system_id).text.toString() == service.myId }

        // Scanning Bob's id, the one he was created with in setUp, is the valid case.
        scan(qr, bob.id)
        // A valid scan closes the QR screen at once.
        assertTrue(qr.isFinishing)
        // Hands the service the commands the QR screen started, so the verify request actually
        // goes out.
        deliverStartedServices(service)
        // The request Bob receives names this device's id.
        val request = bob.next(MessageType.VERIFY_CONFIRM).verifyConfirm
        assertEquals(service.myId, request.peerId)
        // Bob approves with his public key; only then does the profile switch to verified.
        bob.send(service.myId, MessageType.VERIFY_CONFIRM, {
            setVerifyConfirm(VerifyConfirmBody.newBuilder().setPeerId(bob.id).setPeerName("Bobby")
                .setPublicKey(ByteString.copyFrom(bob.crypto.publicKey)).setApproved(true))
        })
        AndroidHost.waitFor("verified mark") { profile.findViewById<View>(R.id.layout_verified).isShown }
        // Once verified, the name is shown as a Spanned text rather than a plain string.
        assertTrue(profile.findViewById<TextView>(R.id.text_profile_name).text is Spanned)
        assertFalse(profile.findViewById<View>(R.id.button_verify).isShown)
    }

    @Test
    fun ownGarbageOrAnotherPeersQrDoesNotVerifyThePeer() = runBlocking {
        val profile = openProfile()
        profile.findViewById<View>(R.id.button_verify).performClick()
        val qr = open(profile, QrVerificationActivity::class.java)
        // deliverStartedServices runs right after this, clearing earlier starts, so the check
        // below sees only what the refused scans started.
        AndroidHost.waitFor("own QR") { qr.findViewById<TextView>(R.id.text_qr_system_id).text.isNotEmpty() }
        deliverStartedServices(service)

        // Scanning your own id is refused with its own toast.
        scan(qr, service.myId)
        assertEquals(qr.getString(R.string.qr_verify_own_id), ShadowToast.getTextOfLatestToast())
        // Text that is not a device id is refused with a different toast.
        scan(qr, "hello world")
        assertEquals(qr.getString(R.string.qr_verify_invalid_id), ShadowToast.getTextOfLatestToast())
        // After both refusals the QR screen stays open.
        assertFalse(qr.isFinishing)
        // Neither refused scan started a service.
        assertEquals(null, shadowOf(app).nextStartedService)

        // carol's QR: bob's approval was not asked for, so it stays a request of his
        scan(qr, "ND-ca01-0000-1111-2222-3333-4444-5555-6666")
        // Carol's scan does start a service command; it is delivered, so any request for Carol is
        // sent.
        deliverStartedServices(service)
        // Bob sends an approval nobody asked him for.
        bob.send(service.myId, MessageType.VERIFY_CONFIRM, {
            setVerifyConfirm(VerifyConfirmBody.newBuilder().setPeerId(bob.id).setPublicKey(ByteString.copyFrom(bob.crypto.publicKey)).setApproved(true))
        })
        val db = MeshDatabase.getInstance(app)
        // The unrequested approval is stored in Bob's chat as a message of type
        // VERIFY_CONFIRM:request.
        TestHost.waitFor("bob's request") { db.messageDao().getAllMessagesInChat(bob.id).any { it.messageType == "VERIFY_CONFIRM:request" } }
        // Bob stays unverified.
        assertFalse(db.peerDao().getPeer(bob.id)!!.isVerified)
    }
}
