/*
 * Runs the app's start as Android would, launching MainActivity and MeshService through
 * AndroidHost.launch. Before each test, setUp writes LAN-only ports into the context, and a
 * registry server is started for each test instance. start keeps the activity and service
 * controllers in fields so tearDown can close them whichever test ran. tearDown also stops the
 * peer, the registry and its host-name mappings, and closes the database. The tests cover the
 * bottom bar on launch, the first-start username dialog with empty, reserved and accepted names,
 * and a chat row with unread badges once a TestPeer meets the app and writes.
 */
package app.calvotra.mesh.ui.main

import android.app.Activity
import android.app.AlertDialog as PlatformAlertDialog
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.calvotra.mesh.AndroidHost
import app.calvotra.mesh.R
import app.calvotra.mesh.TestHost
import app.calvotra.mesh.data.prefs.MenuRepository
import app.calvotra.mesh.license.LicenseManager
import app.calvotra.mesh.service.MeshService
import app.calvotra.mesh.service.LanPorts
import app.calvotra.mesh.service.TestPeer
import app.calvotra.mesh.service.bobWhenUp
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog
import stubs.host.HostNames
import stubs.registry.RegistryServer

/** The app's start as Android runs it: the launcher activity, its tabs, the first-start username, a chat that arrives. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private lateinit var context: Context
    private var activity: ActivityController<Activity>? = null
    private var service: ServiceController<MeshService>? = null
    private var peer: TestPeer? = null
    /**
     * JUnit builds a new instance for each test, so every test gets its own LanPorts, written into
     * the context in setUp before the app starts.
     */
    private val ports = LanPorts()
    /**
     * Started when the instance is built, before setUp, so the registry is already up when the app
     * first starts; tearDown stops it.
     */
    private val registry = AndroidHost.startRegistryServer()

    @Before
    fun setUp() = runBlocking {
        context = RuntimeEnvironment.getApplication()
        ports.writeLanOnly(context)
    }

    @After
    fun tearDown() {
        // peer is set only in the chat test, so the null-safe call skips it in the others.
        peer?.tcp?.stop()
        AndroidHost.close(service, activity)
        registry.stop()
        // Every host name in RegistryServer.HOSTS is unmapped again in HostNames.
        RegistryServer.HOSTS.forEach { HostNames.unmap(it) }
        TestHost.closeDatabase()
    }

    private fun start(): MainActivity {
        // Both controllers are stored before the cast, so tearDown still closes them if the cast
        // fails.
        val (a, s) = AndroidHost.launch(RuntimeEnvironment.getApplication())
        activity = a; service = s
        return a.get() as MainActivity
    }

    @Test
    fun launcherShowsTheBottomBarAndTheChatsTab() {
        val main = start()
        assertNotNull("the service was started by the app", service)
        val bar = main.findViewById<BottomNavigationView>(R.id.nav_view)
        assertEquals(View.VISIBLE, bar.visibility)
        // The bar has five items and starts on Chats.
        assertEquals(5, bar.menu.size())
        assertEquals(R.id.nav_chats, bar.selectedItemId)
        assertNotNull(main.findViewById<RecyclerView>(R.id.recycler_chats))
    }

    @Test
    fun firstStartAsksForAUsernameAndRefusesEmptyAndReservedNames() = runBlocking {
        val main = start()
        val settings = MenuRepository(main)
        // The username dialog is awaited only after a system id has been stored.
        AndroidHost.waitFor("system id") { runBlocking { !settings.getSystemIdSync().isNullOrBlank() } }
        AndroidHost.waitFor("username dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val input = AndroidHost.find<EditText>(dialog.window!!.decorView).first()
        val save = dialog.getButton(PlatformAlertDialog.BUTTON_POSITIVE)

        // Saving with an empty field sets the required error on the input and leaves the dialog
        // open.
        save.performClick()
        assertEquals(main.getString(R.string.onboarding_username_required), input.error)
        assertTrue(dialog.isShowing)

        input.setText("Admin")
        save.performClick()
        // "Admin" is refused with a toast, the dialog stays open and no display name is stored.
        AndroidHost.waitFor("reserved name refused") { ShadowToastText.latest() == main.getString(R.string.onboarding_username_reserved) }
        assertTrue(dialog.isShowing)
        assertNull(settings.getDisplayNameSync())

        input.setText("Alice")
        save.performClick()
        AndroidHost.waitFor("dialog closed") { !dialog.isShowing }
        assertEquals("Alice", settings.getDisplayNameSync())
        // checked as free and registered with the username registry
        val myId = settings.getSystemIdSync()
        // "Alice" is stored, then waited for in the registry until it is held by the user's system
        // id.
        AndroidHost.waitFor("registered") { registry.holderOf("Alice") == myId }
    }

    @Test
    fun aPeerWhoWritesGetsAChatRowAndAnUnreadBadge() = runBlocking {
        val main = start()
        val svc = service!!.get()
        // The peer is kept in the field so tearDown stops its TCP side.
        val bob = bobWhenUp(main, ports, svc).also { peer = it }
        bob.meet()
        bob.sendChat("hello from bob")

        val list = main.findViewById<RecyclerView>(R.id.recycler_chats)
        AndroidHost.waitFor("chat row") {
            // Waits for both the item count and a bound view holder, since a counted row may not
            // be laid out yet.
            list.adapter?.itemCount == 1 && list.findViewHolderForAdapterPosition(0) != null
        }
        fun row() = list.findViewHolderForAdapterPosition(0)!!.itemView
        val row = row()
        // a device id (ND-…) not paired or renamed shows as its display id
        assertEquals(LicenseManager.getInstance(main).getDisplayIdForPeer(bob.id), row.findViewById<TextView>(R.id.text_chat_name).text.toString())
        // One unread message shows as "1", and the preview is the chat_unread_preview string
        // rather than the message text.
        assertEquals("1", row.findViewById<TextView>(R.id.text_chat_unread).text.toString())
        assertEquals(main.getString(R.string.chat_unread_preview), row.findViewById<TextView>(R.id.text_chat_preview).text.toString())
        val bar = main.findViewById<BottomNavigationView>(R.id.nav_view)
        AndroidHost.waitFor("unread badge") { bar.getBadge(R.id.nav_chats)?.number == 1 }
        // Fails only if the badge exists and is hidden; after the wait it exists, so it must be
        // visible.
        assertFalse(bar.getBadge(R.id.nav_chats)?.isVisible == false)
        // bob is a neighbour on the LAN: the Peers tab counts him
        assertEquals(1, bar.getBadge(R.id.nav_peers)?.number)
    }

    private object ShadowToastText {
        /**
         * Gives the latest toast's text as a String for comparison with getString results.
         */
        fun latest(): String? = org.robolectric.shadows.ShadowToast.getTextOfLatestToast()?.toString()
    }
}
