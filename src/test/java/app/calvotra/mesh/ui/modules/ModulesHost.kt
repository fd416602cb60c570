/*
 * Gives Modules-tab tests one shared harness. setUp writes the LAN-only ports, and a test then
 * calls start or startWithBob to launch the app and its service. It opens screens with moduleRow
 * and open, or startedFrom, and works dialogs with dialog, edits and press. Every screen built
 * this way is kept in screens. tearDown then closes in a fixed order: Bob's TCP, the service, the
 * screens newest first and the main activity, then the test's own stops, and the database last.
 * myId and every helper that reads main!! or service!! needs start to have run first, or it
 * throws.
 */
package app.calvotra.mesh.ui.modules

import android.app.Activity
import android.app.Application
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.calvotra.mesh.AndroidHost
import app.calvotra.mesh.R
import app.calvotra.mesh.TestHost
import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.service.LanPorts
import app.calvotra.mesh.service.MeshService
import app.calvotra.mesh.service.TestPeer
import app.calvotra.mesh.service.bobWhenUp
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog

/**
 * The launched app, Bob (a TestPeer, verified: the module messages go to verified peers) on loopback, and the
 * way a user goes through the Modules tab to the screens its rows open. A test that starts more around the app
 * overrides [setUp] in the order its stand-ins need and adds their stops to [stops] (run after [closeApp]).
 */
abstract class ModulesHost {
    protected val context: Application = RuntimeEnvironment.getApplication()
    protected val ports = LanPorts()
    /**
     * Null until start runs; the helpers dereference it with !!, so calling them earlier fails
     * with a NullPointerException.
     */
    protected var main: ActivityController<Activity>? = null
    protected var service: ServiceController<MeshService>? = null
    /**
     * Filled by startedFrom, in the order the screens were built, so closeApp can close them in
     * reverse.
     */
    protected val screens = mutableListOf<ActivityController<*>>()
    protected var bob: TestPeer? = null
    /** What a test started around the app, stopped after the app is closed and before the database is. */
    protected val stops = mutableListOf<() -> Unit>()
    /**
     * Read anew on each access from the running service, so it only works between start and
     * closeApp.
     */
    protected val myId get() = service!!.get().myId

    /** The host before the app starts: the LAN on [ports] only. */
    @Before
    open fun setUp() {
        ports.writeLanOnly(context)
    }

    @After
    open fun tearDown() {
        // The app closes before the stops run, so anything a test started around the app is still
        // up while the service shuts down.
        closeApp()
        stops.forEach { it() }
        // The database closes last, after everything that could still write to it is stopped.
        TestHost.closeDatabase()
    }

    /** Bob stopped, then the service and the screens. */
    protected fun closeApp() {
        // Bob goes first so no packet of his reaches a service that is already closing; if meetBob
        // never ran, bob is null and this does nothing.
        bob?.tcp?.stop()
        // Screens are closed newest first, so one screen is closed before the screen that started
        // it, and main is closed last.
        AndroidHost.close(service, *screens.reversed().toTypedArray(), main)
    }

    protected fun start() {
        val (a, s) = AndroidHost.launch(context)
        main = a; service = s
    }

    /** Bob meets the started app and is marked verified. */
    protected fun meetBob(): TestPeer = runBlocking {
        // bobWhenUp is handed the running service, so this must come after start; the peer is
        // stored in bob before meet so closeApp can stop it even if a later step throws.
        bobWhenUp(context, ports, service!!.get()).also { bob = it }.apply {
            meet()
            // The verified mark is written straight to the database, with no verification exchange
            // over the network.
            MeshDatabase.getInstance(context).peerDao().markVerified(id)
        }
    }

    protected fun startWithBob(): TestPeer = runBlocking {
        start()
        meetBob()
    }

    /** The Modules tab's rows, the tab selected as a user taps it. */
    protected fun moduleRows(): List<View> = AndroidHost.moduleRows(main!!.get())

    /**
     * Matches the row whose title TextView shows exactly the resource string; returns null when no
     * row does, so open then fails on its !!.
     */
    protected fun moduleRow(title: Int): View? =
        moduleRows().firstOrNull { it.findViewById<TextView?>(R.id.text_module_title)?.text == context.getString(title) }

    /** Taps the Modules tab's row [title] and builds the screen it started, as Android does. */
    protected fun <T : Activity> open(title: Int, cls: Class<T>): T {
        // The click only records the start of an activity; the next line builds that activity.
        moduleRow(title)!!.performClick()
        return startedFrom(main!!.get(), cls)
    }

    /**
     * Each built screen joins screens so closeApp closes it.
     */
    protected fun <T : Activity> startedFrom(from: Activity, cls: Class<T>): T =
        AndroidHost.started(from, cls).also { screens += it }.get()

    protected fun rows(screen: Activity, list: Int) = AndroidHost.rows(screen.findViewById<RecyclerView>(list))

    /**
     * A substring test on every visible text of each row; the first row that matches wins.
     */
    protected fun rowWith(screen: Activity, list: Int, text: String): View? =
        rows(screen, list).firstOrNull { row -> AndroidHost.visibleTexts(row).any { text in it } }

    /** The dialog a tap opened. */
    protected fun dialog(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog

    /** The dialog's text fields, in layout order. */
    protected fun AlertDialog.edits(): List<EditText> = AndroidHost.find<EditText>(window!!.decorView)

    /**
     * Idling after the click lets work the button handler posted run before the test checks its
     * effects.
     */
    protected fun AlertDialog.press(which: Int) {
        getButton(which).performClick()
        AndroidHost.idle()
    }
}
