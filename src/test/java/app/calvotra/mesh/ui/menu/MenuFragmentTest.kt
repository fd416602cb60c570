/*
 * Drives the menu end to end under Robolectric: each test starts the app through MenuHost.start,
 * opens the menu from the chats tab, clicks its cards and buttons, then checks what reached local
 * HTTP servers, the started services, the saved settings or the screen. Servers are started per
 * test and mapped to their host names with serve. Their stop functions go into stops, so closeApp
 * in tearDown shuts them after the screens and the service. UpdateState is set to NoUpdate before
 * and after each test so a recorded update status does not carry from one test into the next.
 */
package app.calvotra.mesh.ui.menu

import android.app.Activity
import android.app.AlertDialog as PlatformAlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Looper
import android.os.Process
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.calvotra.mesh.AndroidHost
import app.calvotra.mesh.R
import app.calvotra.mesh.TestHost
import app.calvotra.mesh.crypto.SecretManager
import app.calvotra.mesh.crypto.SecurePrefs
import app.calvotra.mesh.data.prefs.MenuRepository
import app.calvotra.mesh.service.MeshService
import app.calvotra.mesh.update.UpdateActivity
import app.calvotra.mesh.update.UpdateManager
import app.calvotra.mesh.update.UpdateState
import com.google.android.material.appbar.MaterialToolbar
import com.google.zxing.client.android.Intents
import com.journeyapps.barcodescanner.CaptureActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowProcess
import org.robolectric.shadows.ShadowToast
import stubs.feedback.FeedbackServer
import stubs.update.UpdateServer
import stubs.weblogin.WebLoginServer
import java.io.File
import java.time.Duration

/** The menu as a user reaches it: the app started, the chats tab's toolbar menu button, then its cards and buttons. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
class MenuFragmentTest : MenuHost() {
    /**
     * super.setUp() clears the settings and writes the LAN-only ports before the update status is
     * reset, so every test starts from the same state.
     */
    @Before
    override fun setUp() {
        super.setUp()
        UpdateState.record(UpdateManager.UpdateStatus.NoUpdate)
    }

    /**
     * closeApp stops the screens, the service and the servers and clears the settings; only then
     * are the update status reset and the database closed for the next test.
     */
    @After
    fun tearDown() {
        closeApp()
        UpdateState.record(UpdateManager.UpdateStatus.NoUpdate)
        TestHost.closeDatabase()
    }

    /**
     * Checks the nine cards in their default order and the toolbar title once the LAN transport
     * scans. It then checks that a drag reorder is stored and read back after a full restart: the
     * stored order is a comma-joined list of card keys, so once the first card moves below the
     * second it begins with the profile key and then the network key.
     */
    @Test
    fun theMenuShowsItsCardsAndTheNetStatus_aDraggedOrderSurvivesARestart() {
        var main = start()
        var list = AndroidHost.openMenu(main)
        val labels = listOf(R.string.menu_network_title, R.string.menu_profile, R.string.sounds_title, R.string.menu_privacy,
            R.string.backup_title, R.string.share_app_title, R.string.menu_appearance, R.string.qr_login_title, R.string.app_guide_title)
        assertEquals(labels.map { main.getString(it) }, labels(list))
        // the service's LAN transport is looking for peers (NET_STATE)
        val toolbar = main.findViewById<MaterialToolbar>(R.id.toolbar_menu_home)
        AndroidHost.waitFor("net status") { toolbar.title == main.getString(R.string.menu_toolbar_scanning) }

        // The drag only reorders the adapter; the wait polls MenuRepository until the new order is
        // stored, because a restart before the write would show the old order.
        dragFirstRowDown(list)
        AndroidHost.waitFor("order saved") { runBlocking { MenuRepository(main).getMenuItemOrderSync() }.startsWith("profile,network,") }
        // Closing and starting again builds a new activity and service that read the stored order;
        // start() replaces activity and service with the new controllers.
        AndroidHost.close(service, activity)
        main = start()
        list = AndroidHost.openMenu(main)
        // Only the first two labels are compared, since the drag swapped just those two.
        assertEquals(listOf(R.string.menu_profile, R.string.menu_network_title).map { main.getString(it) }, labels(list).take(2))
    }

    /**
     * One run covers three submissions: an empty text refused with a toast, a text with a picked
     * screenshot, and a text without one, each checked in the feedback server's received list.
     */
    @Test
    fun feedbackWithAndWithoutAScreenshotReachesTheFeedbackServer_anEmptyTextIsRefused() {
        // The server's stop is added to stops before serve adds the host unmapping, so closeApp
        // stops the server first and then removes the mapping.
        val server = FeedbackServer(SecretManager.APP_API_KEY).also { stops += it::stop }
        serve("feedback.example", server.start())
        val main = start()
        AndroidHost.openMenu(main)

        // Sending from a fresh dialog with nothing typed must only show the refusal toast; the
        // later size checks of 1 and 2 show that nothing reached the server.
        feedbackDialog(main).getButton(PlatformAlertDialog.BUTTON_POSITIVE).performClick()
        AndroidHost.waitFor("refused") { ShadowToast.showedToast(main.getString(R.string.feedback_empty)) }

        // Each feedbackDialog call clicks the feedback button again and takes the newest dialog,
        // so this is a new dialog, not the refused one.
        val dialog = feedbackDialog(main)
        AndroidHost.find<EditText>(dialog.window!!.decorView).single().setText("The map is slow")
        AndroidHost.find<Button>(dialog.window!!.decorView).single { it.text == main.getString(R.string.feedback_attach_screenshot) }.performClick()
        // The attach button starts a content picker for a result; the test answers with a file
        // URI, as a picker would, and the dialog loads it into its preview ImageView.
        val pick = shadowOf(main).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(screenshot(720, 1280))))
        AndroidHost.waitFor("screenshot attached") { AndroidHost.find<ImageView>(dialog.window!!.decorView).any { it.isShown } }
        dialog.getButton(PlatformAlertDialog.BUTTON_POSITIVE).performClick()
        AndroidHost.waitFor("feedback received") { server.received.size == 1 }
        // The screenshot bytes as the server received them; the non-null assertion fails the test
        // if the attachment was dropped.
        val shot = server.received[0].screenshot!!
        // a phone's screenshot, narrower than the 1280 px limit, goes as it is, in JPEG
        assertEquals(720, BitmapFactory.decodeByteArray(shot, 0, shot.size).width)
        // The first two bytes are the JPEG start-of-image marker, so the PNG written by
        // screenshot() was re-encoded before sending.
        assertEquals(0xFF.toByte(), shot[0]); assertEquals(0xD8.toByte(), shot[1])
        assertEquals("The map is slow", server.received[0].message)
        AndroidHost.waitFor("thanks") { ShadowToast.showedToast(main.getString(R.string.feedback_sent)) }
        // the service gets it too, for the mesh way to the server
        val toService = startedServices().single { it.action == MeshService.ACTION_SEND_FEEDBACK }
        assertEquals("The map is slow", toService.getStringExtra("feedback_message"))

        // A third dialog with text only: the screenshot from the second submission must not carry
        // over, so the server sees a null screenshot.
        val plain = feedbackDialog(main)
        AndroidHost.find<EditText>(plain.window!!.decorView).single().setText("Thanks for the app")
        plain.getButton(PlatformAlertDialog.BUTTON_POSITIVE).performClick()
        AndroidHost.waitFor("second feedback received") { server.received.size == 2 }
        assertEquals("Thanks for the app", server.received[1].message)
        assertNull(server.received[1].screenshot)
    }

    /**
     * The scanned text comes back as the scanner's result. The app asks the web login server about
     * the token, shows the device label it gets, and on confirm records the session under this
     * device's system id.
     */
    @Test
    fun aQrLoginWithAnIssuedTokenIsConfirmed_anUnknownTokenShowsTheError() {
        val web = WebLoginServer(SecretManager.APP_API_KEY).also { stops += it::stop }
        serve("meshsite.example", web.start())
        val main = start()
        val list = AndroidHost.openMenu(main)
        // The system id appears asynchronously after start; waiting for it lets the test compare
        // it later with the session the server confirms.
        AndroidHost.waitFor("system id") { runBlocking { MenuRepository(main).getSystemIdSync() } != null }
        val systemId = runBlocking { MenuRepository(main).getSystemIdSync() }

        // A token the server never issued: the lookup fails and the invalid-token toast appears
        // instead of a confirmation dialog.
        scanLoginQr(main, list, "calvotra://login?token=never-issued&server=meshsite.example")
        AndroidHost.waitFor("error shown") { ShadowToast.showedToast(main.getString(R.string.qr_login_error_invalid_token)) }

        // issueToken registers a session with a device label, which the confirmation dialog must
        // show.
        val token = web.issueToken("Firefox on Linux")
        scanLoginQr(main, list, "calvotra://login?token=$token&server=meshsite.example")
        AndroidHost.waitFor("login confirmation") { AndroidHost.dialogTexts(ShadowDialog.getLatestDialog()).any { "Firefox on Linux" in it } }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(PlatformAlertDialog.BUTTON_POSITIVE).performClick()
        AndroidHost.waitFor("login confirmed") { ShadowToast.showedToast(main.getString(R.string.login_confirmed)) }
        // The server stored the system id the app sent when confirming, so it must equal the one
        // read from MenuRepository.
        assertEquals(systemId, web.confirmedSession(token))
        // The login state lives in SecurePrefs under its own name: the active flag is set and the
        // scanned token is stored.
        val state = SecurePrefs.get(main, "calvotra_web_login")
        assertTrue(state.getBoolean("active", false))
        assertEquals(token, state.getString("token", null))
        // any rather than single: other service starts may be queued, and only one with the sync
        // action is required.
        assertTrue(startedServices().any { it.action == MeshService.ACTION_SYNC_WEB_MESSAGES })
    }

    /**
     * Follows the update path from the start-up check: the dialog's button opens the menu, the
     * exit button turns red, and clicking it starts UpdateActivity, which downloads the
     * 300,000-byte file and checks it.
     */
    @Test
    fun aNewerVersionTurnsTheExitButtonRed_andTheUpdateScreenDownloadsAndChecksIt() {
        offerUpdate("1.1.0", 2)
        val main = start()
        // the start's check: its dialog's "Update now" opens the menu
        AndroidHost.waitFor("update dialog") { ShadowDialog.getShownDialogs().any { main.getString(R.string.update_available_title) in AndroidHost.dialogTexts(it) } }
        // The update dialog is picked out of all shown dialogs by its title instead of being taken
        // as the latest, because another dialog may have opened after it.
        val dialog = ShadowDialog.getShownDialogs().first { main.getString(R.string.update_available_title) in AndroidHost.dialogTexts(it) } as AlertDialog
        dialog.getButton(PlatformAlertDialog.BUTTON_POSITIVE).performClick()
        // The exit button exists only once the menu's view is in place, so its lookup waits for
        // that.
        AndroidHost.waitFor("the menu") { main.findViewById<View?>(R.id.btn_exit) != null }
        val exit = main.findViewById<ImageView>(R.id.btn_exit)
        // The tint is compared as an ARGB int, the opaque red the test name expects.
        AndroidHost.waitFor("red exit button") { exit.imageTintList?.defaultColor == 0xFFFF0000.toInt() }

        // With an update known, one click leaves at once: UpdateActivity starts and the main
        // activity finishes, with none of the second-tap wait of the no-update case.
        exit.performClick()
        val started = shadowOf(main).nextStartedActivity
        assertEquals(UpdateActivity::class.java.name, started.component?.className)
        assertTrue(main.isFinishing)
        // The captured intent is replayed into a real UpdateActivity through open, which also
        // queues it to be closed.
        val screen = open(UpdateActivity::class.java, started)
        AndroidHost.waitFor("version found") {
            screen.findViewById<TextView>(R.id.text_update_version).text == screen.getString(R.string.update_available_version) + ": 1.1.0"
        }
        screen.findViewById<View>(R.id.button_update_now).performClick()
        // the SHA-256 matches; the app carries no update key, so the signature check fails and nothing is installed
        AndroidHost.waitFor("checks done") {
            screen.findViewById<TextView>(R.id.text_update_status).text == screen.getString(R.string.update_signature_failed)
        }
        // Progress reads 100 because the whole file was downloaded before the checks ran.
        assertEquals(100, screen.findViewById<ProgressBar>(R.id.progress_update).progress)
        // The update screen started no activity: with the signature check failed, no installer is
        // launched.
        assertNull(shadowOf(screen).nextStartedActivity)
    }

    /**
     * Here the offered version is not newer. The update screen reports none and hides its button,
     * while exit on its own stops MeshService, finishes the activity and kills the process.
     */
    @Test
    fun withNoNewerVersionTheUpdateScreenSaysSo_andExitStopsTheService() {
        offerUpdate("1.0.0", 1)
        val main = start()
        AndroidHost.openMenu(main)
        // The screen is opened directly with a plain intent, without the force extra, rather than
        // through the exit button.
        val screen = open(UpdateActivity::class.java, Intent(context, UpdateActivity::class.java))
        AndroidHost.waitFor("no update") {
            screen.findViewById<TextView>(R.id.text_update_status).text == screen.getString(R.string.update_none)
        }
        assertEquals(View.GONE, screen.findViewById<View>(R.id.button_update_now).visibility)

        main.findViewById<View>(R.id.btn_exit).performClick()
        Thread.sleep(450)   // the exit waits out a second tap (its clock is the wall clock)
        // Once the real sleep has moved the wall clock on, idling the main looper for 500 ms runs
        // the delayed exit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(MeshService::class.java.name, shadowOf(context).nextStoppedService?.component?.className)
        assertTrue(main.isFinishing)
        // ShadowProcess records the kill instead of ending the test process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
    }

    /**
     * Two clicks in a row fall inside the second-tap window and start UpdateActivity with force
     * set to true; even forced, the screen finds no newer version and hides its button.
     */
    @Test
    fun aDoubleTapOnExitWithNoNewerVersion_theUpdateScreenOffersNothing() {
        offerUpdate("1.0.0", 1)
        val main = start()
        AndroidHost.openMenu(main)
        val exit = main.findViewById<View>(R.id.btn_exit)
        exit.performClick(); exit.performClick()
        val started = shadowOf(main).nextStartedActivity
        assertTrue(started.getBooleanExtra("force", false))
        val screen = open(UpdateActivity::class.java, started)
        AndroidHost.waitFor("no update") {
            screen.findViewById<TextView>(R.id.text_update_status).text == screen.getString(R.string.update_none)
        }
        assertEquals(View.GONE, screen.findViewById<View>(R.id.button_update_now).visibility)
    }

    /**
     * The login link ends in a parameter with no '=' and no value; token and server must still be
     * read, so the confirmation dialog appears as it does for a clean link.
     */
    @Test
    fun aLoginCodeWithAParameterWithoutValueIsStillRead() {
        val web = WebLoginServer(SecretManager.APP_API_KEY).also { stops += it::stop }
        serve("meshsite.example", web.start())
        val main = start()
        val list = AndroidHost.openMenu(main)
        AndroidHost.waitFor("system id") { runBlocking { MenuRepository(main).getSystemIdSync() } != null }
        val token = web.issueToken("Firefox on Linux")
        scanLoginQr(main, list, "calvotra://login?token=$token&server=meshsite.example&v")
        AndroidHost.waitFor("login confirmation") { AndroidHost.dialogTexts(ShadowDialog.getLatestDialog()).any { "Firefox on Linux" in it } }
    }

    /**
     * The guide card starts AppGuideActivity, whose list holds the first section's title in row 1,
     * after the row at index 0. The privacy policy screen is opened directly and must show some
     * text.
     */
    @Test
    fun theGuideCardOpensTheAppGuide_andThePrivacyPolicyOpens() {
        val main = start()
        AndroidHost.menuCard(AndroidHost.openMenu(main), R.string.app_guide_title).performClick()
        val guide = open(AppGuideActivity::class.java, shadowOf(main).nextStartedActivity)
        val sections = AndroidHost.rows(guide.findViewById(R.id.recycler_guide))
        assertEquals(guide.getString(R.string.guide_s01_title), sections[1].findViewById<TextView>(R.id.text_guide_section_title).text.toString())
        // opened from the privacy settings page
        val policy = open(PrivacyPolicyActivity::class.java, Intent(context, PrivacyPolicyActivity::class.java))
        assertTrue(policy.findViewById<TextView>(R.id.privacy_policy_text).text.isNotBlank())
    }

    /**
     * Builds, creates, starts and resumes an activity from the given intent, and adds its
     * controller to screens so closeApp closes it after the test.
     */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(cls, intent).setup().also { screens += it }.get()

    /** The update stand-in offers [version]; the device is on Wi-Fi with the internet allowed, so the start checks. */
    private fun offerUpdate(version: String, code: Int) = runBlocking {
        // A 300,000-byte file holding a fixed repeating pattern and named after the version; the
        // update server hands it out as the download.
        val apk = File(context.cacheDir, "calvotra-$version.apk").apply { writeBytes(ByteArray(300_000) { (it % 251).toByte() }) }
        serve("updates.example", UpdateServer(SecretManager.APP_API_KEY, version, code, apk).also { stops += it::stop }.start())
        // The network and both internet switches are set before start(), so the first check
        // already sees them.
        AndroidHost.wifi(context)
        MenuRepository(context).setInternetEnabled(true)
        MenuRepository(context).setInternetLanEnabled(true)
    }

    /**
     * The label text of each card row that AndroidHost.rows returns.
     */
    private fun labels(list: RecyclerView) = AndroidHost.rows(list).map { it.findViewById<TextView>(R.id.grid_label).text.toString() }

    /** A long press on the first card, dragged down past the second, let go (ItemTouchHelper's gesture). */
    private fun dragFirstRowDown(list: RecyclerView) {
        // A fresh layout pass makes the children's positions real before the touch coordinates are
        // read from them; the wait also needs at least three cards on screen.
        list.requestLayout()
        AndroidHost.waitFor("cards laid out") { !list.isLayoutRequested && list.childCount > 2 }
        val row = list.getChildAt(0)
        val next = list.getChildAt(1)
        val x = row.width / 2f
        val y = row.top + row.height / 2f
        // The drag distance reaches a quarter row past the second card's bottom. For example, rows
        // 100 px tall with no gap give row.bottom 100 and next.bottom 200, so dy = 100 + 25 = 125
        // px.
        val dy = next.bottom - row.bottom + row.height / 4f
        // All events share one down time, which makes them one gesture; each event gets the
        // current uptime as its own time.
        val down = SystemClock.uptimeMillis()
        fun touch(action: Int, atY: Float) =
            MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, atY, 0).let { list.dispatchTouchEvent(it); it.recycle() }
        touch(MotionEvent.ACTION_DOWN, y)
        // Holding still for 700 ms of looper time lets the long-press callback fire, and that
        // starts ItemTouchHelper's drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))
        // Four moves of a quarter of dy each (31.25, 62.5, 93.75 and 125 px in the example), with
        // the looper idled between them so the helper moves the card step by step.
        for (step in 1..4) {
            touch(MotionEvent.ACTION_MOVE, y + dy * step / 4)
            AndroidHost.idle()
        }
        touch(MotionEvent.ACTION_UP, y + dy)
        // After the release, idling lets the drop and the order-change callbacks finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))
    }

    /**
     * Each call opens a new feedback dialog by clicking the menu's feedback button and returns the
     * most recent dialog.
     */
    private fun feedbackDialog(main: Activity): AlertDialog {
        main.findViewById<View>(R.id.btn_feedback).performClick()
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    /** A picture of [width]x[height] in the app's cache, as the picker hands one back. */
    private fun screenshot(width: Int, height: Int): File {
        // The file name is always the same, so a later call overwrites the picture; PNG is
        // lossless, so the quality value 100 does not change its bytes.
        val file = File(context.cacheDir, "screenshot.png")
        val bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF3366CC.toInt()) }
        file.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    /** The QR card, "Log in on the web", and the scanner's result handed back as the host's camera would. */
    private fun scanLoginQr(main: Activity, list: RecyclerView, contents: String) {
        // Item 1 of the QR card's action list is the web-login choice, which starts the scanner
        // for a result.
        AndroidHost.menuCard(list, R.string.qr_login_title).performClick()
        AndroidHost.waitFor("QR chooser") { AndroidHost.actionsDialog() != null }
        AndroidHost.actionsDialog()!!.listView.performItemClick(null, 1, 1)
        val scan = shadowOf(main).nextStartedActivityForResult
        assertEquals(CaptureActivity::class.java.name, scan.intent.component?.className)
        // The scanned text goes back under the ZXing result key, the way CaptureActivity returns
        // it.
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, Intent().putExtra(Intents.Scan.RESULT, contents))
    }

    /**
     * Drains the shadow's queue of started-service intents until it yields null, so each call
     * returns only the services started since the previous call.
     */
    private fun startedServices(): List<Intent> = generateSequence { shadowOf(context).nextStartedService }.toList()
}
