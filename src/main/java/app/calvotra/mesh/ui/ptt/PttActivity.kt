/*
 * Runs a push-to-talk screen with one peer. Touch events on the talk button drive startTalking and
 * stopTalking, which share one AudioEngine with playback; the recording and playing flags keep the
 * two apart. Consent is stored per peer in PttConsent: consentToTransmit sends a single request,
 * and onPttRequest and onPttResponse record the answers. Every control message is stored in
 * MeshDatabase first and then handed to MeshService.sendMessage. Clips are encrypted with
 * SecureFileStore and sent through the bound MeshService. Playback decrypts a clip, strips its WAV
 * header and feeds 20 ms frames in real time, then tryAutoplayPending moves on to any clip held
 * back.
 */
package app.calvotra.mesh.ui.ptt

import android.app.AlertDialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.media.AudioManager
import android.os.Bundle
import android.os.IBinder
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.calvotra.mesh.R
import app.calvotra.mesh.audio.AudioEngine
import app.calvotra.mesh.audio.PttTones
import app.calvotra.mesh.crypto.SecureFileStore
import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.entity.MessageEntity
import app.calvotra.mesh.data.entity.MessageStatus
import app.calvotra.mesh.data.prefs.MenuRepository
import app.calvotra.mesh.service.MeshService
import app.calvotra.mesh.service.sendFileToChat
import app.calvotra.mesh.ui.theme.ThemeManager
import app.calvotra.mesh.util.LocaleManager
import com.google.android.material.appbar.MaterialToolbar
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The walkie-talkie screen with one peer (extras peer_id, peer_name; opened from the PTT tab).
 *
 * The control messages travel as chat messages through MeshService and are stored as messageType
 * PTT: PTT_REQ|ended (may I talk to you?), PTT_RESP|accepted|ended or PTT_RESP|declined|ended,
 * PTT_ALERT|alert (a tone at the peer), PTT_TXS|started and PTT_TXE|<seconds>|ended around a
 * transmission. Those that close an exchange end in "|ended": the PTT tab lists a peer by its last
 * one (MessageDao.getLastPttEventForChat). A transmission is the voice clip held down on the talk
 * button, recorded with AudioEngine (16 kHz mono PCM) into a WAV file sent as an audio FILE message.
 * PttMessageCollector turns the chat's messages into rows, answers requests and responses, sounds
 * alerts and autoplays new clips from the peer.
 */
class PttActivity : AppCompatActivity() {

    companion object {
        const val EXTRA_PEER_ID = "peer_id"
        const val EXTRA_PEER_NAME = "peer_name"
        /**
         * Shared by the AudioEngine, the WAV header and every duration computation, so changing it
         * changes all three together.
         */
        private const val SAMPLE_RATE = 16_000
        /** 16-bit mono PCM: bytes a second, and bytes of one 20 ms frame (AudioEngine's frame). */
        private const val BYTES_PER_SECOND = SAMPLE_RATE * 2
        /**
         * 32,000 bytes a second divided by 50 gives 640 bytes, which is 320 samples or 20 ms: the
         * slice playMessage feeds before each delay(20).
         */
        private const val FRAME_BYTES = BYTES_PER_SECOND / 50
        /**
         * Size of the canonical PCM WAV header that wav writes and pcmOf strips; both assume no
         * extra chunks.
         */
        private const val WAV_HEADER_BYTES = 44
        /**
         * At 32,000 bytes a second, a clip needs at least 16,000 bytes of PCM to be sent.
         */
        private const val MIN_CLIP_MS = 500L
        /**
         * Key in the default shared preferences that keeps the autoplay switch's state across
         * launches.
         */
        private const val PREF_AUTOPLAY = "ptt_autoplay"
    }

    /** A row of the screen: a voice clip (audio FILE message) or a control message (PTT_*). */
    sealed class PttRow {
        data class Tx(val msg: MessageEntity) : PttRow()
        data class Event(val msg: MessageEntity) : PttRow()
    }

    /**
     * Empty when the activity starts without peer_id; every query and message then targets the
     * empty chat id.
     */
    var peerId = ""
        private set
    var peerName = ""
        private set
    val adapter = PttAdapter()

    // PttMessageCollector's state: the chat's messages, the control messages acted on, the rows shown,
    // the last clip autoplay saw and the one it holds back.
    internal var latestMessages: List<MessageEntity> = emptyList()
    internal var handledReqMsgId: String? = null
    internal var handledRespMsgId: String? = null
    internal var handledAlertMsgId: String? = null
    internal var lastAdapterCount = 0
    internal var lastSeenMsgId: String? = null
    internal var pendingAutoplayMsgId: String? = null
    /**
     * Set in onCreate to the message list once it has its layout manager and adapter.
     */
    internal var recyclerRef: RecyclerView? = null

    private lateinit var autoplay: SwitchCompat
    private lateinit var audioManager: AudioManager
    private val peerChip = PeerChipAdapter()
    /**
     * Collects the captured PCM of one press: startTalking resets it and stopTalking reads it out
     * whole.
     */
    private val clip = ByteArrayOutputStream()
    /**
     * The capture callback appends only while recording is true, so frames that arrive before a
     * start or after a stop are dropped.
     */
    private val engine = AudioEngine(SAMPLE_RATE).apply { onPcmCaptured = { pcm -> if (recording) clip.write(pcm) } }
    /**
     * Volatile so the capture callback always sees the latest value written by startTalking and
     * stopTalking.
     */
    @Volatile private var recording = false
    /**
     * True from playMessage until its job ends or stopPlayback runs; canAutoPlay refuses while it
     * is set.
     */
    private var playing = false
    /**
     * Non-null only while a clip is playing; stopPlayback uses it to tell whether there is
     * anything to stop.
     */
    private var playJob: Job? = null
    /**
     * Kept only in memory. It picks the status strings and adds the PTT_EMG_ prefix that bindTx
     * later reads back from the file name.
     */
    private var emergency = false
    /**
     * Null until the binding connects; stopTalking then falls back to MeshService.running.
     */
    private var meshService: MeshService? = null

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            // A binder of any other type leaves the field null instead of throwing.
            meshService = (binder as? MeshService.LocalBinder)?.service
        }
        override fun onServiceDisconnected(name: ComponentName?) {
            meshService = null
        }
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleManager.wrapContext(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate so the views inflated afterwards pick it up.
        ThemeManager.applyTheme(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ptt)
        peerId = intent.getStringExtra(EXTRA_PEER_ID) ?: ""
        // Without a name, the last 12 characters of the id are shown; without either extra, both
        // stay empty.
        peerName = intent.getStringExtra(EXTRA_PEER_NAME) ?: peerId.takeLast(12)
        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager

        findViewById<MaterialToolbar>(R.id.toolbar_ptt).apply {
            setTitle(R.string.ptt_title)
            setNavigationIcon(R.drawable.ic_back)
            setNavigationOnClickListener { finish() }
        }
        findViewById<RecyclerView>(R.id.recycler_ptt_peers).apply {
            layoutManager = LinearLayoutManager(this@PttActivity, LinearLayoutManager.HORIZONTAL, false)
            adapter = peerChip
        }
        recyclerRef = findViewById<RecyclerView>(R.id.recycler_ptt).apply {
            layoutManager = LinearLayoutManager(this@PttActivity)
            adapter = this@PttActivity.adapter
        }

        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        autoplay = findViewById(R.id.switch_ptt_autoplay)
        // Autoplay stays off until the user turns it on once.
        autoplay.isChecked = prefs.getBoolean(PREF_AUTOPLAY, false)
        autoplay.setOnCheckedChangeListener { _, on ->
            prefs.edit().putBoolean(PREF_AUTOPLAY, on).apply()
            // Turning autoplay on plays the clip held back while it was off, if canAutoPlay now
            // allows it.
            if (on) tryAutoplayPending()
        }
        // held while talking: down starts the recording, up sends it
        findViewById<View>(R.id.btn_ptt_talk).setOnTouchListener { _, event ->
            when (event.actionMasked) {
                // A second DOWN during a recording is ignored by startTalking's own guard.
                MotionEvent.ACTION_DOWN -> startTalking()
                // CANCEL also ends the press, so a gesture taken away from the button still ends
                // the recording and sends the clip.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> stopTalking()
            }
            // Consuming every event keeps the button receiving the rest of the gesture after DOWN,
            // so UP or CANCEL always arrives.
            true
        }
        findViewById<View>(R.id.btn_ptt_alert).setOnClickListener {
            // Without consent, the first tap sends a request instead of the alert, and later taps
            // only show the waiting status.
            if (consentToTransmit()) {
                sendControl("PTT_ALERT|alert")
                setStatus(getString(R.string.ptt_alert_sent))
            }
        }
        // The mute icon starts from the stored per-peer state.
        showMuted(PttConsent.isMuted(this, peerId))
        findViewById<View>(R.id.btn_ptt_mute).setOnClickListener { toggleMute() }
        findViewById<View>(R.id.btn_ptt_emergency).setOnClickListener {
            emergency = !emergency
            it.isSelected = emergency
            setStatus(getString(if (emergency) R.string.ptt_emergency_on else R.string.ptt_emergency_off))
        }

        val db = MeshDatabase.getInstance(this)
        // collected while resumed: a request that came while the screen was away is asked on return
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // A new collector is built on each resume, so everything it must remember lives in
                // the activity's fields above.
                db.messageDao().getMessagesForChat(peerId).collect(PttMessageCollector(this@PttActivity))
            }
        }
        // A missing peer row counts as offline.
        lifecycleScope.launch { db.peerDao().observePeer(peerId).collect { peerChip.online = it?.isOnline == true } }
        // BIND_AUTO_CREATE creates the service if needed; the binding lasts until onDestroy.
        bindService(Intent(this, MeshService::class.java), serviceConnection, Context.BIND_AUTO_CREATE)
    }

    override fun onPause() {
        // Leaving the screen mid-press ends the recording as if the button were released, and the
        // clip is sent if it is long enough.
        stopTalking()
        super.onPause()
    }

    override fun onDestroy() {
        stopPlayback()
        engine.shutdown()
        // Exceptions from unbindService, as when the service was never bound, are swallowed.
        try { unbindService(serviceConnection) } catch (_: Exception) {}
        super.onDestroy()
    }

    fun setStatus(text: String) {
        findViewById<TextView>(R.id.text_ptt_status).text = text
    }

    // ── Consent ─────────────────────────────────────────────────────────────

    /** Talking and alerts need the peer's consent; without it one request goes out and waits for its answer. */
    private fun consentToTransmit(): Boolean {
        // Consent is already stored, so the talk or alert goes ahead.
        if (PttConsent.mayTransmit(this, peerId)) return true
        // A request is already out, so nothing is sent again while it stays pending.
        if (PttConsent.isPending(this, peerId)) {
            setStatus(getString(R.string.ptt_waiting_consent))
            return false
        }
        // The pending flag is set before sending, and onPttResponse only acts on an answer while
        // it is set.
        PttConsent.setPending(this, peerId, true)
        sendControl("PTT_REQ|ended")
        setStatus(getString(R.string.ptt_request_sent))
        return false
    }

    /** The peer asks to talk to this device: asked once (a request answered already, here or before, is not asked again). */
    fun onPttRequest(msg: MessageEntity) {
        // Any outgoing PTT_RESP stamped at or after the request means it was already answered. For
        // example, with a request at 1,000 and a response at 1,500 the request is skipped; with a
        // response at 900 the user is asked again.
        if (latestMessages.any { it.isOutgoing && it.text.startsWith("PTT_RESP|") && it.timestamp >= msg.timestamp }) return
        // The dialog cannot be dismissed without choosing, so every request shown gets an answer.
        AlertDialog.Builder(this)
            .setTitle(R.string.ptt_consent_title)
            .setMessage(R.string.ptt_consent_message)
            .setPositiveButton(R.string.ptt_consent_accept) { _, _ -> answerRequest(true) }
            .setNegativeButton(R.string.ptt_consent_decline) { _, _ -> answerRequest(false) }
            .setCancelable(false)
            .show()
    }

    private fun answerRequest(accept: Boolean) {
        // Stores whether this peer may be heard, which canAutoPlay checks, before telling the
        // peer.
        PttConsent.setReceiveAllowed(this, peerId, accept)
        sendControl(if (accept) "PTT_RESP|accepted|ended" else "PTT_RESP|declined|ended")
        if (accept) setStatus(getString(R.string.ptt_consent_granted_rx))
    }

    /** The peer answered this device's request (an answer with no request waiting changes nothing). */
    fun onPttResponse(msg: MessageEntity) {
        if (!PttConsent.isPending(this, peerId)) return
        // "PTT_RESP|accepted|ended" contains accepted; "PTT_RESP|declined|ended" and any other
        // text count as a refusal.
        val accepted = msg.text.contains("accepted")
        PttConsent.setTransmitConsent(this, peerId, accepted)
        setStatus(getString(if (accepted) R.string.ptt_consent_granted_tx else R.string.ptt_consent_declined_tx))
    }

    private fun toggleMute() {
        val muted = !PttConsent.isMuted(this, peerId)
        PttConsent.setMuted(this, peerId, muted)
        // Muting also cuts off a clip that is playing; unmuting does not resume it.
        if (muted) stopPlayback()
        showMuted(muted)
        setStatus(getString(if (muted) R.string.ptt_muted else R.string.ptt_unmuted))
    }

    private fun showMuted(muted: Boolean) =
        findViewById<ImageButton>(R.id.btn_ptt_mute).setImageResource(if (muted) R.drawable.ic_volume_off else R.drawable.ic_volume)

    /** Stores the control message [text] (type PTT) and has MeshService send it to the peer. */
    private fun sendControl(text: String, seconds: Int = 0) {
        // The id is fixed before the coroutine so the stored row and the sent message carry the
        // same msgId.
        val msgId = UUID.randomUUID().toString()
        lifecycleScope.launch {
            // The row is inserted on the IO dispatcher, and sendMessage runs only after the insert
            // returns, back on the main thread.
            withContext(Dispatchers.IO) {
                // senderId falls back to an empty string when no system id is stored;
                // audioDuration carries seconds only for PTT_TXE and is 0 otherwise.
                MeshDatabase.getInstance(this@PttActivity).messageDao().insert(
                    MessageEntity(
                        msgId = msgId, chatId = peerId, senderId = MenuRepository(this@PttActivity).getSystemIdSync() ?: "",
                        recipientId = peerId, text = text, timestamp = System.currentTimeMillis(), isOutgoing = true,
                        status = MessageStatus.SENDING, hopCount = 0, audioDuration = seconds, messageType = "PTT", isRead = true
                    )
                )
            }
            MeshService.sendMessage(this@PttActivity, msgId, peerId, text)
        }
    }

    // ── Talking ─────────────────────────────────────────────────────────────

    private fun startTalking() {
        // Nothing starts if a recording is already running, or if there is no consent yet (a
        // request may go out instead).
        if (recording || !consentToTransmit()) return
        // The engine serves both playback and recording, so a playing clip is stopped first.
        stopPlayback()
        // The reset and the flag come before engine.start, so no leftover bytes mix in and the
        // first captured frames are kept.
        clip.reset()
        recording = true
        // The start tone plays before the engine starts, so it sounds even when starting then
        // fails.
        PttTones.playTxStart(this)
        // If the engine cannot start, it is stopped again, the flag is cleared and no PTT_TXS is
        // sent.
        if (!engine.start(audioManager)) {
            engine.stop()
            recording = false
            setStatus(getString(R.string.ptt_ready))
            return
        }
        // PTT_TXS goes out only once capture is running.
        sendControl("PTT_TXS|started")
        setStatus(getString(if (emergency) R.string.ptt_transmitting_emg else R.string.ptt_transmitting))
    }

    /** The talk button let go: the clip goes to the peer as a WAV file (under half a second is dropped). */
    private fun stopTalking() {
        // ACTION_UP, ACTION_CANCEL and onPause all call this; only the first call after a start
        // does anything.
        if (!recording) return
        // The flag drops before the engine stops, so frames delivered during shutdown are not
        // appended.
        recording = false
        engine.stop()
        val pcm = clip.toByteArray()
        // For example, 24,000 bytes give 24,000 × 1000 / 32,000 = 750 ms; 12,000 bytes give 375 ms
        // and are dropped below.
        val ms = pcm.size * 1000L / BYTES_PER_SECOND
        // A short press returns before the end tone, the file and PTT_TXE.
        if (ms < MIN_CLIP_MS) {
            setStatus(getString(R.string.ptt_too_short))
            return
        }
        PttTones.playTxEnd(this)
        // Rounds up to whole seconds: 750 ms gives 1 s and 1,001 ms gives 2 s.
        val seconds = ((ms + 999) / 1000).toInt()
        // For example PTT_EMG_ followed by the milliseconds during an emergency, PTT_ followed by
        // the milliseconds otherwise, with a .wav ending.
        val name = "PTT_${if (emergency) "EMG_" else ""}${System.currentTimeMillis()}.wav"
        // Stored under filesDir/ptt.
        val file = File(File(filesDir, "ptt"), name)
        // Uses the bound service or else MeshService.running; when both are null the clip is
        // neither written nor sent, while PTT_TXE below still goes out.
        val svc = meshService ?: MeshService.running
        // Writing and sending run on the service's scope, so their lifetime follows the service
        // rather than this activity.
        svc?.scope?.launch {
            // The file is sent only if the encrypted write succeeds; a failed write sends nothing.
            if (SecureFileStore.writeEncrypted(file, wav(pcm))) {
                // Sent with an empty text argument, audio/wav type, the file name and a fresh id.
                sendFileToChat(file.absolutePath, svc, peerId, "", "audio/wav", name, UUID.randomUUID().toString())
            }
        }
        // The seconds go both into the text and into audioDuration, which bindTx prefers.
        sendControl("PTT_TXE|$seconds|ended", seconds)
        setStatus(getString(if (emergency) R.string.ptt_sent_emg else R.string.ptt_sent))
        // A clip held back during the recording may play now.
        tryAutoplayPending()
    }

    /** [pcm] (16-bit mono) as the bytes of a WAV file. */
    private fun wav(pcm: ByteArray): ByteArray =
        ByteBuffer.allocate(WAV_HEADER_BYTES + pcm.size).order(ByteOrder.LITTLE_ENDIAN).apply {
            // A 44-byte little-endian WAV header. The RIFF size is 36 plus the data size: for
            // example, 16,000 PCM bytes give 16,036 and a 16,044-byte buffer.
            put("RIFF".toByteArray()); putInt(36 + pcm.size); put("WAVE".toByteArray())
            // A 16-byte fmt chunk, audio format 1 (PCM) and 1 channel.
            put("fmt ".toByteArray()); putInt(16); putShort(1); putShort(1)
            // Sample rate 16,000, byte rate 32,000, block align 2 bytes and 16 bits a sample.
            putInt(SAMPLE_RATE); putInt(BYTES_PER_SECOND); putShort(2); putShort(16)
            // The data chunk's size, then the samples; the buffer is filled exactly, so array()
            // returns the whole file.
            put("data".toByteArray()); putInt(pcm.size); put(pcm)
        }.array()

    // ── Listening ───────────────────────────────────────────────────────────

    /** A clip from the peer plays by itself when the switch is on, the peer may talk and is not muted, and nothing else is on. */
    fun canAutoPlay(msg: MessageEntity): Boolean =
        (msg.filePath ?: msg.audioPath) != null && autoplay.isChecked && !recording && !playing &&
            PttConsent.isReceiveAllowed(this, peerId) && !PttConsent.isMuted(this, peerId)

    /** Plays the clip autoplay held back, once it may. */
    fun tryAutoplayPending() {
        // Returns if nothing is held back, or if the held id is no longer among the chat's
        // messages.
        val msg = latestMessages.firstOrNull { it.msgId == pendingAutoplayMsgId } ?: return
        if (!canAutoPlay(msg)) return
        // Cleared and marked seen before playing, so the same clip is not taken up again.
        pendingAutoplayMsgId = null
        lastSeenMsgId = msg.msgId
        playMessage(msg)
    }

    /** Plays [msg]'s clip on the speaker, frame by frame in real time. */
    fun playMessage(msg: MessageEntity) {
        val path = msg.filePath ?: msg.audioPath ?: return
        // No playback starts over a recording; the request is dropped, not queued.
        if (recording) return
        // A clip already playing is cut off so the new one takes the engine.
        stopPlayback()
        playing = true
        setStatus(getString(R.string.ptt_listening))
        PttTones.playRxStart(this)
        // Runs on lifecycleScope, so destroying the activity cancels it.
        playJob = lifecycleScope.launch {
            // Decryption runs off the main thread; a null result or an engine that fails to start
            // skips straight to the cleanup below.
            val pcm = withContext(Dispatchers.IO) { pcmOf(File(path)) }
            if (pcm != null && engine.start(audioManager)) {
                engine.setSpeakerOn(audioManager, true)
                withContext(Dispatchers.Default) {
                    // Feeds 640-byte slices every 20 ms; the last may be shorter. For example,
                    // 1,000 bytes give a 640-byte frame and a 360-byte frame.
                    for (at in pcm.indices step FRAME_BYTES) {
                        engine.receivePcmFrame(pcm.copyOfRange(at, minOf(pcm.size, at + FRAME_BYTES)))
                        delay(20)
                    }
                    delay(100) // the last frames drain
                }
            }
            // Reached only on a normal end or a failure. A cancelled job throws out of its delay,
            // which is why stopPlayback does this cleanup itself.
            engine.stop()
            playing = false
            playJob = null
            PttTones.playRxEnd(this@PttActivity)
            setStatus(getString(R.string.ptt_ready))
            // Moves on to a clip that arrived while this one played.
            tryAutoplayPending()
        }
    }

    private fun stopPlayback() {
        // With no job, nothing is playing and the engine is left alone, so startTalking can call
        // this at any time.
        val job = playJob ?: return
        playJob = null
        job.cancel()
        // The cancelled job skips its own cleanup, so the engine stop and the flag reset happen
        // here, and no end tone plays.
        engine.stop()
        playing = false
    }

    /** The PCM of a clip file (kept encrypted when received), without its WAV header. */
    private fun pcmOf(file: File): ByteArray? {
        val bytes = SecureFileStore.readDecrypted(file) ?: return null
        // A file counts as WAV when it is longer than 44 bytes and starts with RIFF; anything else
        // is taken as raw PCM.
        val isWav = bytes.size > WAV_HEADER_BYTES && String(bytes, 0, 4, Charsets.US_ASCII) == "RIFF"
        // Exactly 44 bytes are cut, matching the header that wav writes.
        return if (isWav) bytes.copyOfRange(WAV_HEADER_BYTES, bytes.size) else bytes
    }

    // ── Rows ────────────────────────────────────────────────────────────────

    private val timeFmt = SimpleDateFormat("HH:mm", Locale.getDefault())

    private fun time(timestamp: Long) = timeFmt.format(Date(timestamp))

    private fun bindTx(v: View, msg: MessageEntity) {
        // Emergency is read back from the PTT_EMG_ file name prefix, not from a message field.
        val emg = msg.fileName?.startsWith("PTT_EMG_") == true
        v.findViewById<ImageView>(R.id.icon_ptt_dir).setImageResource(if (msg.isOutgoing) R.drawable.ic_ptt_out else R.drawable.ic_ptt_in)
        v.findViewById<TextView>(R.id.text_ptt_label).setText(
            when {
                emg && msg.isOutgoing -> R.string.ptt_dir_emg_out
                emg -> R.string.ptt_dir_emg_in
                msg.isOutgoing -> R.string.ptt_dir_outgoing
                else -> R.string.ptt_dir_incoming
            }
        )
        // Prefers the stored seconds; otherwise it divides the file size by 32,000 bytes a second,
        // with a minimum of 1. For example, 80,044 bytes give 2 s, and 10,000 bytes give 0 and
        // then 1.
        val seconds = msg.audioDuration.takeIf { it > 0 } ?: (msg.fileSize / BYTES_PER_SECOND).toInt().coerceAtLeast(1)
        v.findViewById<TextView>(R.id.text_ptt_meta).text =
            getString(R.string.ptt_entry_meta_fmt, time(msg.timestamp), getString(R.string.ptt_duration_fmt, seconds))
        // The play icon plays the clip on demand, whatever the autoplay switch or the mute state.
        v.findViewById<View>(R.id.icon_ptt_play).setOnClickListener { playMessage(msg) }
    }

    private fun bindEvent(v: View, msg: MessageEntity) {
        val text = msg.text
        val alert = text.startsWith("PTT_ALERT|")
        v.findViewById<ImageView>(R.id.icon_ptt_event).setImageResource(
            if (alert) R.drawable.ic_ptt_alert else if (msg.isOutgoing) R.drawable.ic_ptt_out else R.drawable.ic_ptt_in
        )
        // Chosen by prefix; PTT_TXE and any unrecognised text fall through to the transmission-end
        // label.
        v.findViewById<TextView>(R.id.text_ptt_event).text = when {
            text.startsWith("PTT_REQ|") -> getString(if (msg.isOutgoing) R.string.ptt_msg_request_out else R.string.ptt_msg_request_in)
            text.startsWith("PTT_RESP|") -> getString(if (text.contains("accepted")) R.string.ptt_msg_accepted else R.string.ptt_msg_declined)
            // Incoming alerts name the peer.
            alert -> if (msg.isOutgoing) getString(R.string.ptt_ev_alert_out) else getString(R.string.ptt_ev_alert_in, peerName)
            text.startsWith("PTT_TXS|") -> getString(R.string.ptt_ev_tx_start)
            else -> getString(R.string.ptt_ev_tx_end)
        }
        v.findViewById<TextView>(R.id.text_ptt_event_time).text = time(msg.timestamp)
    }

    /** The transmissions (item_ptt_entry) and events (item_ptt_event), newest first. */
    inner class PttAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var rows: List<PttRow> = emptyList()

        fun submit(list: List<PttRow>) {
            rows = list
            // Every submit redraws the whole list.
            notifyDataSetChanged()
        }

        override fun getItemCount() = rows.size
        /**
         * Type 0 inflates item_ptt_entry and type 1 item_ptt_event; this must stay in step with
         * onCreateViewHolder.
         */
        override fun getItemViewType(position: Int) = if (rows[position] is PttRow.Tx) 0 else 1
        /**
         * The holder is bare, so bindTx and bindEvent look up the child views on each bind.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(if (viewType == 0) R.layout.item_ptt_entry else R.layout.item_ptt_event, parent, false)
        ) {}
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (val row = rows[position]) {
                is PttRow.Tx -> bindTx(holder.itemView, row.msg)
                is PttRow.Event -> bindEvent(holder.itemView, row.msg)
            }
        }
    }

    /** The peer's chip (item_ptt_peer): its name, and a dot while it is online. */
    private inner class PeerChipAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Setting it rebinds the chip so the dot follows the peer's online state.
         */
        var online = false
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        /**
         * Always exactly one chip: this screen's peer.
         */
        override fun getItemCount() = 1
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_ptt_peer, parent, false)
        ) {}
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            holder.itemView.findViewById<TextView>(R.id.ptt_peer_name).text = peerName
            // INVISIBLE rather than GONE keeps the dot's space, so the name does not shift.
            holder.itemView.findViewById<View>(R.id.ptt_peer_dot).visibility = if (online) View.VISIBLE else View.INVISIBLE
        }
    }
}
