/*
 * Exercises the admin screens reached from the Modules tab: granting and revoking a role, settling
 * two conflicting role reports, and the traffic counters, plus what happens when the elevated flag
 * is missing. Each admin test first stores the elevated flag in secure prefs and then starts the
 * app. It expands the admin header and taps a row through openAdmin, drives that screen's views
 * and dialogs, and checks both the UI and what the peer or the database received. Setup clears the
 * licence singleton before the inherited setup runs, and teardown clears it again after the
 * inherited teardown, so no licence state carries from one test to the next.
 */
package app.calvotra.mesh.ui.admin

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.calvotra.mesh.AndroidHost
import app.calvotra.mesh.R
import app.calvotra.mesh.TestHost
import app.calvotra.mesh.crypto.CryptoManager
import app.calvotra.mesh.crypto.SecretManager
import app.calvotra.mesh.crypto.SecurePrefs
import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.entity.StoreForwardEntity
import app.calvotra.mesh.data.prefs.MenuRepository
import app.calvotra.mesh.data.sync.SyncRegistry
import app.calvotra.mesh.license.LicenseManager
import app.calvotra.mesh.proto.ChatAckBody
import app.calvotra.mesh.proto.KeyExchangeBody
import app.calvotra.mesh.proto.MeshMessage
import app.calvotra.mesh.proto.MessageType
import app.calvotra.mesh.proto.TrustGrantBody
import app.calvotra.mesh.transport.InternetTransportManager
import app.calvotra.mesh.ui.modules.ModulesHost
import app.calvotra.mesh.util.TrafficPrioritizer
import com.google.protobuf.ByteString
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubs.host.HostNames
import stubs.relay.RelayServer
import java.util.UUID

/**
 * The admin screens from the Modules tab's admin section of the launched app, on a device whose
 * licence registration stored the elevated role, with Bob on the other side.
 */
@RunWith(RobolectricTestRunner::class)
class AdminScreensTest : ModulesHost() {
    /**
     * Only the traffic test creates the relay; in the other tests it stays null and the cleanup's
     * ?. calls do nothing.
     */
    private var relay: RelayServer? = null
    /**
     * Kept as a field, not a local, so teardown can still stop the peer-side transport when a test
     * fails partway.
     */
    private var bobInet: InternetTransportManager? = null

    @Before
    override fun setUp() {
        // Cleared before the inherited setup so that a licence manager left over from an earlier
        // test is never reused.
        TestHost.clearSingleton(LicenseManager::class.java)
        super.setUp()
        // This cleanup goes into the inherited stops list and is run from there; it stops the
        // relay and removes the host-name mapping added by the traffic test.
        stops += {
            relay?.stop()
            HostNames.unmap("mesh-relay.example")
        }
    }

    /** Bob's relay transport stops before the app closes; the licence singleton is forgotten last. */
    @After
    override fun tearDown() {
        // The ?. skips this in every test except the traffic test, which is the only one that
        // builds the transport.
        bobInet?.stop()
        super.tearDown()
        TestHost.clearSingleton(LicenseManager::class.java)
    }

    /** What the licence server's registration answer stores for a device it made elevated. */
    private fun elevated() {
        // commit() rather than apply() writes the flag synchronously, so it is stored before the
        // test goes on to start the app.
        SecurePrefs.get(context, "calvotra_license").edit().putBoolean("elevated_status", true).commit()
    }

    /**
     * The admin header is the first module row that contains text_module_header; the result is
     * null when no such row exists, which the last test checks.
     */
    private fun header(): View? = moduleRows().firstOrNull { it.findViewById<View?>(R.id.text_module_header) != null }

    /** Opens the admin section (its header) and taps the row [title]; builds the screen it started. */
    private fun <T : Activity> openAdmin(title: Int, cls: Class<T>): T {
        // The !! makes the test fail right here when the admin section is missing, before open
        // searches for the row.
        header()!!.performClick()
        return open(title, cls)
    }

    /**
     * Joining all of a view's visible texts with " | " lets a single substring check cover every
     * label in a row.
     */
    private fun texts(view: View) = AndroidHost.visibleTexts(view).joinToString(" | ")

    /** The audit log dialog's lines (it is closed again). */
    private fun auditLines(trust: Activity): List<String> {
        trust.findViewById<View>(R.id.btn_audit).performClick()
        // The log opens asynchronously, so the wait lasts until the newest dialog is an
        // AlertDialog that is showing and has a list.
        AndroidHost.waitFor("audit log") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.let { it.isShowing && it.listView != null } == true }
        val d = dialog()
        // Each adapter item is read as a string, and the dialog is dismissed afterwards so a later
        // getLatestDialog lookup finds the next dialog instead of this one.
        return (0 until d.listView.adapter.count).map { d.listView.adapter.getItem(it).toString() }.also { d.dismiss() }
    }

    @Test
    fun aRoleGrantedAndRevokedReachesThePeerAndTheAuditLog() {
        elevated()
        val bob = startWithBob()
        val trust = openAdmin(R.string.module_trust, TrustManagerActivity::class.java)

        trust.findViewById<View>(R.id.btn_grant).performClick()
        AndroidHost.waitFor("grant dialog") { ShadowDialog.getLatestDialog()?.findViewById<View?>(R.id.tr_role_spinner) != null }
        dialog().apply {
            // Spinner position 3 reaches the peer as role 3, and the list then shows the
            // coordinator label for it.
            findViewById<Spinner>(R.id.tr_role_spinner)!!.setSelection(3)
            findViewById<EditText>(R.id.tr_scope_edit)!!.setText("North village")
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        val grant = bob.arrived(MessageType.TRUST_GRANT).trustGrant
        // A grant carries action 0; the revoke checked further down carries action 1 under the
        // same grantId.
        assertEquals(listOf<Any>(bob.id, 3, "North village", myId, 0), listOf(grant.subjectId, grant.role, grant.scope, grant.grantedBy, grant.action))
        val coordinator = trust.getString(R.string.tr_role_coordinator)
        AndroidHost.waitFor("role listed") { rows(trust, R.id.recycler_trust).any { coordinator in texts(it) } }
        // An audit line holds "GRANT", the last 8 characters of the subject id, "r" followed by
        // the role number, and the scope, all separated by two spaces.
        assertTrue(auditLines(trust).single().contains("GRANT  ${bob.id.takeLast(8)}  r3  North village"))

        rows(trust, R.id.recycler_trust).single().findViewById<View>(R.id.tr_item_revoke).performClick()
        // Revoking sends a second TRUST_GRANT with the same grantId and action 1, not a new grant.
        assertEquals(grant.grantId to 1, bob.arrived(MessageType.TRUST_GRANT).trustGrant.let { it.grantId to it.action })
        // The return@waitFor false keeps the wait going while the list does not yet hold exactly
        // one row.
        AndroidHost.waitFor("shown revoked") { trust.getString(R.string.tr_state_revoked) in texts(rows(trust, R.id.recycler_trust).singleOrNull() ?: return@waitFor false) }
        // After splitting on double spaces, field 1 is the action word; the log lists the grant
        // first and the revoke second.
        assertEquals(listOf("GRANT", "REVOKE"), auditLines(trust).map { it.split("  ")[1] })
    }

    @Test
    fun twoConflictingReportsShowAsAConflictAndResolvingOneSettlesIt() = runBlocking {
        elevated()
        val bob = startWithBob()
        val sync = openAdmin(R.string.module_sync_mgr, SyncManagerActivity::class.java)
        // With no reports received yet, the screen shows its empty view.
        assertTrue(sync.findViewById<View>(R.id.sm_empty).isShown)

        // Carol's role, as Bob reports it (his grant) and as Dan's grant, passed on by Bob, reports it
        val dan = TestHost.otherDevice(context, "ND-PEER-DAN") { CryptoManager(it).also { c -> c.publicKey } }
        fun report(from: String, crypto: CryptoManager, role: Int) {
            val now = System.currentTimeMillis()
            val grantId = UUID.randomUUID().toString()
            // The signed bytes are the grant fields joined by "|" in the order grantId, subject,
            // role, scope, grantedBy, issuedAt, followed by two zero fields. The signature and the
            // signer's public key both travel in the body.
            val signed = "$grantId|ND-PEER-CAROL|$role|*|$from|$now|0|0".toByteArray()
            val body = TrustGrantBody.newBuilder().setGrantId(grantId).setSubjectId("ND-PEER-CAROL").setRole(role).setScope("*")
                .setGrantedBy(from).setIssuedAt(now).setSignature(ByteString.copyFrom(crypto.sign(signed)))
                .setSignerPublicKey(ByteString.copyFrom(crypto.publicKey))
            // Hop count 0 marks the report as coming straight from the direct peer; 1 marks the
            // second device's report as passed on through that peer.
            bob.send(myId, MessageType.TRUST_GRANT, { setSenderId(from).setTrustGrant(body) }, hops = if (from == bob.id) 0 else 1)
        }
        // Roles 2 and 4 for the same subject under the same kind give the derived role state two
        // differing reports, and that makes the conflict.
        report(bob.id, bob.crypto, 2)
        report("ND-PEER-DAN", dan, 4)
        val db = MeshDatabase.getInstance(context)
        // A single conflict row is expected, and its text must read "2 reports".
        AndroidHost.waitFor("conflict listed") { rows(sync, R.id.recycler_conflicts).size == 1 && "2 reports" in texts(rows(sync, R.id.recycler_conflicts)[0]) }
        assertTrue(db.syncDao().getDerived(SyncRegistry.KIND_ROLE_STATE, "ND-PEER-CAROL")!!.hasConflict)

        // resolved for Dan's value
        rows(sync, R.id.recycler_conflicts)[0].findViewById<View>(R.id.sm_item_resolve).performClick()
        AndroidHost.waitFor("values offered") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.let { it.isShowing && it.listView != null } == true }
        val offered = dialog().listView.adapter.let { a -> (0 until a.count).map { a.getItem(it).toString() } }
        // Each offered item begins with the value, followed by " —" and a description, so the test
        // compares only the part before the dash.
        assertEquals(setOf("2", "4"), offered.map { it.substringBefore(" —") }.toSet())
        // Clicking the item that starts with "4" settles the conflict on the second device's
        // value.
        dialog().listView.performItemClick(null, offered.indexOfFirst { it.startsWith("4") }, 0L)
        // the newest report may already read 4, so the settled state is waited for, not the text alone
        AndroidHost.waitFor("settled") {
            // The DAO read is wrapped in runBlocking because the waitFor condition is a plain
            // lambda.
            runBlocking { db.syncDao().getDerived(SyncRegistry.KIND_ROLE_STATE, "ND-PEER-CAROL")!!.hasConflict.not() } &&
                "Latest: 4" in texts(rows(sync, R.id.recycler_conflicts)[0])
        }
    }

    @Test
    fun trafficCountersMoveAsMessagesAreSentAcknowledgedAndExpire() = runBlocking {
        elevated()
        // the relay (its stand-in) over the host's Wi-Fi, Bob on it
        relay = RelayServer(SecretManager.APP_API_KEY, pollHoldMs = 500)
        // start() returns the relay's port; the relay host name is mapped to loopback on that
        // port.
        HostNames.map("mesh-relay.example", "http://127.0.0.1:${relay!!.start()}")
        // Wi-Fi with internet, the Bluetooth-plus-internet mode and internet switched on are all
        // set before start(), so the service brings up its internet transport, which is awaited
        // below.
        AndroidHost.wifiWithInternet(context)
        MenuRepository(context).setTransportMode(MenuRepository.TRANSPORT_BLUETOOTH_INTERNET)
        MenuRepository(context).setInternetEnabled(true)
        start()
        val svc = service!!.get()
        AndroidHost.waitFor("service on the relay") { svc.internetTransport?.isRunning == true }
        // a packet kept for store and forward whose time is up
        val expired = TrafficPrioritizer.Monitor.expired.get()
        // expiresAt is 2 ms after the epoch and so long past; this entry can only be counted as
        // expired.
        MeshDatabase.getInstance(context).storeForwardDao().insert(StoreForwardEntity(id = "old", recipientId = "ND-PEER-GONE",
            payload = byteArrayOf(1), timestamp = 1L, expiresAt = 2L))
        val bobId = "ND-PEER-BOB-NET"
        val (crypto, bobCtx) = TestHost.otherDevice(context, bobId) { ctx ->
            SecurePrefs.get(ctx, "calvotra_crypto_prefs").edit().putString("system_id", bobId).commit()
            CryptoManager(ctx).also { it.publicKey } to ctx
        }
        val got = java.util.concurrent.LinkedBlockingQueue<MeshMessage>()
        val inet = InternetTransportManager(bobCtx, crypto).also { bobInet = it }
        inet.onMessageReceived = { got.add(it) }
        inet.setRelayEnabled(true)
        inet.start()
        AndroidHost.waitFor("Bob sees the service", 15_000) { inet.hasPeerWithSystemId(myId) }
        // bobSends wraps every peer message the same way (version 1, a fresh msgId, the current
        // timestamp, maxHops 6); fill adds the body.
        fun bobSends(type: MessageType, fill: MeshMessage.Builder.() -> Unit) = inet.sendToPeer(myId, MeshMessage.newBuilder().setVersion(1)
            .setType(type).setSenderId(bobId).setRecipientId(myId).setMsgId(UUID.randomUUID().toString())
            .setTimestamp(System.currentTimeMillis()).setMaxHops(6).apply(fill).build())
        val now = System.currentTimeMillis()
        bobSends(MessageType.KEY_EXCHANGE) {
            // The signature covers the bytes of "id|timestamp|" followed by the public key bytes.
            setKeyExchange(KeyExchangeBody.newBuilder().setSystemId(bobId).setTimestamp(now).setPublicKey(ByteString.copyFrom(crypto.publicKey))
                .setSignature(ByteString.copyFrom(crypto.sign("$bobId|$now|".toByteArray() + crypto.publicKey))))
        }
        AndroidHost.waitFor("service's key at Bob", 15_000) { got.any { it.type == MessageType.KEY_EXCHANGE } }

        val traffic = openAdmin(R.string.module_traffic_mgr, TrafficManagerActivity::class.java)
        // This reads the number after "P2 " up to the next space; for example, a text containing
        // "P2 7 " gives 7.
        val sentP2 = { traffic.findViewById<TextView>(R.id.tm_sent).text.toString().substringAfter("P2 ").substringBefore(" ").toInt() }
        // shown parses the last space-separated token of a counter row, so a text ending in " 12"
        // gives 12.
        val shown = { row: Int -> traffic.findViewById<TextView>(row).text.toString().substringAfterLast(' ').toInt() }
        val before = sentP2()
        val acked = shown(R.id.tm_acked)
        // each message Bob acknowledges counts once; the second time he also acks one that never went over the relay
        for (round in 1..2) {
            val msgId = svc.sendChatMessage(bobId, "over the relay $round")
            AndroidHost.waitFor("chat at Bob", 15_000) { got.any { it.msgId == msgId } }
            // The unknown ack is sent before the real one, so if it were counted, the wait for the
            // starting value plus 2 would see plus 3 instead.
            if (round == 2) bobSends(MessageType.CHAT_ACK) { setChatAck(ChatAckBody.newBuilder().setMsgId("not-relayed")) }
            bobSends(MessageType.CHAT_ACK) { setChatAck(ChatAckBody.newBuilder().setMsgId(msgId)) }
            AndroidHost.waitFor("acknowledged $round", 15_000) { shown(R.id.tm_acked) == acked + round }
        }
        assertEquals(acked + 2, TrafficPrioritizer.Monitor.acked.get())
        // The test checks for at least two because each round's chat is counted as a P2 send.
        assertTrue(sentP2() >= before + 2)
        // The longer timeout leaves time for the service to process the store-and-forward entry
        // that has already expired.
        AndroidHost.waitFor("expired counted", 20_000) { shown(R.id.tm_expired) > expired }
    }

    @Test
    fun withoutTheElevatedRoleTheSectionIsAbsentAndTheScreensFinish() {
        // The elevated flag is never stored here, so the app starts without the admin role.
        start()
        // moduleRows() is called so the rows are built before header() looks through them.
        moduleRows()
        assertEquals(null, header())
        for (cls in listOf(TrustManagerActivity::class.java, SyncManagerActivity::class.java, TrafficManagerActivity::class.java)) {
            // opened directly (by its class): it finishes in onCreate, as Android then destroys it
            val screen = Robolectric.buildActivity(cls).create()
            assertTrue(cls.simpleName, screen.get().isFinishing)
            screen.destroy()
        }
    }
}
