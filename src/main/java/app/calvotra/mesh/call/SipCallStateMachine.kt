package app.calvotra.mesh.call

import android.util.Log
import app.calvotra.mesh.transport.rtp.RtpPacket
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * SIP-inspired call state machine.
 *
 * Manages call lifecycle, timers, media watchdog, and reconnection.
 */
class SipCallStateMachine(
    private val transport: SipTransport,
) {
    companion object {
        private const val TAG = "SipStateMachine"

        // --- Timing constants ---

        /** Initial timeout — peer unreachable if no response within this time */
        private const val NO_RESPONSE_TIMEOUT_MS = 6_000L

        /** Media silence timeout during an active call before reconnecting */
        private const val MEDIA_TIMEOUT_MS = 25_000L

        /** Ringing timeout before voicemail starts */
        private const val RINGING_TIMEOUT_MS = 45_000L

        /** INVITE final response timeout — caller side */
        private const val INVITE_TIMEOUT_MS = 120_000L

        /** Reconnection: interval between retry INVITEs */
        private const val RECONNECT_DELAY_MS = 2_000L
        private const val RECONNECT_MAX_ATTEMPTS = 6

        /** Delay between retransmitted INVITEs */
        private const val INVITE_RETRANSMIT_INTERVAL_MS = 2_000L
        private const val INVITE_RETRANSMIT_MAX_ATTEMPTS = 5
    }

    // --- State ---

    @Volatile var state: CallState = CallState.IDLE
        private set

    @Volatile var direction: CallDirection = CallDirection.OUTGOING
        private set

    @Volatile var peerId: String = ""
        private set

    @Volatile var peerName: String = ""
        private set

    @Volatile var callId: String = ""
        private set

    @Volatile var confId: String = ""
        private set

    @Volatile private var cseq: Int = 0

    @Volatile var codec: Int = 0
        private set

    @Volatile var sampleRate: Int = 16000
        private set

    @Volatile private var lastMediaTime: Long = 0L

    @Volatile var initiatedAtMs: Long = 0L
        private set

    @Volatile var connectedAtMs: Long = 0L
        private set

    private var timeoutJob: Job? = null
    private var reconnectJob: Job? = null
    private var inviteRetransmitJob: Job? = null

    private val _events = MutableSharedFlow<CallEvent>(extraBufferCapacity = 64)
    val events: SharedFlow<CallEvent> = _events.asSharedFlow()

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    // --- Call lifecycle: outgoing ---

    /**
     * Initiate an outgoing call. Sends INVITE and starts NO_RESPONSE timer.
     */
    fun startOutgoingCall(peerId: String, peerName: String, codec: Int = 0, sampleRate: Int = 16000, confId: String = "") {
        if (state != CallState.IDLE) return
        direction = CallDirection.OUTGOING
        this.peerId = peerId
        this.peerName = peerName
        callId = UUID.randomUUID().toString()
        cseq = 1
        this.codec = codec
        this.sampleRate = sampleRate
        this.confId = confId
        initiatedAtMs = System.currentTimeMillis()
        connectedAtMs = 0L

        setState(CallState.CALLING)
        transport.sendInvite(peerId, peerName, callId, cseq, codec, sampleRate, false, confId)
        startInviteRetransmit()

        // Initial timeout: peer unreachable if no response
        startTimer(NO_RESPONSE_TIMEOUT_MS) {
            // The timer is replaced when handleTrying or handleRinging starts the INVITE timer, so
            // this only fires if neither TRYING nor RINGING arrived within 6 s.
            if (state == CallState.CALLING) {
                Log.i(TAG, "No response to INVITE after ${NO_RESPONSE_TIMEOUT_MS}ms — peer unreachable")
                // The CANCEL is sent before endCall because endCall clears peerId, callId and
                // cseq.
                transport.sendCancel(peerId, callId, cseq) // stop remote INVITE retransmission
                endCall(CallEndReason.UNAVAILABLE)
            }
        }
    }

    // --- Call lifecycle: incoming ---

    /**
     * Handle incoming INVITE (first or reconnect).
     */
    fun handleIncomingInvite(
        peerId: String,
        peerName: String,
        callId: String,
        cseq: Int,
        codec: Int,
        sampleRate: Int,
        isReconnect: Boolean,
        confId: String = "",
    ) {
        // Any INVITE outside IDLE is either a duplicate of the current call, glare with the same
        // peer, or answered as busy.
        if (state != CallState.IDLE) {
            // Already handling a call — check if this is a retransmit of our current call
            if (this.callId == callId && this.peerId == peerId) {
                // Retransmitted INVITE — re-send our current response so late/dropped packets recover
                Log.i(TAG, "Retransmitted INVITE received (state=$state, callId=${callId.take(8)})")
                // Each state answers a duplicate INVITE with the reply it last sent, using the
                // stored cseq rather than the one in the packet.
                when (state) {
                    CallState.EARLY -> {
                        transport.sendTrying(peerId, callId, this.cseq)
                        transport.sendRinging(peerId, callId, this.cseq)
                    }
                    CallState.CONFIRMED -> {
                        transport.sendOk(peerId, callId, this.cseq, this.codec, this.sampleRate)
                    }
                    CallState.VOICEMAIL -> {
                        // Re-send TRYING so caller knows we're still here
                        transport.sendTrying(peerId, callId, this.cseq)
                    }
                    // Only a reconnect INVITE for this same call restores CONFIRMED; a plain
                    // duplicate while RECONNECTING is ignored.
                    CallState.RECONNECTING -> {
                        if (isReconnect) {
                            // Reconnect: auto-accept (same call already confirmed)
                            setState(CallState.CONFIRMED)
                            transport.sendOk(peerId, callId, this.cseq, this.codec, this.sampleRate)
                            lastMediaTime = System.currentTimeMillis()
                            startMediaWatchdog()
                        }
                    }
                    else -> {} // CALLING/PROCEEDING on incoming side shouldn't happen
                }
                return
            }

            // Glare: we're calling the same peer while receiving their call
            if (direction == CallDirection.OUTGOING &&
                (state == CallState.CALLING || state == CallState.PROCEEDING) &&
                this.peerId == peerId
            ) {
                Log.i(TAG, "Glare detected: outgoing callId=${this.callId.take(8)} vs incoming callId=${callId.take(8)}")
                // Glare tie-break compares the two callIds as strings, so both peers reach the
                // same verdict without coordinating: the side whose own callId sorts lower keeps
                // its outgoing call and rejects the other with reason 0, which the peer maps to
                // BUSY.
                if (this.callId.compareTo(callId) < 0) {
                    // Our callId is "lower" — our call wins, reject incoming
                    Log.i(TAG, "Glare: our outgoing call wins, rejecting incoming")
                    transport.sendReject(peerId, callId, cseq, 0)
                    return
                }
                // Their callId is "lower" — cancel our outgoing, accept theirs
                Log.i(TAG, "Glare: incoming call wins, cancelling our outgoing")
                // Our outgoing call is torn down by hand instead of through endCall, because
                // endCall would reset direction-independent fields and emit a full CallEnded; here
                // only the CANCELLED event is sent and the incoming INVITE then reuses the
                // machine. The retransmit job is stopped later by setState(EARLY).
                timeoutJob?.cancel()
                transport.sendCancel(peerId, this.callId, this.cseq)
                _events.tryEmit(CallEvent.CallEnded(CallEndReason.CANCELLED))
                // Assigned directly, not via setState, so no StateChanged event fires for this
                // intermediate IDLE before the EARLY transition below.
                this.state = CallState.IDLE
                this.peerId = ""
                this.callId = ""
                this.cseq = 0
                // Fall through to accept incoming
            } else {
                // Busy — different call in progress
                transport.sendReject(peerId, callId, cseq, 0) // RejectReason.BUSY
                return
            }
        }
        direction = CallDirection.INCOMING
        this.peerId = peerId
        this.peerName = peerName
        this.callId = callId
        this.cseq = cseq
        this.codec = codec
        this.sampleRate = sampleRate
        this.confId = confId
        initiatedAtMs = System.currentTimeMillis()

        // No call of ours matches this INVITE, so it rings like any new call
        run {
            transport.sendTrying(peerId, callId, cseq)
            setState(CallState.EARLY)
            transport.sendRinging(peerId, callId, cseq)

            _events.tryEmit(CallEvent.IncomingCall(peerId, peerName, callId, codec, sampleRate))

            // Ringing timeout → start voicemail recording
            startTimer(RINGING_TIMEOUT_MS) {
                Log.i(TAG, "Ringing timeout fired (${RINGING_TIMEOUT_MS}ms), state=$state")
                if (state == CallState.EARLY) {
                    // Transition to VOICEMAIL instead of ending call
                    setState(CallState.VOICEMAIL)
                    val emitted = _events.tryEmit(CallEvent.VoicemailStarted(peerId, callId))
                    Log.i(TAG, "VoicemailStarted event emitted=$emitted (peer=$peerName callId=${callId.take(8)})")
                }
            }
        }
    }

    // --- Call lifecycle: user actions ---

    /**
     * User accepts incoming call (EARLY → send 200 OK).
     */
    fun acceptCall() {
        Log.i(TAG, "acceptCall() called from state=$state (peer=$peerName callId=${callId.take(8)})")
        if (state != CallState.EARLY) {
            Log.w(TAG, "acceptCall() ignored — state is $state, not EARLY")
            return
        }
        timeoutJob?.cancel()
        // cseq is bumped before each locally originated response or request (OK, ACK, BYE, final
        // reject), so retransmitted INVITEs and stored replies can be told apart from later
        // messages.
        cseq++
        transport.sendOk(peerId, callId, cseq, codec, sampleRate)
        setState(CallState.CONFIRMED)
        _events.tryEmit(CallEvent.CallConfirmed(callId, codec, sampleRate))
        lastMediaTime = System.currentTimeMillis()
        startMediaWatchdog()
    }

    /**
     * User rejects/declines incoming call (EARLY → send reject).
     */
    fun rejectCall(reason: Int = 1) { // RejectReason.DECLINED
        Log.i(TAG, "rejectCall() called from state=$state (peer=$peerName callId=${callId.take(8)})")
        if (state != CallState.EARLY) {
            Log.w(TAG, "rejectCall() ignored — state is $state, not EARLY")
            return
        }
        timeoutJob?.cancel()
        transport.sendReject(peerId, callId, cseq, reason)
        endCall(CallEndReason.REJECTED)
    }

    /**
     * Cancel the current call (outgoing side sends cancel, incoming side sends reject).
     */
    fun cancelCall() {
        // Incoming calls are declined with reason 1 rather than CANCELLED, since CANCEL is defined
        // only from the caller.
        if (state == CallState.IDLE || state == CallState.TERMINATED) return
        timeoutJob?.cancel()
        if (direction == CallDirection.OUTGOING) {
            transport.sendCancel(peerId, callId, cseq)
        } else {
            // Incoming side treats cancel as reject
            transport.sendReject(peerId, callId, cseq, 1) // DECLINED
        }
        endCall(CallEndReason.CANCELLED)
    }

    /**
     * User hangs up active call (send bye).
     */
    fun hangup() {
        Log.i(TAG, "hangup() called from state=$state (peer=$peerName callId=${callId.take(8)})")
        // Still emits CallEnded with no call in progress so a UI waiting on the event can close.
        if (state == CallState.IDLE || state == CallState.TERMINATED) {
            _events.tryEmit(CallEvent.CallEnded(CallEndReason.NORMAL))
            return
        }
        timeoutJob?.cancel()
        reconnectJob?.cancel()
        cseq++
        transport.sendBye(peerId, callId, cseq)
        endCall(CallEndReason.NORMAL)
    }

    // --- Incoming message handlers ---

    fun handleTrying(callId: String) {
        if (state != CallState.CALLING || this.callId != callId) return
        setState(CallState.PROCEEDING)
        _events.tryEmit(CallEvent.TryingReceived(callId))

        // INVITE final response timeout
        startTimer(INVITE_TIMEOUT_MS) {
            // EARLY is included because ringing does not restart the timer, so the 120 s limit
            // covers both proceeding and ringing on the caller side.
            if (state == CallState.PROCEEDING || state == CallState.EARLY) {
                Log.i(TAG, "INVITE timeout fired (${INVITE_TIMEOUT_MS}ms), state=$state — ending call")
                endCall(CallEndReason.NO_ANSWER)
            }
        }
    }

    fun handleRinging(callId: String) {
        // RINGING may arrive without a preceding TRYING; in that case the INVITE timer is started
        // here, replacing the 6 s no-response timer.
        if ((state != CallState.CALLING && state != CallState.PROCEEDING) || this.callId != callId) return
        val wasCalling = state == CallState.CALLING
        setState(CallState.EARLY)
        if (wasCalling) {
            startTimer(INVITE_TIMEOUT_MS) {
                if (state == CallState.EARLY) {
                    Log.i(TAG, "INVITE timeout fired (${INVITE_TIMEOUT_MS}ms), state=$state — ending call")
                    endCall(CallEndReason.NO_ANSWER)
                }
            }
        }
        _events.tryEmit(CallEvent.RingingReceived(callId))
    }

    fun handleOk(callId: String, codec: Int, sampleRate: Int) {
        if (this.callId != callId) return
        // RECONNECTING is accepted so a 200 OK to a reconnect INVITE restores the call without
        // user action.
        if (state != CallState.CALLING && state != CallState.PROCEEDING &&
            state != CallState.EARLY && state != CallState.RECONNECTING
        ) return

        timeoutJob?.cancel()
        this.codec = codec
        this.sampleRate = sampleRate
        cseq++
        transport.sendAck(peerId, callId, cseq)
        setState(CallState.CONFIRMED)
        _events.tryEmit(CallEvent.CallConfirmed(callId, codec, sampleRate))
        lastMediaTime = System.currentTimeMillis()
        startMediaWatchdog()
    }

    fun handleAck(callId: String) {
        // An ACK counts as media for the watchdog, so a call stays CONFIRMED for 25 s after the
        // ACK even before any RTP arrives.
        if (this.callId != callId || state != CallState.CONFIRMED) return
        // Callee acknowledges, reset media watchdog
        lastMediaTime = System.currentTimeMillis()
    }

    fun handleBye(callId: String) {
        if (this.callId != callId || state == CallState.IDLE || state == CallState.TERMINATED) return
        timeoutJob?.cancel()
        reconnectJob?.cancel()
        cseq++
        transport.sendOk(peerId, callId, cseq, codec, sampleRate)
        endCall(CallEndReason.NORMAL)
    }

    fun handleReject(callId: String, reason: Int) {
        if (this.callId != callId || state == CallState.IDLE || state == CallState.TERMINATED) return
        timeoutJob?.cancel()
        // Reason codes: 0 is BUSY, 1 is DECLINED, 2 is UNAVAILABLE; unknown codes are reported as
        // REJECTED.
        val endReason = when (reason) {
            0 -> CallEndReason.BUSY
            1 -> CallEndReason.REJECTED
            2 -> CallEndReason.UNAVAILABLE
            else -> CallEndReason.REJECTED
        }
        endCall(endReason)
    }

    fun handleCancel(callId: String) {
        if (this.callId != callId) return
        // A CANCEL in CONFIRMED or RECONNECTING is ignored; only BYE ends an established call.
        if (state == CallState.EARLY) {
            // Caller cancelled during ringing — this is a normal missed call, not rejection
            timeoutJob?.cancel()
            cseq++
            transport.sendOk(peerId, callId, cseq, codec, sampleRate)
            endCall(CallEndReason.CANCELLED)
        } else if (state == CallState.VOICEMAIL) {
            // Caller cancelled during voicemail recording
            timeoutJob?.cancel()
            cseq++
            transport.sendOk(peerId, callId, cseq, codec, sampleRate)
            _events.tryEmit(CallEvent.VoicemailCallerHungUp(isRecording = false))
            endCall(CallEndReason.CANCELLED)
        } else if (state == CallState.CALLING || state == CallState.PROCEEDING) {
            timeoutJob?.cancel()
            cseq++
            transport.sendOk(peerId, callId, cseq, codec, sampleRate)
            endCall(CallEndReason.CANCELLED)
        }
    }

    fun handleRtpPacket(packet: RtpPacket) {
        // RTP is passed on during RECONNECTING too, and each packet refreshes lastMediaTime.
        if (state != CallState.CONFIRMED && state != CallState.RECONNECTING) return
        lastMediaTime = System.currentTimeMillis()
        _events.tryEmit(CallEvent.RtpPacketReceived(packet))
    }

    /**
     * Send an RTP audio packet.
     */
    fun sendRtp(packet: RtpPacket) {
        if (state != CallState.CONFIRMED && state != CallState.RECONNECTING) return
        transport.sendRtp(peerId, packet)
    }

    /**
     * Handle peer disconnect.
     * Only terminates a call that is still being set up (CALLING/PROCEEDING).
     */
    fun handlePeerDisconnected() {
        // Only call setup is ended on disconnect; an established call relies on the media watchdog
        // and reconnect loop instead.
        if (state == CallState.CONFIRMED) {
            // Media watchdog handles media loss — transport may still deliver over other channels
            Log.i(TAG, "Peer disconnected during CONFIRMED — continuing via available transport, watchdog will handle timeout")
            return
        } else if (state == CallState.CALLING || state == CallState.PROCEEDING) {
            endCall(CallEndReason.UNAVAILABLE)
        }
    }

    // --- Voicemail protocol handlers ---

    fun handleVoicemailNotify(callId: String, phase: Int) {
        if (this.callId != callId) return
        if (state == CallState.CALLING || state == CallState.PROCEEDING || state == CallState.EARLY) {
            _events.tryEmit(CallEvent.VoicemailNotifyReceived(callId, phase))
        }
    }

    /**
     * Send a voicemail NOTIFY with the given phase while in VOICEMAIL.
     */
    fun sendVoicemailNotify(phase: Int) {
        if (state == CallState.VOICEMAIL) {
            transport.sendVoicemailNotify(peerId, callId, cseq, phase)
        }
    }

    /**
     * Finish voicemail recording: sends RejectReason.UNAVAILABLE to the caller
     * and ends the call with NO_ANSWER.
     */
    fun finishVoicemail() {
        if (state == CallState.VOICEMAIL) {
            timeoutJob?.cancel()
            cseq++
            transport.sendReject(peerId, callId, cseq, 2) // RejectReason.UNAVAILABLE → caller stops ringing
            endCall(CallEndReason.NO_ANSWER)
        }
    }

    fun isConferenceLeg(): Boolean = confId.isNotEmpty()

    /** Check if a callId belongs to an outgoing call we initiated */
    fun isOutgoingCall(callId: String): Boolean = this.callId == callId && direction == CallDirection.OUTGOING

    /** Check if a callId belongs to an incoming call we received */
    fun isIncomingCall(callId: String): Boolean = this.callId == callId && direction == CallDirection.INCOMING

    // --- Internal ---

    private fun setState(newState: CallState) {
        val prevState = state
        state = newState
        // connectedAtMs marks the first connect only; returning to CONFIRMED from RECONNECTING
        // keeps the original value so call duration spans reconnects.
        if (newState == CallState.CONFIRMED && prevState != CallState.RECONNECTING) {
            connectedAtMs = System.currentTimeMillis()
        }
        // Stop retransmitting INVITE once we leave CALLING/PROCEEDING
        if (newState != CallState.CALLING && newState != CallState.PROCEEDING) {
            inviteRetransmitJob?.cancel()
        }
        Log.i(TAG, "$prevState → $newState (peer=$peerName callId=${callId.take(8)})")
        _events.tryEmit(CallEvent.StateChanged(newState, prevState))
    }

    /**
     * There is a single timeoutJob shared by the ringing, INVITE, no-response timers and the media
     * watchdog; starting any of them cancels the previous one, so only one can be pending at a
     * time.
     */
    private fun startTimer(timeoutMs: Long, onTimeout: () -> Unit) {
        timeoutJob?.cancel()
        timeoutJob = scope.launch {
            delay(timeoutMs)
            onTimeout()
        }
    }

    private fun startMediaWatchdog() {
        timeoutJob?.cancel()
        timeoutJob = scope.launch {
            while (isActive) {
                delay(1000)
                val silence = System.currentTimeMillis() - lastMediaTime
                // Checked once per second, so reconnect begins between 25 and about 26 seconds
                // after the last RTP packet or ACK. The loop keeps running in other states but
                // only acts in CONFIRMED.
                if (state == CallState.CONFIRMED && silence > MEDIA_TIMEOUT_MS) {
                    startReconnect()
                    return@launch
                }
            }
        }
    }

    private fun startInviteRetransmit() {
        inviteRetransmitJob?.cancel()
        inviteRetransmitJob = scope.launch {
            var count = 0
            // Up to 5 retransmits at 2 s intervals, about 10 s in total, but the 6 s NO_RESPONSE
            // timer usually ends a CALLING call after about 2 retransmits. Retransmits carry
            // the same confId as the first INVITE.
            while (isActive && count < INVITE_RETRANSMIT_MAX_ATTEMPTS) {
                delay(INVITE_RETRANSMIT_INTERVAL_MS)
                // The counter only advances while still CALLING or PROCEEDING; otherwise the loop
                // idles until setState cancels it.
                if (state == CallState.CALLING || state == CallState.PROCEEDING) {
                    count++
                    Log.i(TAG, "INVITE retransmit attempt $count for callId=${callId.take(8)}")
                    transport.sendInvite(peerId, peerName, callId, cseq, codec, sampleRate, false, confId)
                }
            }
        }
    }

    private fun startReconnect() {
        reconnectJob?.cancel()
        setState(CallState.RECONNECTING)
        reconnectJob = scope.launch {
            // Six retry INVITEs, each followed by a 2 s wait, give roughly 12 s to reconnect
            // before the call ends with CONNECTION_LOST. Success is detected when
            // handleIncomingInvite or handleOk moves the state back to CONFIRMED.
            for (attempt in 1..RECONNECT_MAX_ATTEMPTS) {
                _events.tryEmit(CallEvent.ReconnectAttempt(attempt, RECONNECT_MAX_ATTEMPTS))
                transport.sendInvite(peerId, peerName, callId, cseq, codec, sampleRate, true, confId)
                delay(RECONNECT_DELAY_MS)
                if (state == CallState.CONFIRMED) return@launch // reconnected!
            }
            endCall(CallEndReason.CONNECTION_LOST)
        }
    }

    /**
     * Order matters: jobs are cancelled before TERMINATED so no timer fires mid-teardown, and
     * CallEnded is built before the fields are cleared so it carries this call's peerId and
     * timestamps. direction, codec and sampleRate are left as they were.
     */
    private fun endCall(reason: CallEndReason) {
        Log.i(TAG, "endCall: reason=$reason state=$state (peer=$peerName callId=${callId.take(8)})")
        timeoutJob?.cancel()
        reconnectJob?.cancel()
        inviteRetransmitJob?.cancel()
        setState(CallState.TERMINATED)
        val emitted = _events.tryEmit(CallEvent.CallEnded(
            reason = reason,
            peerId = peerId,
            callStartMs = initiatedAtMs,
            connectedAtMs = connectedAtMs,
            outgoing = direction == CallDirection.OUTGOING,
        ))
        Log.i(TAG, "endCall: CallEnded event emitted=$emitted")
        // Reset to IDLE for next call
        state = CallState.IDLE
        peerId = ""
        peerName = ""
        callId = ""
        confId = ""
        cseq = 0
        initiatedAtMs = 0L
        connectedAtMs = 0L
    }

    /** Shutdown scope — call when service is destroyed */
    fun shutdown() {
        timeoutJob?.cancel()
        reconnectJob?.cancel()
        inviteRetransmitJob?.cancel()
        // Cancelling the scope is final; launches after shutdown never run, so timers and
        // reconnect stop working for this instance.
        scope.cancel()
        state = CallState.IDLE
    }

    // --- Types ---

    enum class CallState {
        IDLE,          // No call in progress
        CALLING,       // INVITE sent, waiting for 100 Trying
        PROCEEDING,    // 100 Trying received, waiting for 180 Ringing
        EARLY,         // Ringing
        CONFIRMED,     // 200 OK + ACK — media flowing
        RECONNECTING,  // Lost connection, retry INVITEs in progress
        VOICEMAIL,     // Voicemail recording in progress
        TERMINATED,    // Call ended (transient, immediately resets to IDLE)
    }

    enum class CallDirection { OUTGOING, INCOMING }

    enum class CallEndReason {
        NORMAL,           // Clean BYE
        REJECTED,         // User declined
        BUSY,             // Already in call
        NO_ANSWER,        // Not answered
        CANCELLED,        // Caller cancelled before answer
        UNAVAILABLE,      // Peer unreachable
        CONNECTION_LOST,  // Reconnection failed after max retries
        TIMEOUT,          // General timeout
        ERROR,            // Unexpected error
    }

    sealed class CallEvent {
        data class StateChanged(val state: CallState, val prevState: CallState) : CallEvent()
        data class IncomingCall(val peerId: String, val peerName: String, val callId: String, val codec: Int, val sampleRate: Int) : CallEvent()
        data class TryingReceived(val callId: String) : CallEvent()
        data class RingingReceived(val callId: String) : CallEvent()
        data class CallConfirmed(val callId: String, val codec: Int, val sampleRate: Int) : CallEvent()
        data class CallEnded(
            val reason: CallEndReason,
            val peerId: String = "",
            val callStartMs: Long = 0L,
            val connectedAtMs: Long = 0L,
            val outgoing: Boolean = false,
        ) : CallEvent()
        data class ReconnectAttempt(val attempt: Int, val maxAttempts: Int) : CallEvent()
        data class Error(val message: String) : CallEvent()
        /** Callee: ringing timed out and voicemail recording starts. */
        data class VoicemailStarted(val peerId: String, val callId: String) : CallEvent()
        /** Caller: voicemail phase update received from the callee. */
        data class VoicemailNotifyReceived(val callId: String, val phase: Int) : CallEvent()
        /** Voicemail recording finished. */
        data class VoicemailRecordingFinished(val audioFilePath: String?, val durationSec: Int) : CallEvent()
        /** Callee: caller hung up during voicemail recording. */
        data class VoicemailCallerHungUp(val isRecording: Boolean) : CallEvent()
        /** Incoming raw RTP packet for the current call. */
        data class RtpPacketReceived(val packet: RtpPacket) : CallEvent()
    }
}
