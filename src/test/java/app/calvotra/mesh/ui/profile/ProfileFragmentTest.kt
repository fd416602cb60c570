/*
 * Exercises the profile page end to end. setUp clears the preferences, sets the name to Alice,
 * starts the registry and contact-discovery stubs and puts the device on Wi-Fi. Each test calls
 * start, meets any peers it needs, and opens the profile through the avatar menu. It then works
 * the rows and dialogs and checks the effects in preferences, in the stub servers, or in messages
 * a peer receives. dialogAfter, pick and gets wait for async UI and service work. tearDown stops
 * peers, closes the app and servers, and clears the host mappings, preferences and database in
 * that order.
 */
package app.calvotra.mesh.ui.profile

import android.app.Activity
import android.app.AlertDialog as PlatformAlertDialog
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.datastore.preferences.core.edit
import androidx.recyclerview.widget.RecyclerView
import app.calvotra.mesh.AndroidHost
import app.calvotra.mesh.R
import app.calvotra.mesh.TestHost
import app.calvotra.mesh.crypto.PsiClient
import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.prefs.MenuRepository
import app.calvotra.mesh.data.prefs.dataStore
import app.calvotra.mesh.proto.MeshMessage
import app.calvotra.mesh.proto.MessageType
import app.calvotra.mesh.service.LanPorts
import app.calvotra.mesh.service.MeshService
import app.calvotra.mesh.service.TestPeer
import com.google.android.material.appbar.MaterialToolbar
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import stubs.host.HostNames
import stubs.psi.PsiServer
import stubs.registry.RegistryServer
import java.io.File

/** The profile page as a user reaches it: the app started, a tab's avatar menu, its rows and dialogs. */
@RunWith(RobolectricTestRunner::class)
class ProfileFragmentTest {
    private lateinit var context: Application
    private var activity: ActivityController<Activity>? = null
    private var service: ServiceController<MeshService>? = null
    /**
     * Every peer met is collected here, so tearDown can stop all of them.
     */
    private val peers = mutableListOf<TestPeer>()
    private val ports = LanPorts()
    private lateinit var registry: RegistryServer
    private lateinit var psi: PsiServer

    @Before
    fun setUp() = runBlocking {
        context = RuntimeEnvironment.getApplication()
        // Preferences persist between tests, so they are cleared before the name is set.
        context.dataStore.edit { it.clear() }
        ports.writeLanOnly(context)
        // openProfile waits for this name on the page, so every test depends on it.
        MenuRepository(context).setDisplayName("Alice")
        // The stubs run for every test, even ones that never use them, so tearDown can always stop
        // them.
        registry = AndroidHost.startRegistryServer()
        psi = AndroidHost.startPsiServer()
        // on Wi-Fi: the name dialog opens only online
        AndroidHost.wifi(context)
    }

    @After
    fun tearDown() {
        // Peers go first, then the app, then the servers; preferences and database are cleared
        // last.
        peers.forEach { it.tcp.stop() }
        AndroidHost.close(service, activity)
        registry.stop(); psi.stop()
        (RegistryServer.HOSTS + "psi-backend.example").forEach { HostNames.unmap(it) }
        runBlocking { context.dataStore.edit { it.clear() } }
        TestHost.closeDatabase()
    }

    @Test
    fun aNewNameReachesThePeer_anEmptyOneIsRefused() {
        val main = start()
        val bob = meet("ND-PEER-BOB")
        openProfile(main)

        nameDialog(main).let { (dialog, input) ->
            input.setText("")
            dialog.getButton(PlatformAlertDialog.BUTTON_POSITIVE).performClick()
        }
        AndroidHost.waitFor("empty name refused") { ShadowToast.showedToast(main.getString(R.string.onboarding_username_required)) }
        assertEquals("Alice", runBlocking { MenuRepository(main).getDisplayNameSync() })

        nameDialog(main).let { (dialog, input) ->
            input.setText("Alicia")
            dialog.getButton(PlatformAlertDialog.BUTTON_POSITIVE).performClick()
        }
        AndroidHost.waitFor("name shown") { main.findViewById<TextView>(R.id.text_display_name).text == "Alicia" }
        // Bob receives a discovery packet that carries the new name.
        gets(bob, MessageType.PEER_DISCOVERY) { it.peerDiscovery.peerName == "Alicia" }
    }

    @Test
    fun aTakenUsernameShowsAsTaken_aFreeOneRegisters() {
        // "Bobby" is pre-registered to another id, so the availability check reports it as taken.
        registry.register("Bobby", "#bobby", "ND-PEER-BOB")
        val main = start()
        openProfile(main)
        val (dialog, input) = nameDialog(main)
        input.setText("Bobby")
        // Availability is checked while typing, with no press; the test waits for the taken text
        // in the dialog.
        AndroidHost.waitFor("taken") { AndroidHost.dialogTexts(dialog).contains(main.getString(R.string.username_taken)) }
        input.setText("Alicia")
        AndroidHost.waitFor("available") { AndroidHost.dialogTexts(dialog).contains(main.getString(R.string.username_available)) }
        // Confirming a free name registers it under this device's id.
        dialog.getButton(PlatformAlertDialog.BUTTON_POSITIVE).performClick()
        val myId = service!!.get().myId
        AndroidHost.waitFor("registered") { registry.holderOf("Alicia") == myId }
        // The other id keeps its name.
        assertEquals("ND-PEER-BOB", registry.holderOf("Bobby"))
    }

    @Test
    fun aStatusHiddenButForAnExceptionIsSeenByThatPeerOnly() {
        val main = start()
        val bob = meet("ND-PEER-BOB")
        // Carol is on a separate set of ports from ports.another().
        val carol = meet("ND-PEER-CAROL", ports.another())
        // Bob is the only verified peer, so he is the only one offered as an exception.
        runBlocking { MeshDatabase.getInstance(main).peerDao().markVerified(bob.id) }
        openProfile(main)
        main.findViewById<View>(R.id.row_visibility_status).performClick()
        // Status visibility set to hidden; the exceptions row appears only after this.
        pick(0)   // hidden
        AndroidHost.waitFor("exceptions row") { main.findViewById<View>(R.id.row_status_exceptions).isShown }
        main.findViewById<View>(R.id.row_status_exceptions).performClick()
        // The first pick opens "add", and the second chooses from the verified peers.
        pick(0)   // add an exception
        pick(0)   // bob, the one verified peer
        // The stored exceptions for STATUS must be exactly Bob's id.
        AndroidHost.waitFor("exception kept") { runBlocking { MenuRepository(main).getVisExceptionsSync(MenuRepository.VisType.STATUS) } == setOf(bob.id) }

        val dialog = dialogAfter("custom status") {
            // Runs the toolbar's custom status action directly, without opening the menu.
            main.findViewById<MaterialToolbar>(R.id.toolbar_profile).menu.performIdentifierAction(R.id.status_custom, 0)
        }
        AndroidHost.find<EditText>(dialog.window!!.decorView).single().setText("At the shelter")
        dialog.getButton(PlatformAlertDialog.BUTTON_POSITIVE).performClick()

        // Bob, as the exception, gets the custom status and the CUSTOM status value.
        gets(bob, MessageType.PEER_DISCOVERY) {
            it.peerDiscovery.customStatusText == "At the shelter" && it.peerDiscovery.userStatus == MenuRepository.UserStatus.CUSTOM.value
        }
        // Collects everything Carol receives until two seconds pass with no message; the sequence
        // ends when poll returns null.
        val toCarol = generateSequence { carol.received.poll(2, java.util.concurrent.TimeUnit.SECONDS) }
            .filter { it.type == MessageType.PEER_DISCOVERY }.toList()
        assertTrue(toCarol.isNotEmpty())
        // Carol must have been sent discovery, but each packet hides the status: empty text and
        // value 0.
        assertTrue(toCarol.all { it.peerDiscovery.customStatusText == "" && it.peerDiscovery.userStatus == 0 })
    }

    @Test
    fun aCustomStatusChosenFromTheAvatarMenuReachesThePeerAtOnce() {
        // With public visibility, the status reaches every peer with no exception needed.
        runBlocking { MenuRepository(context).setVisStatus(MenuRepository.StatusVisibility.PUBLIC) }
        val main = start()
        val bob = meet("ND-PEER-BOB")
        main.findViewById<View>(R.id.btn_profile).performClick()
        AndroidHost.waitFor("profile menu") { ShadowPopupMenu.getLatestPopupMenu() != null }
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        // Menu items are found by id, not by position: id 0 opens the status picker, another popup
        // menu.
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(0))
        val picker = ShadowPopupMenu.getLatestPopupMenu()
        // Item id 4 in the picker is the custom status, which opens the text dialog.
        val dialog = dialogAfter("custom status") { shadowOf(picker).onMenuItemClickListener.onMenuItemClick(picker.menu.findItem(4)) }
        AndroidHost.find<EditText>(dialog.window!!.decorView).single().setText("At the well")
        dialog.getButton(PlatformAlertDialog.BUTTON_POSITIVE).performClick()

        gets(bob, MessageType.PEER_DISCOVERY) {
            it.peerDiscovery.customStatusText == "At the well" && it.peerDiscovery.userStatus == MenuRepository.UserStatus.CUSTOM.value
        }
    }

    @Test
    fun aPhoneNumberRegistersForContactDiscoveryAndIsRemovedAgain() {
        val main = start()
        openProfile(main)
        val myId = service!!.get().myId
        val phone = "+36301234567"
        // A contact lookup of the number as typed, done as a peer with its own id would do it; it
        // returns found device ids mapped to the number they were found by.
        fun foundByAContact() = runBlocking { PsiClient.discoverContacts(main, listOf("+36 30 123 4567"), "ND-PEER-BOB") }

        dialogAfter("phone") { main.findViewById<View>(R.id.row_edit_phone).performClick() }.let { dialog ->
            AndroidHost.find<EditText>(dialog.window!!.decorView).single().setText("+36 30 123 4567")
            dialog.getButton(PlatformAlertDialog.BUTTON_POSITIVE).performClick()
        }
        // The page shows the number normalized: "+36 30 123 4567" becomes "+36301234567".
        AndroidHost.waitFor("number shown") { main.findViewById<TextView>(R.id.text_phone).text == phone }
        AndroidHost.waitFor("registered") { psi.registeredSystemIds == setOf(myId) }
        // The lookup finds this device and maps it back to the number in the form it was looked
        // up.
        assertEquals(mapOf(myId to "+36 30 123 4567"), foundByAContact())

        // The neutral button of the phone dialog removes the number.
        dialogAfter("phone") { main.findViewById<View>(R.id.row_edit_phone).performClick() }.getButton(PlatformAlertDialog.BUTTON_NEUTRAL).performClick()
        AndroidHost.waitFor("removed") { ShadowToast.showedToast(main.getString(R.string.phone_removed)) }
        AndroidHost.waitFor("not set") { main.findViewById<TextView>(R.id.text_phone).text == main.getString(R.string.phone_not_set_short) }
        // Removal unregisters from the PSI stub, so the same lookup now finds nothing.
        assertTrue(psi.registeredSystemIds.isEmpty())
        assertEquals(emptyMap<String, String>(), foundByAContact())
    }

    @Test
    fun aPickedBackgroundShowsBehindTheAppAndIsRemoved() {
        // A var, because setting the background rebuilds the activity and the old instance is
        // replaced.
        var main = start()
        openProfile(main)
        // A 40×60 single-colour PNG in the cache directory, used as the picked image.
        val picture = File(context.cacheDir, "picked.png").also { f ->
            val bmp = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF2E7D32.toInt()) }
            f.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        main.findViewById<View>(R.id.row_app_background).performClick()
        pick(0)   // choose an image
        val request = shadowOf(main).nextStartedActivityForResult
        // Choosing an image sends a GET_CONTENT request for a result.
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        // the screen is made again with the background behind it
        AndroidHost.waitFor("background") { background(activity!!.get()) != null }
        // The test switches to the rebuilt activity; the one returned by start no longer shows the
        // page.
        main = activity!!.get()
        assertNotNull((background(main)!!.drawable))
        // The stored copy's path is read from preferences; its bytes differ from the picked file.
        val stored = File(runBlocking { MenuRepository(main).getAppBackgroundPathSync() })
        assertTrue(stored.exists() && !stored.readBytes().contentEquals(picture.readBytes()))   // kept encrypted

        AndroidHost.waitFor("profile again") { main.findViewById<View?>(R.id.row_app_background) != null }
        main.findViewById<View>(R.id.row_app_background).performClick()
        // Position 2 in the background list dialog is "remove".
        pick(2)   // remove
        // Removing also deletes the stored file.
        AndroidHost.waitFor("background removed") { background(activity!!.get()) == null && !stored.exists() }
        // The stored path is reset to an empty string.
        assertEquals("", runBlocking { MenuRepository(context).getAppBackgroundPathSync() })
    }

    @Test
    fun aVerifiedPeerIsListedAndItsVerificationRemoved() {
        val main = start()
        val bob = meet("ND-PEER-BOB")
        val db = MeshDatabase.getInstance(main)
        runBlocking { db.peerDao().markVerified(bob.id) }
        openProfile(main)
        // The verified peers list lives inside the dialog, not on the page.
        val list = dialogAfter("verified peers") { main.findViewById<View>(R.id.row_verify_remove).performClick() }.findViewById<RecyclerView>(R.id.verified_peers_list)!!
        AndroidHost.waitFor("bob listed") { list.isShown && AndroidHost.rows(list).size == 1 }
        assertEquals(bob.id, AndroidHost.rows(list)[0].findViewById<TextView>(R.id.item_verified_id).text.toString())

        // The row's remove button asks for confirmation; the positive button revokes.
        dialogAfter("confirm") { AndroidHost.rows(list)[0].findViewById<View>(R.id.item_verified_remove).performClick() }.getButton(PlatformAlertDialog.BUTTON_POSITIVE).performClick()
        // Bob receives a VERIFY_REVOKE; its content is not checked.
        gets(bob, MessageType.VERIFY_REVOKE) { true }
        assertTrue(runBlocking { db.peerDao().getPeer(bob.id)!!.isVerified }.not())
        // With no verified peers left, the list is hidden.
        AndroidHost.waitFor("list empty") { !list.isShown }
    }

    @Test
    fun deletingTheRegistrationReachesTheRegistryAndStartsTheUninstall() {
        val main = start()
        val myId = service!!.get().myId
        // This device is registered as "Alice" before deleting.
        registry.register("Alice", "#alice", myId)
        openProfile(main)
        dialogAfter("confirm") { main.findViewById<View>(R.id.row_delete_registration).performClick() }.getButton(PlatformAlertDialog.BUTTON_POSITIVE).performClick()
        // The result dialog shows after the registry has been asked to delete.
        AndroidHost.waitFor("result") { AndroidHost.dialogTexts(ShadowDialog.getLatestDialog()).contains(main.getString(R.string.uninstall_result_message)) }
        assertNull(registry.holderOf("Alice"))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(PlatformAlertDialog.BUTTON_POSITIVE).performClick()
        // Confirming the result starts the system uninstall for this package.
        AndroidHost.waitFor("uninstall") { shadowOf(main).peekNextStartedActivity()?.action == Intent.ACTION_DELETE }
        assertEquals("package:${main.packageName}", shadowOf(main).nextStartedActivity.dataString)
    }

    private fun start(): Activity {
        val (a, s) = AndroidHost.launch(context)
        activity = a; service = s
        // Waits until the LAN transport exists, so peers met right after can connect.
        AndroidHost.waitFor("LAN transport") { s!!.get().tcpTransport != null }
        return a.get()
    }

    /**
     * The peer reads the service lazily through the lambda; each new peer is recorded in peers
     * before it meets the app.
     */
    private fun meet(id: String, lan: LanPorts = ports): TestPeer =
        TestPeer(context, id, lan) { service!!.get() }.also { peers += it; it.meet() }

    /** The chats tab's avatar (ProfileMenuHelper), then its menu's "Profile" (the menu's profile card opens the username page). */
    private fun openProfile(main: Activity) {
        main.findViewById<View>(R.id.btn_profile).performClick()
        AndroidHost.waitFor("profile menu") { ShadowPopupMenu.getLatestPopupMenu() != null }
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // Item id 1 of the avatar popup opens the profile page.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(1))
        // Nullable lookup: the page may not be built yet when the wait starts.
        AndroidHost.waitFor("profile") { main.findViewById<TextView?>(R.id.text_display_name)?.text == "Alice" }
    }

    private fun nameDialog(main: Activity): Pair<AlertDialog, EditText> {
        val dialog = dialogAfter("name") { main.findViewById<View>(R.id.text_display_name).performClick() }
        // The name dialog must hold exactly one text field.
        return dialog to AndroidHost.find<EditText>(dialog.window!!.decorView).single()
    }

    /** The dialog that [action] opens. */
    private fun dialogAfter(what: String, action: () -> Unit): AlertDialog {
        // Identity comparison: a dialog already showing before the action cannot be mistaken for
        // the new one.
        val before = ShadowDialog.getLatestDialog()
        action()
        // The new dialog must also be showing, not just created.
        AndroidHost.waitFor("$what dialog") { ShadowDialog.getLatestDialog().let { it !== before && it.isShowing } }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    /** Picks item [index] in the list dialog shown now. */
    private fun pick(index: Int) {
        AndroidHost.waitFor("list dialog") { AndroidHost.actionsDialog() != null }
        val dialog = AndroidHost.actionsDialog()!!
        // The item id passed is the position, as a list adapter without stable ids gives.
        dialog.listView.performItemClick(null, index, index.toLong())
        // Waits until the dialog is dismissed, so the next pick cannot hit the same dialog.
        AndroidHost.waitFor("picked") { !dialog.isShowing }
    }

    /** What the screens asked of the service reaches it, until [peer] gets a [type] that [check] accepts. */
    private fun gets(peer: TestPeer, type: MessageType, check: (MeshMessage) -> Boolean) {
        AndroidHost.waitFor("$type at ${peer.id}") {
            // Each attempt first hands the service what the screens started.
            TestHost.deliverStartedServices(service!!.get())
            // Empties the peer's queue; messages that do not match are dropped, so a later gets
            // call only sees newer ones.
            generateSequence { peer.received.poll() }.any { it.type == type && check(it) }
        }
    }

    private fun background(main: Activity): ImageView? =
        main.findViewById<ViewGroup>(android.R.id.content).findViewWithTag("app_background")
}
