/*
 * Drives the call screen from CallManager's shared state. onCreate reads the extras, wires the
 * buttons and binds MeshService; the bind callback runs attachToCall, which subscribes to the
 * SipCallStateMachine's events. handleCallEvent turns those events into UI changes, ringback,
 * audio start and the closing of the screen. A one-to-one call's sound runs in an AudioEngine
 * owned by this activity and packetized through an RtpSession. Adding the first participant makes
 * this device the conference host, and ConferenceManager's mixer replaces the engine. The mute and
 * speaker flags live here and are pushed to whichever of the two exists.
 */
package app.calvotra.mesh.ui.call

import android.app.AlertDialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.media.AudioManager
import android.os.Bundle
import android.os.IBinder
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.calvotra.mesh.R
import app.calvotra.mesh.audio.AudioEngine
import app.calvotra.mesh.call.CallManager
import app.calvotra.mesh.call.ConferenceManager
import app.calvotra.mesh.call.RingbackPlayer
import app.calvotra.mesh.call.SipCallStateMachine
import app.calvotra.mesh.call.SipCallStateMachine.CallEndReason
import app.calvotra.mesh.call.SipCallStateMachine.CallEvent
import app.calvotra.mesh.call.SipCallStateMachine.CallState
import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.service.MeshService
import app.calvotra.mesh.service.conferenceTransport
import app.calvotra.mesh.transport.rtp.RtpSession
import app.calvotra.mesh.ui.common.AvatarLoader
import app.calvotra.mesh.ui.theme.ThemeManager
import app.calvotra.mesh.util.LocaleManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The call screen (layout activity_call): the peer, the state of the call, answer and decline for a
 * ringing call, hang-up, mute, speaker, and the conference (add participants, the roster, remove
 * one). The call is CallManager's SipCallStateMachine, reached once the MeshService (which starts
 * CallManager) is bound; this screen plays and records the sound of a confirmed call.
 */
class CallActivity : AppCompatActivity() {

    companion object {
        const val EXTRA_PEER_ID = "peer_id"
        const val EXTRA_PEER_NAME = "peer_name"
        const val EXTRA_INCOMING = "incoming"
        const val EXTRA_CODEC = "codec"
        const val EXTRA_SAMPLE_RATE = "sample_rate"
        /**
         * The end status stays on screen this long before the activity finishes.
         */
        private const val FINISH_DELAY_MS = 2_000L

        /** Calls [peerId]: the call starts when the screen opens. */
        fun createOutgoingIntent(context: Context, peerId: String, peerName: String): Intent =
            Intent(context, CallActivity::class.java)
                .putExtra(EXTRA_PEER_ID, peerId)
                .putExtra(EXTRA_PEER_NAME, peerName)

        /** Shows the call [peerId] placed to this device (ringing, or answered already through Telecom). */
        fun createIncomingIntent(context: Context, peerId: String, peerName: String, codec: Int, sampleRate: Int): Intent =
            createOutgoingIntent(context, peerId, peerName)
                .putExtra(EXTRA_INCOMING, true)
                .putExtra(EXTRA_CODEC, codec)
                .putExtra(EXTRA_SAMPLE_RATE, sampleRate)
    }

    lateinit var imageAvatar: ImageView
    lateinit var textStatus: TextView
    private lateinit var textPeerName: TextView
    private lateinit var conferencePanel: LinearLayout
    private lateinit var buttonAccept: Button
    private lateinit var buttonReject: Button
    private lateinit var buttonHangup: Button
    private lateinit var buttonMute: Button
    private lateinit var buttonSpeaker: Button
    private lateinit var buttonAddParticipant: Button

    private var peerId = ""
    private var peerName = ""
    private var incoming = false
    /**
     * Makes attachToCall run once per activity, even if the service connects again.
     */
    private var attached = false
    /**
     * Kept across the switch to a conference: startAudio and hostConference apply it to the new
     * engine or mixer.
     */
    private var muted = false
    private var speakerOn = false
    private var audioEngine: AudioEngine? = null
    private var ringback: RingbackPlayer? = null
    private var meshService: MeshService? = null

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            // A binder of another type leaves meshService null. attachToCall still runs, since it
            // reads CallManager, not the service.
            meshService = (binder as? MeshService.LocalBinder)?.service
            attachToCall()
        }
        override fun onServiceDisconnected(name: ComponentName?) {
            meshService = null
        }
    }

    /**
     * Falls back to the service's running instance while not bound or after a disconnect.
     */
    private val service: MeshService? get() = meshService ?: MeshService.running

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleManager.wrapContext(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate and setContentView so the inflated views use
        // it.
        ThemeManager.applyTheme(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_call)
        peerId = intent.getStringExtra(EXTRA_PEER_ID) ?: ""
        peerName = intent.getStringExtra(EXTRA_PEER_NAME) ?: ""
        incoming = intent.getBooleanExtra(EXTRA_INCOMING, false)

        imageAvatar = findViewById(R.id.image_call_avatar)
        textStatus = findViewById(R.id.text_status)
        textPeerName = findViewById(R.id.text_peer_name)
        conferencePanel = findViewById(R.id.conference_panel)
        buttonAccept = findViewById(R.id.btn_accept)
        buttonReject = findViewById(R.id.btn_reject)
        buttonHangup = findViewById(R.id.btn_hangup)
        buttonMute = findViewById(R.id.btn_mute)
        buttonSpeaker = findViewById(R.id.btn_speaker)
        buttonAddParticipant = findViewById(R.id.btn_add_participant)

        // With no name, the first 16 characters of the peer id are shown.
        textPeerName.text = peerName.ifEmpty { peerId.take(16) }
        textStatus.text = getString(if (incoming) R.string.call_status_incoming else R.string.call_status_calling)
        // Before CallManager is initialized, accept and reject do nothing.
        buttonAccept.setOnClickListener { if (CallManager.isInitialized) CallManager.sip.acceptCall() }
        buttonReject.setOnClickListener { if (CallManager.isInitialized) CallManager.sip.rejectCall() }
        buttonHangup.setOnClickListener { hangUp() }
        buttonMute.setOnClickListener { toggleMute() }
        buttonSpeaker.setOnClickListener { toggleSpeaker() }
        buttonAddParticipant.setOnClickListener { pickParticipant() }

        lifecycleScope.launch {
            val avatar = withContext(Dispatchers.IO) { AvatarLoader.loadPeerAvatar(this@CallActivity, peerId) }
            applyAvatar(avatar)
        }
        // a guest's roster comes from the conference's host
        lifecycleScope.launch { CallManager.remoteRoster.collect(RemoteRosterCollector(this@CallActivity)) }
        // BIND_AUTO_CREATE starts the service if needed. The call itself is reached only from
        // onServiceConnected.
        bindService(Intent(this, MeshService::class.java), serviceConnection, Context.BIND_AUTO_CREATE)
    }

    override fun onDestroy() {
        stopRingback()
        stopAudio()
        // unbindService throws when no binding is registered; that exception is swallowed here.
        try { unbindService(serviceConnection) } catch (_: Exception) {}
        super.onDestroy()
    }

    /** The service runs, so CallManager has its machine: follow its events; an outgoing call starts here. */
    private fun attachToCall() {
        if (attached) return
        attached = true
        // When CallManager is missing, or an incoming screen finds the machine IDLE, there is no
        // call to show: the screen reads ended and closes.
        if (!CallManager.isInitialized || (incoming && CallManager.sip.state == CallState.IDLE)) {
            textStatus.text = getString(R.string.call_status_ended)
            finishAfterDelay()
            return
        }
        val sip = CallManager.sip
        // Collected in lifecycleScope, so the collection stops with the activity.
        lifecycleScope.launch { sip.events.collect(CallEventCollector(this@CallActivity)) }
        // Only the outgoing side dials, and only from IDLE, so reattaching during a call does not
        // dial again.
        if (!incoming && sip.state == CallState.IDLE) sip.startOutgoingCall(peerId, peerName)
        showState(sip.state)
        // A call confirmed before attaching gets its audio here. startAudio ignores a repeated
        // call.
        if (sip.state == CallState.CONFIRMED) startAudio()
    }

    fun handleCallEvent(event: CallEvent) {
        when (event) {
            is CallEvent.StateChanged -> showState(event.state)
            is CallEvent.RingingReceived -> ringback = ringback ?: RingbackPlayer(this).also { it.start() }
            is CallEvent.CallConfirmed -> {
                stopRingback()
                startAudio()
            }
            is CallEvent.ReconnectAttempt -> textStatus.text = getString(R.string.call_reconnecting)
            is CallEvent.VoicemailNotifyReceived -> onVoicemailNotify(event.phase)
            is CallEvent.RtpPacketReceived -> audioEngine?.receiveAudioPacket(event.packet.payload)
            is CallEvent.CallEnded -> onCallEnded(event.reason)
            else -> {}
        }
    }

    private fun showState(state: CallState) {
        val sip = CallManager.sip
        // Accept and reject show only for a call ringing on this device. The caller's EARLY state
        // shows "ringing" and the hang-up button instead.
        val ringingHere = state == CallState.EARLY && sip.direction == SipCallStateMachine.CallDirection.INCOMING
        buttonAccept.visibility = if (ringingHere) View.VISIBLE else View.GONE
        buttonReject.visibility = if (ringingHere) View.VISIBLE else View.GONE
        buttonHangup.visibility = if (ringingHere) View.GONE else View.VISIBLE
        val talking = if (state == CallState.CONFIRMED) View.VISIBLE else View.GONE
        buttonMute.visibility = talking
        buttonSpeaker.visibility = talking
        // a guest in someone else's conference adds no one
        buttonAddParticipant.visibility = if (state == CallState.CONFIRMED && !sip.isConferenceLeg()) View.VISIBLE else View.GONE
        textStatus.text = getString(
            when (state) {
                CallState.CALLING, CallState.PROCEEDING -> R.string.call_status_calling
                CallState.EARLY -> if (ringingHere) R.string.call_status_incoming else R.string.call_status_ringing
                CallState.CONFIRMED -> R.string.call_status_active
                CallState.RECONNECTING -> R.string.call_reconnecting
                CallState.VOICEMAIL -> R.string.voicemail_recording_remote
                // Returning keeps the current text; onCallEnded writes the ending text itself.
                CallState.IDLE, CallState.TERMINATED -> return
            }
        )
    }

    /** The callee's voicemail: 0 the beep (heard here too), 3 recording, 4 sending. */
    private fun onVoicemailNotify(phase: Int) {
        stopRingback()
        // Phases other than 0, 3 and 4 only stop the ringback.
        when (phase) {
            0 -> {
                textStatus.text = getString(R.string.voicemail_connecting)
                Thread { playVoicemailBeep() }.start()
            }
            3 -> textStatus.text = getString(R.string.voicemail_recording)
            4 -> textStatus.text = getString(R.string.voicemail_sending)
        }
    }

    private fun onCallEnded(reason: CallEndReason) {
        // the host's conference goes on with its other legs; HostEndedCollector closes the screen
        if (CallManager.conference?.active == true) return
        stopRingback()
        stopAudio()
        textStatus.text = getString(
            when {
                CallManager.kickedByHost -> R.string.call_kicked
                CallManager.conferenceEndedByHost -> R.string.call_conference_ended
                reason == CallEndReason.BUSY -> R.string.call_busy
                reason == CallEndReason.REJECTED -> R.string.call_rejected
                reason == CallEndReason.NO_ANSWER -> R.string.call_no_answer
                reason == CallEndReason.UNAVAILABLE -> R.string.call_peer_unavailable
                reason == CallEndReason.CONNECTION_LOST -> R.string.call_connection_lost
                else -> R.string.call_status_ended
            }
        )
        // The conference flags are cleared only after they chose the text.
        CallManager.resetConferenceState()
        buttonAccept.visibility = View.GONE
        buttonReject.visibility = View.GONE
        finishAfterDelay()
    }

    fun finishAfterDelay() {
        // Posted on a view, so it runs on the main thread. isFinishing skips it when the screen is
        // already closing.
        textStatus.postDelayed({ if (!isFinishing) finish() }, FINISH_DELAY_MS)
    }

    /** A call not yet answered is cancelled (declined when it rings here); a confirmed one hung up; a hosted conference ended. */
    private fun hangUp() {
        if (!CallManager.isInitialized) {
            finish()
            return
        }
        val conf = CallManager.conference
        val sip = CallManager.sip
        when {
            // A conference that exists is ended for every leg, whatever the state of the call's
            // own machine.
            conf != null -> conf.endAll()
            sip.state == CallState.CALLING || sip.state == CallState.PROCEEDING || sip.state == CallState.EARLY -> sip.cancelCall()
            else -> sip.hangup()
        }
    }

    /** Sound of a one-to-one call: the microphone's Opus frames as RTP to the peer, the peer's RTP to the speaker. */
    private fun startAudio() {
        // Does nothing while an engine runs or while the conference mixer owns the sound.
        if (audioEngine != null || CallManager.conference != null) return
        val sip = CallManager.sip
        // Samples per 20 ms frame: 16,000 Hz gives 320, the RtpSession default, and 48,000 Hz
        // gives 960.
        val rtp = RtpSession(sip.sampleRate * 20 / 1000)
        val engine = AudioEngine(sip.sampleRate)
        // copyOf(size) gives each packet its own array of exactly the bytes the engine reported.
        engine.onAudioPacket = { data, size -> sip.sendRtp(rtp.packetize(data.copyOf(size))) }
        // When start fails, the engine is shut down and audioEngine stays null, so a later
        // CallConfirmed can try again.
        if (engine.start(getSystemService(AudioManager::class.java))) {
            // A mute chosen before the call confirmed is carried over to the new engine.
            engine.setMuted(muted)
            audioEngine = engine
        } else engine.shutdown()
    }

    private fun stopAudio() {
        audioEngine?.shutdown()
        audioEngine = null
    }

    private fun stopRingback() {
        ringback?.stop()
        ringback = null
    }

    private fun toggleMute() {
        muted = !muted
        audioEngine?.setMuted(muted)
        CallManager.conference?.setMuted(muted)
        buttonMute.isSelected = muted
    }

    private fun toggleSpeaker() {
        speakerOn = !speakerOn
        val am = getSystemService(AudioManager::class.java)
        audioEngine?.setSpeakerOn(am, speakerOn)
        CallManager.conference?.setSpeakerOn(am, speakerOn)
        buttonSpeaker.isSelected = speakerOn
    }

    /** The peers in reach that are not in the call yet. */
    private fun pickParticipant() {
        val svc = service ?: return
        lifecycleScope.launch {
            // Peers are read on the IO dispatcher. They are filtered on the main thread to those
            // connected now, other than the current peer and not already a leg.
            val peers = withContext(Dispatchers.IO) { MeshDatabase.getInstance(this@CallActivity).peerDao().getAllPeersSync() }
            val reachable = svc.allConnectedPeers
            val candidates = peers.filter {
                it.systemId in reachable && it.systemId != peerId && CallManager.conference?.hasLeg(it.systemId) != true
            }
            // A name prefers customName, then displayName, then 16 characters of the id. The names
            // list stays index-aligned with candidates.
            showParticipantPicker(candidates, candidates.map { it.customName ?: it.displayName ?: it.systemId.take(16) })
        }
    }

    /** The first participant added turns the call into a conference hosted here. */
    fun addParticipantToConference(peerId: String, name: String) {
        val svc = service ?: return
        // On the first add, hostConference runs before the participant is added. If
        // startConference returns null, nothing is added.
        val conf = CallManager.conference
            ?: CallManager.startConference(svc.conferenceTransport(), svc.myId)?.also { hostConference(it) }
            ?: return
        conf.addParticipant(peerId, name)
    }

    /** The conference's mixer takes over the sound; the screen follows its roster and its end. */
    private fun hostConference(conf: ConferenceManager) {
        // The one-to-one engine is shut down before the mixer starts its audio.
        stopAudio()
        conf.startAudio(getSystemService(AudioManager::class.java))
        conf.setMuted(muted)
        lifecycleScope.launch { collectHostRoster(conf) }
        lifecycleScope.launch { collectHostEnded(conf) }
    }

    fun renderRoster(peers: List<ConferenceManager.ConfPeer>, isHost: Boolean) {
        conferencePanel.removeAllViews()
        // INVISIBLE, not GONE, so an empty roster still keeps the panel's space.
        conferencePanel.visibility = if (peers.isEmpty()) View.INVISIBLE else View.VISIBLE
        for (p in peers) {
            // The host sees its own row as conf_you_host. An empty name falls back to the first 16
            // characters of the peer id.
            val name = if (isHost && p.isHost) getString(R.string.conf_you_host) else p.peerName.ifEmpty { p.peerId.take(16) }
            conferencePanel.addView(TextView(this).apply {
                // A state of 0 marks a participant still ringing.
                text = if (p.state == 0) "$name · ${getString(R.string.conf_ringing)}" else name
                textSize = 16f
                setPadding(0, 8, 0, 8)
                // the host removes a participant by tapping it
                if (isHost && !p.isHost) setOnClickListener { confirmKick(p.peerId, name) }
            })
        }
    }

    private fun confirmKick(peerId: String, name: String) {
        // The kick goes to whatever conference exists when the user confirms. If none does by
        // then, nothing happens.
        AlertDialog.Builder(this)
            .setMessage(name)
            .setPositiveButton(R.string.call_kick) { _, _ -> CallManager.conference?.kickParticipant(peerId) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
