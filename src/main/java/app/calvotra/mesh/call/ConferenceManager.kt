package app.calvotra.mesh.call

import android.media.AudioManager
import android.util.Log

import app.calvotra.mesh.audio.AudioEngine
import app.calvotra.mesh.audio.OpusCodec
import app.calvotra.mesh.audio.SoundManager
import app.calvotra.mesh.proto.ConferenceParticipant
import app.calvotra.mesh.proto.ConferenceRosterBody
import app.calvotra.mesh.transport.rtp.RtpPacket
import app.calvotra.mesh.transport.rtp.RtpSession

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Manages a multi-party audio conference locally.
 *
 * Each participant is represented by a [Leg]: an independent [SipCallStateMachine]
 * with its own Opus decoder/encoder and RTP session.
 *
 * Audio is mixed locally: each leg is sent a personalized mix that excludes
 * its own voice (N-way peer-minus-self mixing).
 *
 * Roster updates are broadcast to all participants via [ConfTransport].
 */
class ConferenceManager(
    private val transport: SipTransport,
    private val confTransport: ConfTransport,
    val confId: String,
    val hostPeerId: String,
    private val sampleRate: Int = 16000,
    private val frameSizeMs: Int = 20
) {
    companion object {
        private const val TAG = "ConferenceManager"
        private const val MAX_JITTER_FRAMES = 4  // ~80ms at 20ms/frame

        // Ringback tone parameters
        private const val RINGBACK_ON_MS = 1500L
        private const val RINGBACK_OFF_MS = 3500L
        private const val RINGBACK_AMPLITUDE = 6000
    }

    data class ConfPeer(
        val peerId: String,
        val peerName: String,
        val isHost: Boolean,
        val state: Int  // 1 = active, 0 = ringing
    )

    interface ConfTransport {
        fun sendConferenceControl(peerId: String, action: Int, confId: String, targetId: String)
        fun sendConferenceRoster(peerId: String, body: ConferenceRosterBody)
    }

    enum class LegState { RINGING, ACTIVE, ENDED }

    private class Leg(
        val peerId: String,
        val peerName: String,
        val sm: SipCallStateMachine,
        val callId: String,
        val decoder: OpusCodec,     // decodes incoming RTP from THIS peer
        val encoder: OpusCodec,     // encodes our mix for THIS peer
        val rtpSession: RtpSession
    ) {
        @Volatile var state = LegState.RINGING
        /**
         * Bounded capacity, so offer returns false when full and never blocks.
         */
        val jitterQueue = LinkedBlockingQueue<ByteArray>(MAX_JITTER_FRAMES)
        var lastPcm: ByteArray? = null  // fallback replay on underrun
    }

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val legs = ConcurrentHashMap<String, Leg>()  // peerId → Leg

    private val _roster = MutableStateFlow<List<ConfPeer>>(emptyList())
    val roster: StateFlow<List<ConfPeer>> = _roster.asStateFlow()

    private val _ended = MutableStateFlow(false)
    val ended: StateFlow<Boolean> = _ended.asStateFlow()

    // Audio engine — created once mixing starts
    private var audioEngine: AudioEngine? = null
    private var audioManager: AudioManager? = null

    /**
     * 16000 Hz * 20 ms / 1000 = 320 samples * 2 bytes = 640 bytes. The integer division assumes
     * sampleRate*frameSizeMs is a multiple of 1000.
     */
    private val pcmFrameSize = sampleRate * frameSizeMs / 1000 * 2  // bytes (PCM16 mono)

    // Mute/speaker toggles for the active session
    @Volatile var muted = false
        private set

    // --- Ringback tone state ---
    private var ringbackPhaseMs = 0L  // tracks position within the on+off ringback cycle

    // -------------------------------------------------------------------------
    // Public API
    // -------------------------------------------------------------------------

    /**
     * Register an already-established CONFIRMED SipCallStateMachine as a leg.
     * Call this for the primary 1:1 call before starting the conference.
     */
    fun addExistingLeg(sm: SipCallStateMachine) {
        // A leg is registered only for a confirmed call with a known peer. Otherwise the call is
        // ignored without notice.
        if (sm.peerId.isEmpty()) return
        if (sm.state != SipCallStateMachine.CallState.CONFIRMED) return
        val leg = newLeg(sm.peerId, sm.peerName, sm)
        leg.state = LegState.ACTIVE
        legs[leg.peerId] = leg
        collectLegEvents(leg)
        updateRoster()
        Log.i(TAG, "Primary leg registered: ${leg.peerName} (${leg.peerId.take(8)})")
    }

    /**
     * Add a new participant — initiates an outgoing SIP call to them.
     * The call is tagged with [confId] so the remote side knows it's a conference leg.
     */
    fun addParticipant(peerId: String, peerName: String) {
        if (!active) return
        // Duplicate adds for a peer already present, ringing or active, are ignored.
        if (legs.containsKey(peerId)) return
        val sm = SipCallStateMachine(transport)
        sm.startOutgoingCall(
            peerId = peerId,
            peerName = peerName,
            codec = 0,
            sampleRate = sampleRate,
            confId = confId
        )
        val leg = newLeg(peerId, peerName, sm)
        legs[peerId] = leg
        collectLegEvents(leg)
        updateRoster()
        Log.i(TAG, "Adding participant: $peerName (${peerId.take(8)}) conf=${confId.take(8)}")
    }

    /**
     * Kick a participant — sends a conference control message (action 0) and hangs up their leg.
     * Only the host should call this.
     */
    fun kickParticipant(peerId: String) {
        val leg = legs[peerId] ?: return
        confTransport.sendConferenceControl(
            peerId = peerId,
            action = 0,
            confId = confId,
            targetId = peerId
        )
        leg.sm.hangup()
        Log.i(TAG, "Kicking participant: ${leg.peerName}")
    }

    /**
     * End the conference: send a conference control message (action 1) to each leg, hang up all SMs.
     * Only the host should call this.
     */
    fun endAll() {
        Log.i(TAG, "Ending conference ${confId.take(8)} — ${legs.size} legs")
        // active is cleared first, so addParticipant and mixerTick stop before the legs are hung
        // up. Errors from each send or hangup are ignored so every leg is still visited.
        active = false
        for (leg in legs.values) {
            try {
                confTransport.sendConferenceControl(
                    peerId = leg.peerId,
                    action = 1,
                    confId = confId,
                    targetId = leg.peerId
                )
            } catch (_: Exception) {}
            try {
                leg.sm.hangup()
            } catch (_: Exception) {}
        }
        legs.clear()
        stopAudio()
        // Cancelling the scope stops the event collectors. CallEnded events from the hangups above
        // may then never reach removeLeg, so legs are cleared directly here.
        scope.cancel()
        _ended.value = true
    }

    /** True if a participant with [peerId] is already in the conference. */
    fun hasLeg(peerId: String) = legs.containsKey(peerId)

    /** Number of legs. */
    fun legCount() = legs.size

    /** Returns the first leg's call state machine matching [callId], or null. */
    fun smForCallId(callId: String): SipCallStateMachine? =
        legs.values.firstOrNull { it.callId == callId }?.sm

    /**
     * Route an incoming RTP packet to the correct leg's jitter buffer.
     * Called when a SipCallEnvelope RTP arrives for a known conference call-id.
     */
    fun routeRtp(peerId: String, packet: RtpPacket) {
        val leg = legs[peerId] ?: return
        if (leg.state != LegState.ACTIVE) return
        // The second argument is the frame size in samples: 16000*20/1000 = 320 samples, which is
        // 640 bytes.
        val pcm = leg.decoder.decode(packet.payload, pcmFrameSize / 2) ?: return
        // Enqueue — if full, drop oldest
        if (!leg.jitterQueue.offer(pcm)) {
            leg.jitterQueue.poll()
            leg.jitterQueue.offer(pcm)
        }
    }

    /**
     * Start the mixer.
     * The AudioEngine drives the mixer tick via [AudioEngine.setOnPcmCaptured].
     */
    fun startAudio(am: AudioManager): Boolean {
        // Repeated starts return true without touching the running engine.
        if (audioEngine != null) return true
        audioManager = am
        val engine = AudioEngine(sampleRate, frameSizeMs)
        if (!engine.start(am)) {
            Log.e(TAG, "Conference audio start failed")
            engine.shutdown()
            return false
        }
        // The mixer is driven by capture, so it runs once per captured frame and at the capture
        // thread's pace.
        engine.onPcmCaptured = { micPcm -> mixerTick(micPcm) }
        audioEngine = engine
        Log.i(TAG, "Conference audio started (mixer, ${legs.size} legs)")
        return true
    }

    fun setMuted(m: Boolean) {
        muted = m
        audioEngine?.setMuted(m)
    }

    fun setSpeakerOn(am: AudioManager, on: Boolean) {
        audioEngine?.setSpeakerOn(am, on)
    }

    // -------------------------------------------------------------------------
    // Internal mixer tick — called once per captured frame by AudioEngine
    // -------------------------------------------------------------------------

    private fun mixerTick(micPcm: ByteArray) {
        // endAll and removeLeg clear active before tearing down audio, so ticks already in flight
        // return at once.
        if (!active) return

        // Both lists are snapshotted once per tick, so legs added or removed during a tick take
        // effect on the next one.
        val activePeers = legs.values.filter { it.state == LegState.ACTIVE }
        val anyRinging = legs.values.any { it.state == LegState.RINGING }

        // 1. Drain jitter buffers for all active peers
        val peerPcm = HashMap<String, ByteArray>(activePeers.size)
        for (leg in activePeers) {
            // On underrun the previous frame is replayed once, and silence is used after that or
            // if there never was one.
            val queued = leg.jitterQueue.poll()
            val frame = queued ?: leg.lastPcm ?: ByteArray(pcmFrameSize)
            leg.lastPcm = queued
            peerPcm[leg.peerId] = frame
        }

        // 2. Compute full mix (all peers, no mic) — used for our speaker playout
        val fullMix = ShortArray(pcmFrameSize / 2)
        for (pcm in peerPcm.values) {
            addPcm(fullMix, pcm)
        }

        // Add ringback tone if any leg is still ringing
        if (anyRinging) addRingback(fullMix)

        val fullMixBytes = shortsToBytes(fullMix)

        // 3. Play our own audio (shared party line)
        audioEngine?.receivePcmFrame(fullMixBytes)

        // 4. For each leg: mixedForPeer = mic + peers_except_this_one
        for (leg in activePeers) {
            val toSend = ShortArray(pcmFrameSize / 2)
            // The mic goes into every outgoing mix but never into fullMix, so our own voice is not
            // played back locally.
            if (!muted) addPcm(toSend, micPcm)
            for ((otherPeerId, pcm) in peerPcm) {
                // Peer-minus-self: with peers A, B and C, A receives mic+B+C, and so on for each.
                // That is N encodes per tick.
                if (otherPeerId != leg.peerId) addPcm(toSend, pcm)
            }
            // An encode failure skips only this leg for this tick. Send errors are swallowed so
            // one broken leg cannot stop the mixer.
            val encoded = leg.encoder.encode(shortsToBytes(toSend)) ?: continue
            try {
                val packet = leg.rtpSession.packetize(encoded)
                leg.sm.sendRtp(packet)
            } catch (_: Exception) {}
        }
    }

    // -------------------------------------------------------------------------
    // PCM helpers
    // -------------------------------------------------------------------------

    private fun addPcm(dst: ShortArray, src: ByteArray) {
        // Reads little-endian signed PCM16. The low byte is masked to 0..255 and the high byte
        // keeps its sign, so bytes FF 7F give 32767 and 00 80 give -32768. A short src fills only
        // its own length and leaves the rest of dst untouched.
        val len = minOf(dst.size, src.size / 2)
        for (i in 0 until len) {
            val lo = src[i * 2].toInt() and 0xFF
            val hi = src[i * 2 + 1].toInt()
            val sample = (hi shl 8) or lo
            // Each addition clips to the 16-bit range, so three loud peers saturate at 32767
            // rather than wrapping to a negative sample.
            dst[i] = (dst[i] + sample).coerceIn(-32768, 32767).toShort()
        }
    }

    private fun shortsToBytes(shorts: ShortArray): ByteArray {
        val bytes = ByteArray(shorts.size * 2)
        for (i in shorts.indices) {
            bytes[i * 2]     = (shorts[i].toInt() and 0xFF).toByte()
            bytes[i * 2 + 1] = ((shorts[i].toInt() shr 8) and 0xFF).toByte()
        }
        return bytes
    }

    /** Add a 440+480 Hz ringback tone when legs are still ringing. */
    private fun addRingback(dst: ShortArray) {
        val cycleMs = RINGBACK_ON_MS + RINGBACK_OFF_MS
        // The phase moves one frame per tick and wraps every 5000 ms. With 20 ms frames the tone
        // sounds while the phase is 0..1480 and is silent from 1500 up to 4980.
        val posMs = (ringbackPhaseMs + frameSizeMs) % cycleMs
        ringbackPhaseMs = posMs

        if (posMs >= RINGBACK_ON_MS) return  // silence phase

        // Generate tone for this frame
        val startTimeMs = posMs - frameSizeMs
        for (i in dst.indices) {
            // Integer division gives whole milliseconds. At 16 kHz, 16 consecutive samples share
            // one timeMs, so the tone is stepped in 1 ms blocks rather than sampled per sample.
            val timeMs = startTimeMs + (i * 1000L / sampleRate)
            val t = timeMs / 1000.0
            val sample = (
                Math.sin(2 * Math.PI * 440 * t) +
                Math.sin(2 * Math.PI * 480 * t)
            ) * 0.5 * RINGBACK_AMPLITUDE
            dst[i] = (dst[i] + sample.toInt()).coerceIn(-32768, 32767).toShort()
        }
    }

    // -------------------------------------------------------------------------
    // Leg management
    // -------------------------------------------------------------------------

    private fun newLeg(peerId: String, peerName: String, sm: SipCallStateMachine): Leg {
        val decoder = OpusCodec(sampleRate, 1)
        decoder.initialize()
        val encoder = OpusCodec(sampleRate, 1)
        encoder.initialize()
        // If the state machine has no call id yet, a random one is used. smForCallId will then not
        // match the SIP call id for that leg.
        val callId = sm.callId.ifEmpty { java.util.UUID.randomUUID().toString() }
        return Leg(
            peerId = peerId,
            peerName = peerName,
            sm = sm,
            callId = callId,
            decoder = decoder,
            encoder = encoder,
            rtpSession = RtpSession()
        )
    }

    private fun collectLegEvents(leg: Leg) {
        // collecting before this returns: an event sent at once (a kick's CallEnded) has no replay and would be lost
        scope.launch(start = CoroutineStart.UNDISPATCHED) {
            leg.sm.events.collect { event ->
                when (event) {
                    is SipCallStateMachine.CallEvent.CallConfirmed -> {
                        leg.state = LegState.ACTIVE
                        updateRoster()
                        broadcastRoster()
                        // Short connect tone
                        SoundManager.playConnectSound(app.calvotra.mesh.CalvotraApp.instance)
                        Log.i(TAG, "Leg ACTIVE: ${leg.peerName}")
                    }
                    is SipCallStateMachine.CallEvent.CallEnded -> {
                        removeLeg(leg)
                        this@launch.cancel()
                    }
                    is SipCallStateMachine.CallEvent.VoicemailNotifyReceived -> {
                        // A voicemail answer on a conference leg cancels that leg, and CallEnded
                        // then removes it.
                        leg.sm.cancelCall()
                    }
                    else -> {}
                }
            }
        }
    }

    private fun removeLeg(leg: Leg) {
        legs.remove(leg.peerId)
        try { leg.decoder.release() } catch (_: Exception) {}
        try { leg.encoder.release() } catch (_: Exception) {}
        // The primary call's machine is CallManager's own and serves its later calls: it is not shut down.
        if (leg.sm !== CallManager.sip) try { leg.sm.shutdown() } catch (_: Exception) {}
        updateRoster()
        broadcastRoster()
        Log.i(TAG, "Leg removed: ${leg.peerName} — remaining: ${legs.size}")
        // If all legs are gone while still active, end the conference
        if (legs.isEmpty() && active) {
            active = false
            stopAudio()
            _ended.value = true
        }
    }

    private fun updateRoster() {
        _roster.value = buildRosterPeers()
    }

    private fun buildRosterPeers(): List<ConfPeer> {
        // Include self (host) as first entry
        val peers = mutableListOf(ConfPeer(hostPeerId, "", true, 1))
        for (leg in legs.values) {
            peers.add(ConfPeer(
                peerId = leg.peerId,
                peerName = leg.peerName,
                isHost = false,
                state = if (leg.state == LegState.ACTIVE) 1 else 0
            ))
        }
        return peers
    }

    /** Broadcast the current roster to all active (ACTIVE) participants. */
    fun broadcastRoster() {
        val builder = ConferenceRosterBody.newBuilder()
            .setConfId(confId)
            .setHostId(hostPeerId)
            .setTimestamp(System.currentTimeMillis())
        // Include non-host participants with correct state
        for (leg in legs.values) {
            builder.addParticipants(
                ConferenceParticipant.newBuilder()
                    .setPeerId(leg.peerId)
                    .setPeerName(leg.peerName)
                    .setState(if (leg.state == LegState.ACTIVE) 1 else 0)
                    .setIsHost(false)
            )
        }
        val body = builder.build()
        // Ringing legs are listed in the roster but are not sent it. They receive it after
        // CallConfirmed, which broadcasts again.
        for (leg in legs.values) {
            if (leg.state == LegState.ACTIVE) {
                try { confTransport.sendConferenceRoster(leg.peerId, body) } catch (_: Exception) {}
            }
        }
    }

    private fun stopAudio() {
        try { audioEngine?.shutdown() } catch (_: Exception) {}
        audioEngine = null
    }

    @Volatile var active = true
        private set
}
