/*
 * Drives push-to-talk end to end under Robolectric. Each test launches the app through AndroidHost
 * and brings up a loopback TestPeer, bob, who sends one first chat so the PTT tab lists him. The
 * test then opens his PttActivity from that row. Consent requests, declines, recorded clips,
 * incoming clips and alerts travel between the screen and bob as chat or file packets. The tests
 * wait on status text, row texts, PttConsent state, database counters and Robolectric's audio and
 * tone shadows. Packets bob receives pile up in got, so bobGets can take the first match
 * regardless of arrival order.
 */
package app.calvotra.mesh.ui.ptt

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.DialogInterface
import android.media.ToneGenerator
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.calvotra.mesh.AndroidHost
import app.calvotra.mesh.R
import app.calvotra.mesh.TestHost
import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.proto.FileMessageBody
import app.calvotra.mesh.proto.MeshMessage
import app.calvotra.mesh.proto.MessageType
import app.calvotra.mesh.service.LanPorts
import app.calvotra.mesh.service.MeshService
import app.calvotra.mesh.service.TestPeer
import app.calvotra.mesh.service.bobWhenUp
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.protobuf.ByteString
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToneGenerator

/** Push-to-talk from the app's start: the PTT tab, a peer's walkie-talkie screen, a second peer (Bob) on loopback. */
@RunWith(RobolectricTestRunner::class)
class PttActivityTest {
    /**
     * Set in setUp, so it is usable before openPtt launches anything.
     */
    private lateinit var app: Application
    /**
     * The controllers stay null until openPtt fills them, and AndroidHost.close is handed
     * whichever exist.
     */
    private var main: ActivityController<Activity>? = null
    private var screen: ActivityController<PttActivity>? = null
    private var service: ServiceController<MeshService>? = null
    /**
     * tearDown checks isInitialized because a test failing before bobWhenUp never sets bob.
     */
    private lateinit var bob: TestPeer
    /**
     * Written into the app in setUp, before any launch, so the service starts LAN-only on these
     * ports.
     */
    private val ports = LanPorts()
    /**
     * Every packet drained from bob.received lands here; non-matching ones stay for later bobGets
     * calls.
     */
    private val got = mutableListOf<MeshMessage>()
    /**
     * Throws until openPtt has set service.
     */
    private val svc get() = service!!.get()

    @Before
    fun setUp() = runBlocking {
        app = RuntimeEnvironment.getApplication()
        ports.writeLanOnly(app)
        // Played tones are kept across tests, so the alert test's count of one starts from a
        // reset.
        ShadowToneGenerator.reset()
    }

    @After
    fun tearDown() {
        // Clears the microphone source so one test's source does not feed the next.
        ShadowAudioRecord.clearSource()
        if (::bob.isInitialized) bob.tcp.stop()
        AndroidHost.close(service, screen, main)
        TestHost.closeDatabase()
    }

    /** The first packet Bob got that [match]es (the service is handed the app's start intents meanwhile). */
    private fun bobGets(what: String, match: (MeshMessage) -> Boolean): MeshMessage {
        var found: MeshMessage? = null
        AndroidHost.waitFor(what) {
            // On each poll, pending start intents are handed to the service first, so work the UI
            // asked for runs before the check.
            TestHost.deliverStartedServices(svc)
            // Drains the whole queue; poll returns null when empty, which breaks the loop.
            while (true) got += bob.received.poll() ?: break
            // The match is removed, so a later call with a similar predicate finds the next packet
            // rather than the same one.
            found = got.firstOrNull(match)?.also { got.remove(it) }
            found != null
        }
        return found!!
    }

    private fun bobHears(text: String) = bobGets("'$text' at Bob") {
        // Each chat is decrypted with bob.open and compared as UTF-8 text, so only an exact
        // payload such as "PTT_REQ|ended" matches.
        it.type == MessageType.CHAT_MESSAGE && bob.open(it.chatMessage.nonce, it.chatMessage.ciphertext, it.chatMessage.tag).toString(Charsets.UTF_8) == text
    }

    /**
     * The app started as Android starts it; Bob meets it and sends [first]: the PTT tab counts it, lists
     * Bob with [label], and his row opens his walkie-talkie screen.
     */
    private fun openPtt(first: String, label: String): PttActivity {
        val (a, s) = AndroidHost.launch(app)
        main = a; service = s
        val home = a.get()
        // meet() runs before sendChat, so the first chat goes to a peer the app has already met.
        bob = bobWhenUp(home, ports, svc).also { it.meet() }
        bob.sendChat(first)
        val bar = home.findViewById<BottomNavigationView>(R.id.nav_view)
        // One chat from bob makes the PTT badge number exactly 1.
        AndroidHost.waitFor("PTT badge") { bar.getBadge(R.id.nav_ptt)?.number == 1 }
        bar.selectedItemId = R.id.nav_ptt
        // The recycler is null until the PTT tab inflates; orEmpty yields no rows, so the wait
        // keeps polling.
        fun rows() = home.findViewById<RecyclerView?>(R.id.recycler_ptt_chats)?.let { AndroidHost.rows(it) }.orEmpty()
        AndroidHost.waitFor("Bob's row") { rows().size == 1 }
        val row = rows()[0]
        // The label follows the first payload: "PTT_REQ|ended" shows the incoming-request text,
        // and "PTT_TXE|3|ended" shows received3s().
        assertEquals(label, row.findViewById<TextView>(R.id.text_chat_preview).text.toString())
        row.performClick()
        // The row click only records an intent in the shadow; the screen is built from that
        // intent, so it gets whatever extras the row set.
        screen = Robolectric.buildActivity(PttActivity::class.java, shadowOf(home).nextStartedActivity).setup()
        return screen!!.get()
    }

    /** The tab's label of Bob's earlier 3-second transmission. */
    private fun received3s() = "${app.getString(R.string.ptt_dir_incoming)} · ${app.getString(R.string.ptt_duration_fmt, 3)}"

    private fun status(p: PttActivity) = p.findViewById<TextView>(R.id.text_ptt_status).text.toString()

    private fun rowTexts(p: PttActivity) =
        AndroidHost.rows(p.findViewById(R.id.recycler_ptt)).flatMap { AndroidHost.visibleTexts(it) }

    /** Bob sends [wav] as a clip: it shows as a received transmission and plays (its samples 0x05DC). */
    private fun bobsClipPlays(p: PttActivity, wav: ByteArray) {
        // Guarded by synchronized because the audio listener fills it while waitFor reads it.
        val played = mutableListOf<ByteArray>()
        ShadowAudioTrack.addAudioDataListener { _, data, _ -> synchronized(played) { played += data } }
        // Encrypted to the app's public key, as svc must open it.
        val clip = bob.crypto.encrypt(wav, svc.cryptoManager.publicKey)
        bob.send(svc.myId, MessageType.MSG_FILE, {
            // A single chunk: index 0 of 1, with chunk size equal to total size, so the whole WAV
            // arrives in one packet.
            setMsgId("clip-1_0")
            setNonce(ByteString.copyFrom(clip.nonce)).setCiphertext(ByteString.copyFrom(clip.ciphertext)).setGcmTag(ByteString.copyFrom(clip.tag))
            setFileMessage(FileMessageBody.newBuilder().setFileId("clip-1").setFileName("PTT_1.wav").setMimeType("audio/wav")
                .setTotalSize(wav.size.toLong()).setChunkIndex(0).setTotalChunks(1).setChunkSize(wav.size))
        })
        AndroidHost.waitFor("received row") { p.getString(R.string.ptt_dir_incoming) in rowTexts(p) }
        // Looks for a written buffer starting with the little-endian bytes DC 05; size > 1 keeps
        // the index check in range.
        AndroidHost.waitFor("played") { synchronized(played) { played.any { it.size > 1 && it[0] == 0xDC.toByte() && it[1] == 0x05.toByte() } } }
    }

    private fun talk(p: PttActivity, action: Int) {
        // Down and up events at time 0 and point (0,0) act as pressing and releasing the talk
        // button.
        p.findViewById<View>(R.id.btn_ptt_talk).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0f, 0f, 0))
    }

    @Test
    fun requestsAreAskedAndAnsweredBothWays() {
        // The first payload is a request from bob, so the screen opens with the consent dialog.
        val p = openPtt("PTT_REQ|ended", app.getString(R.string.ptt_msg_request_in))
        // Bob asks: the user accepts, Bob gets the answer and Bob's clips may play here
        AndroidHost.waitFor("consent dialog") { ShadowDialog.getShownDialogs().any { it is AlertDialog && it.isShowing } }
        // Takes the first AlertDialog still showing, since the shadow's list also keeps dialogs
        // shown earlier.
        ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().first { it.isShowing }
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Accepting sends bob the reply payload "PTT_RESP|accepted|ended".
        bobHears("PTT_RESP|accepted|ended")
        assertTrue(PttConsent.isReceiveAllowed(p, bob.id))

        // the user holds talk: without Bob's consent a request goes out first; Bob accepts
        talk(p, MotionEvent.ACTION_DOWN)
        talk(p, MotionEvent.ACTION_UP)
        bobHears("PTT_REQ|ended")
        assertEquals(p.getString(R.string.ptt_request_sent), status(p))
        bob.sendChat("PTT_RESP|accepted|ended")
        AndroidHost.waitFor("accepted") { status(p) == p.getString(R.string.ptt_consent_granted_tx) }
        // bob's accept turns on the right to transmit to him.
        assertTrue(PttConsent.mayTransmit(p, bob.id))

        // the user's own request and answer are stored read: the PTT tab's badge counts only what Bob sent
        val dao = MeshDatabase.getInstance(p).messageDao()
        AndroidHost.waitFor("nothing unread") { runBlocking { dao.getTotalUnreadPttCount() } == 0 }
        AndroidHost.waitFor("no PTT badge") { main!!.get().findViewById<BottomNavigationView>(R.id.nav_view).getBadge(R.id.nav_ptt) == null }
    }

    @Test
    fun aRequestThePeerDeclinesShowsAsDeclined() {
        // The first chat is a past incoming transmission, not a request, so no consent dialog
        // opens.
        val p = openPtt("PTT_TXE|3|ended", received3s())
        talk(p, MotionEvent.ACTION_DOWN)
        talk(p, MotionEvent.ACTION_UP)
        bobHears("PTT_REQ|ended")
        bob.sendChat("PTT_RESP|declined|ended")
        AndroidHost.waitFor("declined") { status(p) == p.getString(R.string.ptt_consent_declined_tx) }
        AndroidHost.waitFor("declined row") { p.getString(R.string.ptt_msg_declined) in rowTexts(p) }
        assertFalse(PttConsent.mayTransmit(p, bob.id))
        // The declined request is no longer pending either.
        assertFalse(PttConsent.isPending(p, bob.id))
    }

    @Test
    fun aClipRecordedHereReachesThePeerAndThePeersClipAutoplays() {
        val p = openPtt("PTT_TXE|3|ended", received3s())
        // both agreed earlier; the user turns autoplay on
        PttConsent.setTransmitConsent(p, bob.id, true)
        PttConsent.setReceiveAllowed(p, bob.id, true)
        // The autoplay switch is toggled by a click.
        p.findViewById<View>(R.id.switch_ptt_autoplay).performClick()
        // the microphone hears a steady sample of 1000, a 20 ms frame at a time
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(audioData: ByteArray, offsetInBytes: Int, sizeInBytes: Int, isBlocking: Boolean): Int {
                // Each read takes 20 ms like live capture, so the 800 ms hold below yields about
                // 40 frames.
                Thread.sleep(20)
                // Writes each 16-bit sample little-endian; stepping by 2 assumes an even
                // sizeInBytes.
                for (i in offsetInBytes until offsetInBytes + sizeInBytes step 2) { audioData[i] = 0xE8.toByte(); audioData[i + 1] = 0x03 }
                return sizeInBytes
            }
        })
        talk(p, MotionEvent.ACTION_DOWN)
        // For this hold bob later hears the duration 1 in "PTT_TXE|1|ended".
        Thread.sleep(800)
        talk(p, MotionEvent.ACTION_UP)
        assertEquals(p.getString(R.string.ptt_sent), status(p))
        // the talk is over: the device is back in the normal audio mode
        assertEquals(android.media.AudioManager.MODE_NORMAL, p.getSystemService(android.media.AudioManager::class.java).mode)

        // Start, end and the file are fetched in that order, but got buffering means the packets
        // may arrive in any order.
        bobHears("PTT_TXS|started")
        bobHears("PTT_TXE|1|ended")
        val chunk = bobGets("the clip") { it.type == MessageType.MSG_FILE }.also { assertEquals(1, it.fileMessage.totalChunks) }
        assertTrue(chunk.fileMessage.fileName.startsWith("PTT_"))
        assertEquals("audio/wav", chunk.fileMessage.mimeType)
        val wav = bob.open(chunk.nonce, chunk.ciphertext, chunk.gcmTag)
        // The first 4 bytes are the RIFF tag; bytes 44..45 are the first sample after the 44-byte
        // header.
        assertEquals("RIFF", String(wav, 0, 4))
        // AudioEngine's microphone gain of 1.5: 1000 became 1500 (0x05DC)
        assertEquals(listOf(0xDC.toByte(), 0x05.toByte()), wav.slice(44..45))
        // the user's own clip is stored read: nothing for the Chats tab's badge (Bob's first was counted on the PTT tab)
        AndroidHost.waitFor("nothing unread") { runBlocking { MeshDatabase.getInstance(p).messageDao().getTotalUnreadCount() } == 0 }

        // Bob answers with a clip (the same sound)
        bobsClipPlays(p, wav)
    }

    @Test
    fun thePeersFirstClipAutoplaysInAChatWithNoClipsYet() {
        val p = openPtt("PTT_TXE|3|ended", received3s())
        // Only receive permission is set, as an incoming clip needs no transmit consent.
        PttConsent.setReceiveAllowed(p, bob.id, true)
        p.findViewById<View>(R.id.switch_ptt_autoplay).performClick()
        // a second of 16-bit mono samples of 1500 (0x05DC) behind a 44-byte WAV header
        val pcm = ByteArray(32_000) { if (it % 2 == 0) 0xDC.toByte() else 0x05 }
        val wav = java.nio.ByteBuffer.allocate(44 + pcm.size).order(java.nio.ByteOrder.LITTLE_ENDIAN).apply {
            // The RIFF size is 36 + data size, i.e. the 44-byte file header plus data minus the 8
            // bytes of the RIFF tag and size.
            put("RIFF".toByteArray()); putInt(36 + pcm.size); put("WAVE".toByteArray())
            // fmt chunk: length 16, PCM format 1, 1 channel, 16 000 Hz, byte rate 32 000 (16 000 ×
            // 2), block align 2, 16 bits per sample.
            put("fmt ".toByteArray()); putInt(16); putShort(1); putShort(1); putInt(16_000); putInt(32_000); putShort(2); putShort(16)
            put("data".toByteArray()); putInt(pcm.size); put(pcm)
        }.array()
        bobsClipPlays(p, wav)
    }

    @Test
    fun anAlertPlaysTheToneUnlessThePeerIsMuted() {
        val p = openPtt("PTT_TXE|3|ended", received3s())
        bob.sendChat("PTT_ALERT|alert")
        AndroidHost.waitFor("alert") { status(p) == p.getString(R.string.ptt_ev_alert_in, p.peerName) }
        // The unmuted alert plays exactly one TONE_PROP_BEEP.
        assertEquals(listOf(ToneGenerator.TONE_PROP_BEEP), ShadowToneGenerator.getPlayedTones().map { it.type() })

        p.findViewById<View>(R.id.btn_ptt_mute).performClick()
        assertEquals(p.getString(R.string.ptt_muted), status(p))
        bob.sendChat("PTT_ALERT|alert")
        val alert = p.getString(R.string.ptt_ev_alert_in, p.peerName)
        // Waits for the second alert row, so the tone count is checked only after the muted alert
        // was handled.
        AndroidHost.waitFor("second alert row") { rowTexts(p).count { it == alert } == 2 }
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size)
        assertEquals(p.getString(R.string.ptt_muted), status(p))
    }
}
