/*
 * Runs the app for a set time as one long test, with local servers mapped to the host names the
 * app calls, and drives the UI from system properties. start builds the servers and LAN ports,
 * launches the launcher activity and its service, and can answer the username dialog and send a
 * first message. It then loops: it idles the main looper, hands started service intents to the
 * service, and acts once each on reply, poll and vote as their screens appear. The chat field
 * holds the chat screen that messageFirstPeer or replyInFirstChat opened; the loop's poll, vote
 * and reports read it. At the end every server is stopped and its counters are printed.
 */
package app.calvotra.mesh

import android.app.Activity
import android.app.Dialog
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.calvotra.mesh.crypto.SecretManager
import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.ui.chat.ChatActivity
import app.calvotra.mesh.ui.chat.sendPoll
import app.calvotra.mesh.ui.theme.ThemeManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import stubs.feedback.FeedbackServer
import stubs.host.HostNames
import stubs.relay.RelayServer
import stubs.update.UpdateServer
import stubs.weblogin.WebLoginServer
import java.io.File

/**
 * The start command (README): the app started as Android starts it, under Robolectric. The host
 * (HostApp) registers the keystore stand-in, then the Application runs; this opens the manifest's
 * launcher activity, which starts MeshService; the relay stand-in serves mesh-relay.example, the logs
 * stand-in logs.example. It
 * saves a PNG of the screen, prints the visible texts, and keeps the app running.
 *
 * System properties: device.id (the device's ANDROID_ID, set by HostApp: each copy needs its own), start.seconds (60), start.png (target/start-<lan.port>.png), start.username
 * (typed into the first-start username dialog if given), start.message=TEXT (the Peers tab's first peer → Send message → TEXT
 * sent), start.reply=TEXT (the chats tab's first chat, once one comes, opened, its first-contact request approved, TEXT sent), start.poll=QUESTION|OPTION|OPTION…
 * (then sent in that chat from its menu), start.vote=N (option N of the first poll the open chat shows tapped), start.theme=light, start.log=true (the app's log on stdout), start.wifi=true
 * (the host's Wi-Fi with internet, so DebugLogger uploads; the Maven property start.logcat=FILE gives it the logcat stand-in), lan.port / lan.discovery.port (own, 47100 /
 * 47101), lan.peer.port / lan.peer.discovery.port (the other copy's, 47200 / 47201), relay.start=PORT
 * (start the relay stand-in here) or relay.port=PORT (use the one another copy started), update.version /
 * update.code / update.apk (what the update stand-in offers: by default this build's version and its
 * resource package target/app-resources.ap_). The feedback and web login stand-ins serve feedback.example
 * and meshsite.example; the web login's token for a QR code is printed. The username registry stand-in
 * (the licence stand-in, which refuses, behind it) and the PSI stand-in serve their host names.
 * The map tile stand-in serves
 * tile.openstreetmap.org, the emergency pack stand-in relay.example and mesh-pack.example with the pack
 * emergency.pack (src/test/resources/emergency_pack.json).
 * Not part of `mvn test` (surefire excludes it); run with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
class StartApp {
    /**
     * A blank value counts as unset, so -Dname= with nothing after it falls back to default.
     */
    private fun prop(name: String, default: String) = System.getProperty(name)?.takeIf { it.isNotBlank() } ?: default

    @Test
    fun start() {
        // A value that is not a number throws NumberFormatException before anything starts.
        val seconds = prop("start.seconds", "60").toLong()
        val lanPort = prop("lan.port", "47100").toInt()
        val app = RuntimeEnvironment.getApplication()
        // ShadowLog.stream sends the app's android.util.Log output to stdout.
        if (System.getProperty("start.log") == "true") org.robolectric.shadows.ShadowLog.stream = System.out

        // servers: the relay stand-in (started here or by the other copy), the logs stand-in, the others refused on loopback
        var relay: RelayServer? = null
        // relay.start wins: a server is started on that port and kept in relay so it can be
        // stopped at the end. Otherwise relay.port names one that is already running. With
        // neither, relayPort is null and no relay host name is mapped.
        val relayPort = System.getProperty("relay.start")?.toInt()?.let { port ->
            RelayServer(SecretManager.APP_API_KEY).also { relay = it }.start(port)
        } ?: System.getProperty("relay.port")?.toInt()
        relayPort?.let { HostNames.map("mesh-relay.example", "http://127.0.0.1:$it") }
        val logs = AndroidHost.startLogsServer()
        // This build's own package info gives the default update offer. versionName may be null,
        // hence the fallback.
        val pkg = app.packageManager.getPackageInfo(app.packageName, 0)
        val update = UpdateServer(
            SecretManager.APP_API_KEY, prop("update.version", pkg.versionName ?: "1.0.0"),
            prop("update.code", pkg.longVersionCode.toString()).toInt(), File(prop("update.apk", "target/app-resources.ap_"))
        )
        val feedback = FeedbackServer(SecretManager.APP_API_KEY)
        val webLogin = WebLoginServer(SecretManager.APP_API_KEY)
        // Each start() result goes into the URL as the port the host name now reaches.
        HostNames.map("updates.example", "http://127.0.0.1:${update.start()}")
        HostNames.map("feedback.example", "http://127.0.0.1:${feedback.start()}")
        HostNames.map("meshsite.example", "http://127.0.0.1:${webLogin.start()}")
        val registry = AndroidHost.startRegistryServer()
        val psi = AndroidHost.startPsiServer()
        val tiles = AndroidHost.startTileServer()
        val pack = AndroidHost.startEmergencyPackServer(File(prop("emergency.pack", "src/test/resources/emergency_pack.json")))
        println("[start] web login QR: calvotra://login?token=${webLogin.issueToken("StartApp")}&server=meshsite.example")
        // Own port pair first, then the peer's. The peer pair is the other copy's own pair, so a
        // second copy runs with the two pairs swapped.
        AndroidHost.setLan(
            app, lanPort, prop("lan.discovery.port", "47101").toInt(),
            prop("lan.peer.port", "47200").toInt(), prop("lan.peer.discovery.port", "47201").toInt()
        )

        // Both are set before launch, so the first activity starts with them.
        if (System.getProperty("start.wifi") == "true") wifiInternet(app)
        if (System.getProperty("start.theme") == "light") ThemeManager.setActiveThemeId(app, ThemeManager.THEME_LIGHT)

        // launch gives the activity controller and a reference to the service. The service
        // reference may be null, and the wait below accepts that.
        val (controller, service) = AndroidHost.launch(app)
        val activity = controller.get()
        // Ends once the service has a TCP transport, or at once when there is no service.
        AndroidHost.waitFor("service transports", 15_000) { service?.get()?.tcpTransport != null || service == null }
        // Gives background threads time, then runs what they posted to the main looper.
        Thread.sleep(1500)
        AndroidHost.idle()

        // Without start.username, a showing username dialog stays open and is drawn in the PNG.
        System.getProperty("start.username")?.let { name -> typeUsername(name) }

        val png = File(prop("start.png", "target/start-$lanPort.png")).absoluteFile
        // Only a dialog that is still showing is drawn over the activity.
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        val views = listOfNotNull(activity.window.decorView, dialog?.window?.decorView).toTypedArray()
        AndroidHost.savePng(png, 480, 800, *views)
        println("[start] launcher: ${activity.javaClass.name}, service: ${service?.get()?.myId ?: "not started"}, relay: ${relayPort ?: "none"}")
        println("[start] screen saved: $png")
        println("[start] visible texts: " + AndroidHost.visibleTexts(activity.window.decorView).joinToString(" | "))
        dialog?.let { println("[start] dialog: " + AndroidHost.visibleTexts(it.window!!.decorView).joinToString(" | ")) }

        // Blocks for up to 60 s until a peer row shows.
        System.getProperty("start.message")?.let { text -> messageFirstPeer(activity, text) }
        // reply, poll and vote are one-shot: each is set to null once done, so the loop acts on it
        // only once.
        var reply = System.getProperty("start.reply")
        var poll = System.getProperty("start.poll")
        var vote = System.getProperty("start.vote")?.toInt()
        // Used only for the peer list in the five-second report.
        val db = MeshDatabase.getInstance(app)
        val end = System.currentTimeMillis() + seconds * 1000
        var nextReport = 0L
        while (System.currentTimeMillis() < end) {
            AndroidHost.idle()
            // what the app started reaches the running service, as on a device
            service?.get()?.let { TestHost.deliverStartedServices(it) }
            // The reply waits until the chats tab shows at least one row.
            if (reply != null && rows(activity, R.id.recycler_chats).isNotEmpty()) {
                replyInFirstChat(activity, reply); reply = null
            }
            // The poll goes out only after any reply is done. Without start.reply, reply is null
            // from the start, so the poll goes into the chat that start.message opened.
            chat?.get()?.let { screen ->
                if (reply == null && poll != null) { pollInChat(screen, poll!!.split('|')); poll = null }
                // The vote is retried on every pass until voteInChat finds a poll with enough
                // options.
                if (vote != null && voteInChat(screen, vote!!)) vote = null
            }
            // nextReport starts at 0, so the first pass reports; after that, a report comes every
            // five seconds.
            if (System.currentTimeMillis() >= nextReport) {
                nextReport = System.currentTimeMillis() + 5000
                val peers = runBlocking { db.peerDao().getAllPeersSync() }
                // The chat's message texts and its PNG are written again on each report, so the
                // last one wins.
                chat?.let { println("[start] chat: " + AndroidHost.visibleTexts(it.get().findViewById(R.id.recycler_messages)).joinToString(" | ")) }
                chat?.let { AndroidHost.savePng(File("target/chat-$lanPort.png").absoluteFile, 480, 800, it.get().window.decorView) }
                println("[start] notifications: " + shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
                    .joinToString { "${it.extras.getCharSequence(Notification.EXTRA_TITLE)}: ${it.extras.getCharSequence(Notification.EXTRA_TEXT)}" })
                // A peer's name is customName, else displayName, else "?".
                println("[start] peers: " + peers.joinToString { "${it.customName ?: it.displayName ?: "?"} (${it.systemId}${if (it.isOnline) ", online" else ""}${if (it.isVerified) ", paired" else ""})" })
            }
            // 100 ms paces the loop, so it makes about ten passes a second.
            Thread.sleep(100)
        }
        // The app is closed before the servers stop, so it does not reach stopped servers while it
        // is still running.
        AndroidHost.close(service, chat, controller)
        println("[start] feedback received: ${feedback.received.size}")
        relay?.stop()
        println("[start] debug log entries the logs stand-in took: ${logs.entries.size}")
        logs.stop()
        println("[start] phone numbers the PSI stand-in holds: ${psi.registeredSystemIds.size}")
        println("[start] licence registrations the licence stand-in refused: ${registry.licence.received.size}")
        update.stop(); feedback.stop(); webLogin.stop(); registry.stop(); psi.stop()
        println("[start] map tiles served: ${tiles.served.get()}")
        tiles.stop(); pack.stop()
    }

    /** The host's Wi-Fi gets validated internet, and Android tells the registered network callbacks (DebugLogger's). */
    private fun wifiInternet(context: Context) {
        // Marks the host's Wi-Fi as having internet that is validated.
        AndroidHost.wifi(context, NetworkCapabilities.NET_CAPABILITY_INTERNET, NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        val cm = context.getSystemService(ConnectivityManager::class.java)
        // Each registered callback is called by hand with the active network and its capabilities.
        // The !! relies on the Wi-Fi call above having made a network active.
        shadowOf(cm).networkCallbacks.forEach { it.onCapabilitiesChanged(cm.activeNetwork!!, cm.getNetworkCapabilities(cm.activeNetwork)!!) }
    }

    /** Types [name] into the first-start username dialog and saves it, as a user would. */
    private fun typeUsername(name: String) {
        AndroidHost.waitFor("username dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        // The first EditText takes the name. If there is none, the positive button is still
        // pressed.
        AndroidHost.find<EditText>(dialog.window!!.decorView).firstOrNull()?.setText(name)
        (dialog as androidx.appcompat.app.AlertDialog).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        // A dialog that stays open for 15 s ends the run with a timeout.
        AndroidHost.waitFor("username saved", 15_000) { !dialog.isShowing }
    }

    /**
     * Set by openStartedChat and null until a chat has been opened. The loop, the reports and
     * close read it.
     */
    private var chat: ActivityController<ChatActivity>? = null

    /** The Peers tab, its first peer's row, "Send message", then [text] sent there. */
    private fun messageFirstPeer(activity: Activity, text: String) {
        // Setting selectedItemId switches the tab as a tap would.
        activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.nav_peers
        AndroidHost.waitFor("a peer in the Peers tab", 60_000) { rows(activity, R.id.recycler_peers).isNotEmpty() }
        rows(activity, R.id.recycler_peers)[0].performClick()
        AndroidHost.waitFor("peer actions") { AndroidHost.actionsDialog() != null }
        // Position 0 of the actions list is taken as "Send message".
        AndroidHost.actionsDialog()!!.listView.performItemClick(null, 0, 0)
        send(openStartedChat(activity), text)
    }

    /** The chats tab's first chat opened, a first-contact request there approved, then [text] sent. */
    private fun replyInFirstChat(activity: Activity, text: String) {
        rows(activity, R.id.recycler_chats)[0].performClick()
        val screen = openStartedChat(activity)
        // The approve button only counts while it is shown.
        fun approve() = screen.findViewById<View?>(R.id.button_approve)?.takeIf { it.isShown }
        // runCatching swallows the timeout: a chat with no request after 3 s goes straight on to
        // sending.
        runCatching { AndroidHost.waitFor("first-contact request", 3_000) { approve() != null } }
        approve()?.let { it.performClick(); AndroidHost.waitFor("request approved") { approve() == null } }
        send(screen, text)
    }

    /** The open chat's menu, its poll item, then the poll [parts] (question, options) sent. */
    private fun pollInChat(screen: ChatActivity, parts: List<String>) {
        screen.findViewById<View>(R.id.button_chat_menu).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // single throws unless exactly one menu item has the poll_create title.
        val item = (0 until popup.menu.size()).map { popup.menu.getItem(it) }.single { it.title == screen.getString(R.string.poll_create) }
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(item)
        AndroidHost.idle()
        // parts[0] is the question and the rest are the options. A value with no '|' gives a
        // question with no options.
        sendPoll(parts[0], *parts.drop(1).toTypedArray())
        println("[start] poll sent to ${screen.chatId}: $parts")
    }

    /** Option [index] of the first poll the open chat shows tapped; false while it shows none. */
    private fun voteInChat(screen: ChatActivity, index: Int): Boolean {
        // Takes the first row whose poll options are shown and that has more than index children,
        // so index is zero-based. Returns false while there is none.
        val options = rows(screen, R.id.recycler_messages).firstNotNullOfOrNull { row ->
            row.findViewById<ViewGroup?>(R.id.layout_poll_options)?.takeIf { it.isShown && it.childCount > index } } ?: return false
        options.getChildAt(index).performClick()
        println("[start] voted for option $index in ${screen.chatId}")
        return true
    }

    private fun openStartedChat(activity: Activity): ChatActivity {
        // Idling first makes sure the click's startActivity has been recorded before the next
        // started intent is read.
        AndroidHost.idle()
        val started = shadowOf(activity).nextStartedActivity
        // setup() creates, starts and resumes the chat screen from that intent, and chat now
        // points at it.
        return Robolectric.buildActivity(ChatActivity::class.java, started).setup().also { chat = it }.get()
    }

    private fun send(screen: ChatActivity, text: String) {
        screen.findViewById<EditText>(R.id.edit_message).setText(text)
        screen.findViewById<View>(R.id.button_send).performClick()
        println("[start] sent to ${screen.chatId}: $text")
    }

    /** The rows a list shows, laid out on the 480x800 screen. */
    private fun rows(activity: Activity, listId: Int): List<View> =
        activity.findViewById<RecyclerView?>(listId)?.takeIf { it.isShown }?.let { AndroidHost.rows(it, 480, 800) } ?: emptyList()
}
