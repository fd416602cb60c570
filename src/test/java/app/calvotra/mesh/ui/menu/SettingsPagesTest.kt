/*
 * Drives each settings page under Robolectric: a test starts the app, opens a page through its
 * menu card, finds a preference row by title with row(), clicks it and answers any dialog, picker
 * or permission request the way the system would. Results are checked in MenuRepository, the
 * default shared preferences, notification channels, the running MeshService's transports, the
 * database or local servers registered with serve. tearDown runs MenuHost.closeApp first and then
 * resets process-wide state this class changes: survival mode, the default locale, the database
 * and the contact-discovery cache.
 */
package app.calvotra.mesh.ui.menu

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.content.pm.PackageManager
import android.os.BatteryManager
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.datastore.preferences.core.edit
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import app.calvotra.mesh.AndroidHost
import app.calvotra.mesh.CalvotraApp
import app.calvotra.mesh.R
import app.calvotra.mesh.TestHost
import app.calvotra.mesh.crypto.ContactDiscoveryManager
import app.calvotra.mesh.crypto.SecretManager
import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.entity.MessageEntity
import app.calvotra.mesh.data.entity.MessageStatus
import app.calvotra.mesh.data.entity.PeerEntity
import app.calvotra.mesh.data.prefs.MenuRepository
import app.calvotra.mesh.data.prefs.dataStore
import app.calvotra.mesh.service.LanPorts
import app.calvotra.mesh.service.PendingVerifyAndBatteryCheck
import app.calvotra.mesh.service.bobWhenUp
import app.calvotra.mesh.util.SurvivalMode
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboCursor
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import stubs.psi.PsiServer
import stubs.relay.RelayServer
import java.io.File
import java.util.Locale

/** The menu's settings pages as a user reaches them: the app started, the toolbar's menu button, a card, its rows. */
@RunWith(RobolectricTestRunner::class)
class SettingsPagesTest : MenuHost() {
    /**
     * Captured when the test instance is built, before any test changes the default locale, so
     * tearDown can put it back.
     */
    private val locale = Locale.getDefault()

    @After
    fun tearDown() {
        closeApp()
        // closeApp has already cleared the settings, so survival mode is refreshed against the
        // cleared settings.
        SurvivalMode.refresh(context)
        Locale.setDefault(locale)
        TestHost.closeDatabase()
        // The contacts test fills the discovery cache; clearing it keeps that id away from later
        // tests.
        ContactDiscoveryManager.invalidateCache()
    }

    /**
     * The internet row toggles the service's relay link: the first click brings up a running
     * internet transport, and the second removes it and sets the saved flag back to false.
     */
    @Test
    fun internetOffAndOnStopsAndStartsTheServicesRelayLink() {
        val relay = RelayServer(SecretManager.APP_API_KEY, pollHoldMs = 500).also { stops += it::stop }
        serve("mesh-relay.example", relay.start())
        AndroidHost.wifiWithInternet(context)
        runBlocking { MenuRepository(context).setTransportMode(3) } // direct + internet
        val main = start()
        val mesh = service!!.get()
        openPage(main, R.string.menu_network_title)

        row(main, R.string.internet_enabled_title).performClick()
        // Robolectric queues started-service intents instead of delivering them, so each poll
        // passes the queued ones to the service before it checks the transport.
        AndroidHost.waitFor("on the relay") { TestHost.deliverStartedServices(mesh); mesh.internetTransport?.isRunning == true }
        // The transport object is kept so that, after the second toggle, the test can show that
        // this same link was stopped and not just dropped.
        val relayLink = mesh.internetTransport!!
        assertTrue(runBlocking { MenuRepository(context).getInternetEnabledSync() })

        row(main, R.string.internet_enabled_title).performClick()
        AndroidHost.waitFor("off the relay") { TestHost.deliverStartedServices(mesh); mesh.internetTransport == null }
        assertFalse(relayLink.isRunning)
        assertFalse(runBlocking { MenuRepository(context).getInternetEnabledSync() })
    }

    /**
     * Item 4 of the mode list and the power-saving toggle must both be stored before the restart.
     * After it, the new service runs the hotspot transport that automatic mode starts.
     */
    @Test
    fun aChosenTransportModeAndPowerSavingAreAppliedAtTheNextStart() {
        var main = start()
        openPage(main, R.string.menu_network_title)
        row(main, R.string.transport_mode_title).performClick()
        AndroidHost.waitFor("mode list") { AndroidHost.actionsDialog() != null }
        AndroidHost.actionsDialog()!!.listView.performItemClick(null, 4, 4) // Automatic
        row(main, R.string.power_saving_title).performClick()
        AndroidHost.waitFor("settings stored") {
            runBlocking { MenuRepository(context).getTransportModeSync() == MenuRepository.TRANSPORT_AUTOMATIC && MenuRepository(context).getPowerSavingSync() }
        }

        AndroidHost.close(service, activity)
        main = start()
        AndroidHost.waitFor("automatic mode's hotspot") { service!!.get().hotspotTransport?.isRunning == true }
        openPage(main, R.string.menu_network_title)
        // After the restart, the row's summary shows the stored mode.
        assertEquals(main.getString(R.string.transport_mode_automatic), row(main, R.string.transport_mode_title).findViewById<TextView>(android.R.id.summary).text)
    }

    /**
     * With survival mode turned on from the page, the battery check must not post its low-battery
     * notification, even at 10 percent and not charging.
     */
    @Test
    fun survivalModeTurnedOnHereKeepsTheServicesLowBatteryAlertQuiet() {
        val main = start()
        openPage(main, R.string.menu_network_title)
        row(main, R.string.survival_mode_title).performClick()
        AndroidHost.waitFor("survival mode on") { SurvivalMode.isActive }

        val battery = context.getSystemService(BatteryManager::class.java)
        shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 10)
        shadowOf(battery).setIsCharging(false)
        try {
            // The check runs directly on the service's instance instead of waiting for a scheduled
            // run.
            runBlocking { PendingVerifyAndBatteryCheck(service!!.get()).run() }
            val titles = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications
                .map { it.extras.getCharSequence("android.title")?.toString() }
            // Titles are read from each notification's title extra, and the survival title must
            // not be among them.
            assertFalse(context.getString(R.string.survival_notif_title) in titles)
        } finally {
            // charged again: the check (its low-battery mark is the process's) waits for the next low battery
            shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 80)
            runBlocking { PendingVerifyAndBatteryCheck(service!!.get()).run() }
        }
    }

    /**
     * The name typed in the dialog must reach MenuRepository's displayName flow; the avatar widget
     * in the same row then regenerates the avatar file.
     */
    @Test
    fun theUsernameAndANewAvatarAreSaved() {
        val main = start()
        openPage(main, R.string.menu_profile)
        row(main, R.string.username_title).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.edit_username)!!.setText("Annabel")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AndroidHost.waitFor("name saved") { runBlocking { MenuRepository(context).displayName.first() } == "Annabel" }

        // The old bytes are read only when the file exists, so before is null for a first avatar.
        val before = MenuRepository(context).getAvatarFile()?.takeIf { it.exists() }?.readBytes()
        row(main, R.string.username_title).findViewById<View>(R.id.image_avatar_widget).performClick()
        AndroidHost.waitFor("new avatar") { ShadowToast.getTextOfLatestToast() == main.getString(R.string.pref_avatar_regenerated) }
        val after = MenuRepository(context).getAvatarFile()!!.readBytes()
        // Passes when there was no avatar before or the new bytes differ, and fails only if the
        // same bytes were written again.
        assertFalse(before != null && before.contentEquals(after))
    }

    /**
     * A sound chosen in the ringtone picker is stored in the default shared preferences and set as
     * the modules notification channel's sound.
     */
    @Test
    fun aModuleSoundChosenInThePickerIsTheModuleChannelsSound() {
        val main = start()
        openPage(main, R.string.sounds_title)
        row(main, R.string.module_sound_title).performClick()
        val picker = shadowOf(main).nextStartedActivityForResult
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.action)
        val sound = Uri.parse("content://media/internal/audio/media/42")
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, sound))
        // Idling runs the result handling posted to the main looper before the preferences and the
        // channel are read.
        AndroidHost.idle()

        assertEquals(sound.toString(), PreferenceManager.getDefaultSharedPreferences(context).getString("module_sound", null))
        val channel = context.getSystemService(NotificationManager::class.java).getNotificationChannel(CalvotraApp.modulesChannelId(context))
        assertEquals(sound, channel.sound)
    }

    @Test
    fun aMessageSoundChosenHerePlaysAtItsVolumeWhenAChatArrives() {
        // The ports object is kept for the peer below, which connects through these LAN ports; it
        // writes the same LAN-only ports that setUp wrote.
        val ports = LanPorts().also { it.writeLanOnly(context) }
        val players = TestHost.players()
        val main = start()
        openPage(main, R.string.sounds_title)
        row(main, R.string.notif_sound_title).performClick()
        val picker = shadowOf(main).nextStartedActivityForResult
        val sound = Uri.parse("content://media/internal/audio/media/7")
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, sound))
        // A stored 35 is expected to play at 0.35, which makes the value a percentage of full
        // volume.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("notif_volume", 35).apply()

        // A second LAN peer that comes up against this service; stops ends its TCP side after the
        // test.
        val bob = bobWhenUp(context, ports, service!!.get()).also { stops += { it.tcp.stop() } }
        bob.meet()
        bob.sendChat("are you there?")
        // A lambda, so each poll reads the players again; only players started on the chosen URI
        // count.
        val played = { players.filter { it.dataSource == DataSource.toDataSource(context, sound) && it.state == ShadowMediaPlayer.State.STARTED } }
        AndroidHost.waitFor("message sound") { played().isNotEmpty() }
        // Exactly one such player, at left volume 0.35.
        assertEquals(listOf(0.35f), played().map { it.leftVolume })
    }

    @Test
    fun theLargeFontSizeScalesTheScreensTextAfterTheScreenIsRecreated() {
        // Item 2 of the font-size list; after recreation the screen's configuration carries a font
        // scale of 1.15.
        val main = appearanceChoice(R.string.font_size_title, 2) // Large
        assertEquals(1.15f, main.resources.configuration.fontScale)
    }

    @Test
    fun anotherLanguageShowsAfterTheScreenIsRecreated() {
        // Item 0 of the language list; the recreated page's toolbar title is compared in that
        // language.
        val main = appearanceChoice(R.string.language_select_title, 0) // Magyar
        assertEquals("Megjelenés", main.findViewById<Toolbar>(R.id.toolbar_appearance).title)
    }

    /**
     * Exports a seeded peer and message with a password into a document, wipes the app, then
     * imports the document twice. The wrong password must fail and restore nothing, and the right
     * one must bring both rows back.
     */
    @Test
    fun aBackupIsRestoredOnAFreshAppWithItsPassword_aWrongPasswordIsRefused() {
        // The rows are seeded before start, so the export sees one verified peer and one delivered
        // incoming message.
        runBlocking {
            val db = MeshDatabase.getInstance(context)
            db.peerDao().upsert(PeerEntity(systemId = "ND-PEER-BOB", displayName = "Bob", publicKey = byteArrayOf(1, 2, 3), isVerified = true))
            db.messageDao().insert(MessageEntity(msgId = "m-bob-1", chatId = "ND-PEER-BOB", senderId = "ND-PEER-BOB", recipientId = "me",
                text = "see you at the well", timestamp = 1_000L, isOutgoing = false, status = MessageStatus.DELIVERED, hopCount = 0))
        }
        var main = start()
        openPage(main, R.string.backup_title)
        row(main, R.string.backup_export).performClick()
        val what = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        // Item 6 of the export parts list adds messages; the positive button then leads to the
        // password dialog.
        what.listView.performItemClick(null, 6, 6) // messages too
        click(what)
        password(main, "correct horse")
        // After the password comes the document picker, answered with the shared document URI that
        // the export writes into.
        pick(main, document)
        AndroidHost.waitFor("exported", 60_000) { ShadowToast.getTextOfLatestToast() == main.getString(R.string.backup_export_success) }

        // a fresh app: no database, no settings
        AndroidHost.close(service, activity)
        // The database is closed before its file is deleted, so the restart builds a new, empty
        // one.
        TestHost.closeDatabase()
        context.getDatabasePath("calvotra_mesh.db").delete()
        runBlocking { context.dataStore.edit { it.clear() }; MenuRepository(context).setTransportMode(MenuRepository.TRANSPORT_DIRECT_ONLY) }
        main = start()
        openPage(main, R.string.backup_title)
        // Taken after the restart, so this is the newly created database the import writes into.
        val db = MeshDatabase.getInstance(context)
        restore(main, "wrong")
        AndroidHost.waitFor("refused", 60_000) { ShadowToast.getTextOfLatestToast()?.startsWith(main.getString(R.string.backup_import_failed, "")) == true }
        // After the failed import, the peer table still lacks the seeded peer.
        assertNull(runBlocking { db.peerDao().getPeer("ND-PEER-BOB") })
        restore(main, "correct horse")
        AndroidHost.waitFor("restored", 60_000) { runBlocking { db.peerDao().getPeer("ND-PEER-BOB") } != null }
        assertEquals("Bob", runBlocking { db.peerDao().getPeer("ND-PEER-BOB") }!!.displayName)
        assertEquals("see you at the well", runBlocking { db.messageDao().getMessage("m-bob-1") }!!.text)
    }

    /**
     * The share row opens a system chooser; the ACTION_SEND intent it wraps carries an https link
     * in its text.
     */
    @Test
    fun theShareLinkIsOffered() {
        val main = start()
        openPage(main, R.string.share_app_title)
        row(main, R.string.share_app_link).performClick()
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains("https://"))
    }

    /**
     * A second device registers the hash of its phone number with the PSI server, and this
     * device's phone book holds the same number written with spaces. Denying the permission gives
     * a toast, while allowing it must find the contact and cache its system id.
     */
    @Test
    fun allowedContactsFindTheOneWhoRegisteredHisNumber_deniedSaysSo() {
        PsiServer(SecretManager.APP_API_KEY).also { stops += it::stop; serve("psi-backend.example", it.start()) }
        val bobId = "ND-PEER-BOB"   // another device registered its number
        // The registration runs inside TestHost.otherDevice for the peer's id, so the server holds
        // a hash from a device other than this one.
        TestHost.otherDevice(context, bobId) { runBlocking { ContactDiscoveryManager.registerOwnPhoneHash(it, "+36307654321", bobId) } }
        // the phone book: Bob's number as he would be saved there
        shadowOf(context.contentResolver).setCursor(Phone.CONTENT_URI, RoboCursor().apply {
            setColumnNames(listOf(Phone.NUMBER, Phone.DISPLAY_NAME))
            setResults(arrayOf(arrayOf<Any>("+36 30 765 4321", "Bob Kovacs")))
        })
        val main = start()
        openPage(main, R.string.menu_privacy)
        // One round: the contacts row, the explanation dialog's positive button, then the system's
        // permission request answered with result.
        fun allowAndAnswer(result: Int) {
            row(main, R.string.pref_perm_contacts_title).performClick()
            val ask = ShadowDialog.getLatestDialog() as AlertDialog
            assertTrue(AndroidHost.dialogTexts(ask).contains(main.getString(R.string.contacts_discovery_message)))
            ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            AndroidHost.idle()
            // the system's permission dialog, answered
            val request = shadowOf(main).nextStartedActivityForResult.intent
            assertEquals(listOf(Manifest.permission.READ_CONTACTS), request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)!!.toList())
            // For a grant the shadow also receives the permission, so a direct permission check
            // agrees with the result array.
            if (result == PackageManager.PERMISSION_GRANTED) shadowOf(context).grantPermissions(Manifest.permission.READ_CONTACTS)
            // The answer copies the request's permission names and adds the results array, the way
            // the system's dialog returns it.
            shadowOf(main).receiveResult(request, Activity.RESULT_OK, Intent(request).putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, intArrayOf(result)))
        }

        allowAndAnswer(PackageManager.PERMISSION_DENIED)
        AndroidHost.waitFor("denied") { ShadowToast.showedToast(main.getString(R.string.contacts_discovery_denied)) }
        allowAndAnswer(PackageManager.PERMISSION_GRANTED)
        AndroidHost.waitFor("found") { AndroidHost.dialogTexts(ShadowDialog.getLatestDialog()).contains(main.getString(R.string.contacts_discovery_found)) }
        assertTrue(AndroidHost.dialogTexts(ShadowDialog.getLatestDialog()).contains("Bob Kovacs"))
        // The cache holds only the peer's id, so the number with spaces matched the registered
        // one.
        assertEquals(setOf(bobId), ContactDiscoveryManager.getCachedContactSystemIds())
    }

    /** The chats tab's toolbar menu button, then the menu's card named [label]: its settings page. */
    private fun openPage(main: Activity, label: Int) {
        // Each call opens the menu again from the chats tab and clicks the card; the wait ends
        // once a preference list is in the activity.
        AndroidHost.menuCard(AndroidHost.openMenu(main), label).performClick()
        AndroidHost.waitFor("the page") { main.findViewById<RecyclerView?>(androidx.preference.R.id.recycler_view) != null }
    }

    /** The app started, the appearance page's row [title], item [index] of its dialog: the screen made again. */
    private fun appearanceChoice(title: Int, index: Int): Activity {
        val main = start()
        openPage(main, R.string.menu_appearance)
        row(main, title).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, index, index.toLong())
        // Recreation replaces the activity inside the controller, so the wait ends when the
        // controller no longer returns the old instance, and the new one is returned.
        AndroidHost.waitFor("recreated") { activity!!.get() !== main }
        return activity!!.get()
    }

    /** The page's row titled [title]. */
    private fun row(main: Activity, title: Int): View {
        val list = main.findViewById<RecyclerView>(androidx.preference.R.id.recycler_view)
        // single fails the test when no row, or more than one row, has that title; rows without a
        // title view are skipped.
        return AndroidHost.rows(list).single { it.findViewById<TextView?>(android.R.id.title)?.text == main.getString(title) }
    }

    /** The backup password dialog: [pw] in each of its fields, then its positive button. */
    private fun password(main: Activity, pw: String) {
        val dialog = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        // Every EditText gets the same text, so a password field and a confirm field match.
        AndroidHost.find<EditText>(dialog.window!!.decorView).forEach { it.setText(pw) }
        click(dialog)
    }

    /** [dialog]'s positive button (the dialog hands the click on through the main looper). */
    private fun click(dialog: android.app.AlertDialog) {
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        AndroidHost.idle()
    }

    /** Restore: the file picked, every part kept, [pw] given. */
    private fun restore(main: Activity, pw: String) {
        // The import row opens the picker first; after the document comes a dialog of parts to
        // restore, accepted as it stands, and then the password.
        row(main, R.string.backup_import).performClick()
        pick(main, document)
        click(ShadowDialog.getLatestDialog() as android.app.AlertDialog)
        password(main, pw)
    }

    /** The document the host's picker hands back (its provider: a file of the host's). */
    private val document: Uri by lazy {
        // A single file per test instance: both the output and the input stream of the URI point
        // at it, so the export writes the bytes that the later import reads.
        val file = File(context.cacheDir, "picked.ndbk")
        // The suppliers are registered on first use, so both streams exist before the first pick
        // hands the URI back.
        Uri.parse("content://com.android.externalstorage.documents/document/picked.ndbk").also {
            shadowOf(context.contentResolver).registerOutputStreamSupplier(it) { file.outputStream() }
            shadowOf(context.contentResolver).registerInputStreamSupplier(it) { file.inputStream() }
        }
    }

    /** The document picker the page opened, answered as the host's picker would: the document at [uri]. */
    private fun pick(main: Activity, uri: Uri) {
        val picker = shadowOf(main).nextStartedActivityForResult
        // The picker's result carries the URI as its data; idling lets the page act on it.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(uri))
        AndroidHost.idle()
    }
}
