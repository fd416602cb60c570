/*
 * Links the calls machinery to the mesh, in both directions. Outgoing call and conference packets
 * are built into a MeshMessage with a fresh message id and sent once, with no delivery guarantee.
 * Incoming ones are routed by the call id in their body, through CallManager.smForCallId, to the
 * state machine that owns that call. Events from the main call's machine reach two collectors,
 * each in its own coroutine. CallRingingCollector drives the ringtone, the incoming-call
 * notification and voicemail recording. startCalls must run before any packet is sent or handled,
 * and stopCalls undoes it when the service stops.
 */
package app.calvotra.mesh.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import app.calvotra.mesh.R
import app.calvotra.mesh.audio.SoundManager
import app.calvotra.mesh.call.CallManager
import app.calvotra.mesh.call.ConferenceManager
import app.calvotra.mesh.call.SipCallStateMachine.CallEvent
import app.calvotra.mesh.call.TelecomCallManager
import app.calvotra.mesh.call.VoicemailManager
import app.calvotra.mesh.data.entity.MessageEntity
import app.calvotra.mesh.data.entity.MessageStatus
import app.calvotra.mesh.proto.CallAckBody
import app.calvotra.mesh.proto.CallAudioBody
import app.calvotra.mesh.proto.CallByeBody
import app.calvotra.mesh.proto.CallCancelBody
import app.calvotra.mesh.proto.CallInviteBody
import app.calvotra.mesh.proto.CallOkBody
import app.calvotra.mesh.proto.CallRejectBody
import app.calvotra.mesh.proto.CallRingingBody
import app.calvotra.mesh.proto.CallTryingBody
import app.calvotra.mesh.proto.CallVoicemailBody
import app.calvotra.mesh.proto.ConferenceControlBody
import app.calvotra.mesh.proto.ConferenceRosterBody
import app.calvotra.mesh.proto.MeshMessage
import app.calvotra.mesh.proto.MessageType
import app.calvotra.mesh.transport.rtp.RtpPacket
import app.calvotra.mesh.ui.call.CallActivity
import com.google.protobuf.ByteString
import com.google.protobuf.MessageLite
import java.io.File
import java.util.UUID
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

// The calls part of MeshService: the SipTransport over the CALL_* messages and CALL_AUDIO RTP,
// CallManager and the Telecom account at the start, ringing and voicemail for an incoming call,
// the conference's roster and control messages, and the call log.

private const val CHANNEL_CALLS = "calvotra_calls"
/**
 * Serves as both the notification id and the PendingIntent request code. stopRinging cancels
 * exactly the notification that showIncomingCallNotification posted, and a second incoming call
 * replaces the first one's notification and intent.
 */
private const val CALL_NOTIFICATION_ID = 1002

/** Where the service starts: CallManager over this service, the Telecom account, the main call's events. */
internal fun MeshService.startCalls() {
    // Runs before CallManager.sip is read below, so the collectors attach to the machine that init
    // has set up for this service.
    CallManager.init(this)
    TelecomCallManager.register(this)
    // Gives TelecomCallManager a way to fall back to the service's own notification. stopCalls
    // clears it, so the lambda does not outlive the service.
    TelecomCallManager.fallbackNotifier = { peerId, peerName, codec, sampleRate ->
        showIncomingCallNotification(peerId, peerName, codec, sampleRate)
    }
    val sip = CallManager.sip
    // Both collectors receive every event of the same flow independently, each in its own
    // coroutine on the service scope.
    scope.launch { sip.events.collect(CallEventCollector(this@startCalls)) }
    scope.launch { sip.events.collect(CallRingingCollector(this@startCalls)) }
}

/** Where the service stops: the calls end with it, so a service started later can take CallManager again. */
internal fun MeshService.stopCalls() {
    // Cleared before shutdown, so nothing can raise a call notification through this service while
    // the calls are torn down.
    TelecomCallManager.fallbackNotifier = null
    CallManager.shutdown()
    // Removes any ringtone or notification left over from a call that was still ringing at
    // shutdown.
    stopRinging()
}

// ── Sending ───────────────────────────────────────────────────────────

/** Sends a call packet now or not at all: a late call packet is worth nothing, so none waits in store and forward. */
private fun MeshService.sendCallSignal(peerId: String, type: MessageType, body: MessageLite) {
    // Every call packet gets its own random message id; the call's identity travels only in the
    // body's callId.
    val msg = newMessage(peerId, type, UUID.randomUUID().toString()).also { setBody(it, body) }.build()
    // With ensureDelivery false the packet is not queued for later, so a peer that is unreachable
    // now never receives it.
    sendToPeer(peerId, msg.toByteArray(), ensureDelivery = false)
}

/**
 * Wall-clock milliseconds; every call body below is stamped with this time.
 */
private fun now() = System.currentTimeMillis()

/** The invite carries this device's name (the state machine's peerName is the callee's). */
internal fun MeshService.sendCallInvite(peerId: String, callId: String, cseq: Int, codec: Int, sampleRate: Int, reconnect: Boolean, confId: String) {
    // runBlocking holds the calling thread until the name is read. A missing name is sent as "",
    // and onCallInvite on the receiving side replaces "" with its own stored name for the sender.
    val name = runBlocking { displayName(settings) } ?: ""
    sendCallSignal(peerId, MessageType.CALL_INVITE, CallInviteBody.newBuilder().setCallId(callId).setCseq(cseq).setCallerName(name)
        .setCodec(codec).setSampleRate(sampleRate).setReconnect(reconnect).setConfId(confId).setTimestamp(now()).build())
}

internal fun MeshService.sendCallTrying(peerId: String, callId: String, cseq: Int) =
    sendCallSignal(peerId, MessageType.CALL_TRYING, CallTryingBody.newBuilder().setCallId(callId).setCseq(cseq).setTimestamp(now()).build())

internal fun MeshService.sendCallRinging(peerId: String, callId: String, cseq: Int) =
    sendCallSignal(peerId, MessageType.CALL_RINGING, CallRingingBody.newBuilder().setCallId(callId).setCseq(cseq).setTimestamp(now()).build())

internal fun MeshService.sendCallOk(peerId: String, callId: String, cseq: Int, codec: Int, sampleRate: Int) =
    sendCallSignal(peerId, MessageType.CALL_OK, CallOkBody.newBuilder().setCallId(callId).setCseq(cseq).setCodec(codec)
        .setSampleRate(sampleRate).setTimestamp(now()).build())

internal fun MeshService.sendCallReject(peerId: String, callId: String, cseq: Int, reason: Int) =
    sendCallSignal(peerId, MessageType.CALL_REJECT, CallRejectBody.newBuilder().setCallId(callId).setCseq(cseq).setReason(reason).setTimestamp(now()).build())

internal fun MeshService.sendCallCancel(peerId: String, callId: String, cseq: Int) =
    sendCallSignal(peerId, MessageType.CALL_CANCEL, CallCancelBody.newBuilder().setCallId(callId).setCseq(cseq).setTimestamp(now()).build())

internal fun MeshService.sendCallAck(peerId: String, callId: String, cseq: Int) =
    sendCallSignal(peerId, MessageType.CALL_ACK, CallAckBody.newBuilder().setCallId(callId).setCseq(cseq).setTimestamp(now()).build())

internal fun MeshService.sendCallBye(peerId: String, callId: String, cseq: Int) =
    sendCallSignal(peerId, MessageType.CALL_BYE, CallByeBody.newBuilder().setCallId(callId).setCseq(cseq).setTimestamp(now()).build())

/**
 * RTP of the main call carries its call id; a conference host's packets to the other legs carry none
 * (each guest has only the one call, with the host).
 */
internal fun MeshService.sendCallAudio(peerId: String, packet: RtpPacket) {
    // Example: with the main call to peer A, packets to A carry sip.callId, while packets to
    // conference leg B carry "". B's receiver then routes by the sender check in onCallAudio
    // rather than by id.
    val callId = if (CallManager.sip.peerId == peerId) CallManager.sip.callId else ""
    sendCallSignal(peerId, MessageType.CALL_AUDIO, CallAudioBody.newBuilder().setCallId(callId).setSequence(packet.sequence)
        .setRtpTimestamp(packet.timestamp).setSsrc(packet.ssrc).setPayloadType(packet.payloadType).setMarker(packet.marker)
        .setPayload(ByteString.copyFrom(packet.payload)).build())
}

internal fun MeshService.sendCallVoicemail(peerId: String, callId: String, cseq: Int, phase: Int) =
    sendCallSignal(peerId, MessageType.CALL_VOICEMAIL, CallVoicemailBody.newBuilder().setCallId(callId).setCseq(cseq).setPhase(phase).setTimestamp(now()).build())

/** The conference's roster and control messages, for CallManager.startConference on the host. */
internal fun MeshService.conferenceTransport() = object : ConferenceManager.ConfTransport {
    override fun sendConferenceControl(peerId: String, action: Int, confId: String, targetId: String) =
        sendCallSignal(peerId, MessageType.CONFERENCE_CONTROL, ConferenceControlBody.newBuilder().setConfId(confId).setAction(action)
            .setTargetId(targetId).setTimestamp(now()).build())

    override fun sendConferenceRoster(peerId: String, body: ConferenceRosterBody) =
        sendCallSignal(peerId, MessageType.CONFERENCE_ROSTER, body)
}

// ── Receiving: each to the machine that owns the call (a conference leg or the main call) ──

internal suspend fun MeshService.onCallInvite(msg: MeshMessage) {
    val body = msg.callInvite
    // A blocked sender's invite is dropped before any machine sees it, so it never rings or
    // answers.
    if (msg.senderId in PeerBlockedCheck(db).run()) return
    // Returns the machine that owns this call id: a conference leg's machine or the main call's.
    val sm = CallManager.smForCallId(body.callId)
    // The caller's name falls back first to this side's stored name for the sender, then to "".
    sm.handleIncomingInvite(msg.senderId, body.callerName.ifEmpty { peerNames[msg.senderId] ?: "" }, body.callId, body.cseq,
        body.codec, body.sampleRate, body.reconnect, body.confId)
    // a host's invite into its conference: this side takes part as a guest
    if (body.confId.isNotEmpty() && sm.isIncomingCall(body.callId)) CallManager.markJoinedConference(body.confId)
}

/**
 * Like the handlers that follow, this routes by the call id in the message body alone and passes
 * that id to the chosen machine.
 */
internal fun onCallTrying(msg: MeshMessage) = CallManager.smForCallId(msg.callTrying.callId).handleTrying(msg.callTrying.callId)

internal fun onCallRinging(msg: MeshMessage) = CallManager.smForCallId(msg.callRinging.callId).handleRinging(msg.callRinging.callId)

internal fun onCallOk(msg: MeshMessage) =
    CallManager.smForCallId(msg.callOk.callId).handleOk(msg.callOk.callId, msg.callOk.codec, msg.callOk.sampleRate)

internal fun onCallAck(msg: MeshMessage) = CallManager.smForCallId(msg.callAck.callId).handleAck(msg.callAck.callId)

internal fun onCallBye(msg: MeshMessage) = CallManager.smForCallId(msg.callBye.callId).handleBye(msg.callBye.callId)

internal fun onCallReject(msg: MeshMessage) =
    CallManager.smForCallId(msg.callReject.callId).handleReject(msg.callReject.callId, msg.callReject.reason)

internal fun onCallCancel(msg: MeshMessage) = CallManager.smForCallId(msg.callCancel.callId).handleCancel(msg.callCancel.callId)

/**
 * Passes along the voicemail phase that the callee's VoicemailManager sent through
 * onSendVoicemailNotify.
 */
internal fun onCallVoicemail(msg: MeshMessage) =
    CallManager.smForCallId(msg.callVoicemail.callId).handleVoicemailNotify(msg.callVoicemail.callId, msg.callVoicemail.phase)

/** Audio: a conference leg's into the host's mixer; the machine of the call keeps its media watchdog (and the call screen its sound). */
internal fun onCallAudio(msg: MeshMessage) {
    val body = msg.callAudio
    // Rebuilds the RTP packet field by field from the body, with the payload copied into a new
    // byte array.
    val packet = RtpPacket(body.sequence, body.rtpTimestamp, body.ssrc, body.payloadType, body.marker, body.payload.toByteArray())
    val conf = CallManager.conference
    // On a conference host, audio from any leg goes to the mixer whatever call id it carries.
    if (conf != null && conf.hasLeg(msg.senderId)) conf.routeRtp(msg.senderId, packet)
    val sm = CallManager.smForCallId(body.callId)
    // The same packet can also reach the machine's watchdog, but only when the sender is that
    // machine's peer. A leg's packet with callId "" whose machine has another peer goes only to
    // the mixer.
    if (sm.peerId == msg.senderId) sm.handleRtpPacket(packet)
}

internal fun onConferenceRoster(msg: MeshMessage) = CallManager.handleConfRoster(msg.conferenceRoster)

/**
 * Hands CallManager the control body together with this device's own id.
 */
internal fun MeshService.onConferenceControl(msg: MeshMessage) = CallManager.handleConfControl(msg.conferenceControl, myId)

// ── Ringing, voicemail, the call log ──────────────────────────────────

/**
 * The service's side of the main call's events: an incoming call rings (Telecom, else the
 * notification that opens the call screen); unanswered, it goes to voicemail.
 */
internal class CallRingingCollector(private val service: MeshService) : FlowCollector<CallEvent>, VoicemailManager.VoicemailCallback {
    // The recording in progress, or null when there is none. It is set on VoicemailStarted and
    // cleared in onVoicemailComplete.
    private var voicemail: VoicemailManager? = null
    // Kept here because onVoicemailComplete is not given the caller, and the stored message needs
    // it as chat and sender.
    private var voicemailPeerId = ""

    override suspend fun emit(value: CallEvent) {
        when (value) {
            is CallEvent.IncomingCall -> {
                // The ringtone starts before the call is reported, so it plays on the Telecom path
                // and on the notification path alike.
                SoundManager.startCallRingtone(service)
                // A false result from Telecom means the call is not shown there, so the service's
                // own full-screen notification takes over.
                if (!TelecomCallManager.reportIncomingCall(service, value.peerId, value.peerName, value.codec, value.sampleRate)) {
                    service.showIncomingCallNotification(value.peerId, value.peerName, value.codec, value.sampleRate)
                }
            }
            is CallEvent.VoicemailStarted -> {
                // Ringing stops before recording begins, so the ringtone is not captured and the
                // notification stops inviting an answer.
                service.stopRinging()
                voicemailPeerId = value.peerId
                voicemail = VoicemailManager(service, this).also { it.start() }
            }
            is CallEvent.VoicemailCallerHungUp -> voicemail?.callerHungUp()
            is CallEvent.CallConfirmed, is CallEvent.CallEnded -> service.stopRinging()
            else -> {}
        }
    }

    // Voicemail phase updates go to the caller through the main call's machine.
    override fun onSendVoicemailNotify(phase: Int) = CallManager.sip.sendVoicemailNotify(phase)

    override fun onVoicemailComplete(audioFile: File?, durationSec: Int) {
        // Cleared first, so a later VoicemailCallerHungUp finds no recorder and does nothing.
        voicemail = null
        CallManager.sip.finishVoicemail()
        // A null file stores nothing. The store is launched on the service scope because this
        // callback cannot suspend.
        if (audioFile != null) service.scope.launch { service.storeVoicemail(voicemailPeerId, audioFile, durationSec) }
    }
}

/** The caller's recorded message, as a voice message (type VOICEMAIL) in the caller's chat. */
private suspend fun MeshService.storeVoicemail(peerId: String, audioFile: File, durationSec: Int) {
    // Saved as an incoming, already delivered message with hop count 0, in the chat keyed by the
    // caller, where both chat and sender are the caller.
    val msg = MessageEntity(
        msgId = UUID.randomUUID().toString(), chatId = peerId, senderId = peerId, recipientId = myId, text = "",
        timestamp = System.currentTimeMillis(), isOutgoing = false, status = MessageStatus.DELIVERED, hopCount = 0,
        audioPath = audioFile.absolutePath, audioDuration = durationSec, messageType = "VOICEMAIL"
    )
    db.messageDao().insert(msg)
    // Broadcast only after the insert returns, so anything that loads the message by msgId finds
    // it.
    broadcastChatMessageReceived(peerId, msg.msgId)
}

/** The incoming call without Telecom: a call notification that opens the call screen to answer. */
internal fun MeshService.showIncomingCallNotification(peerId: String, peerName: String, codec: Int, sampleRate: Int) {
    val nm = getSystemService(NotificationManager::class.java)
    // The channel is created only when missing and only on API 26 or later; earlier versions have
    // no channels.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && nm.getNotificationChannel(CHANNEL_CALLS) == null) {
        nm.createNotificationChannel(
            NotificationChannel(CHANNEL_CALLS, getString(R.string.notif_channel_calls), NotificationManager.IMPORTANCE_HIGH)
                .apply { description = getString(R.string.notif_channel_calls_desc) }
        )
    }
    // NEW_TASK is required to start an activity from the service's non-activity context.
    val screen = CallActivity.createIncomingIntent(this, peerId, peerName, codec, sampleRate).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    // UPDATE_CURRENT writes the newest call's peer and codec extras into the pending intent that
    // shares this request code.
    val pi = PendingIntent.getActivity(this, CALL_NOTIFICATION_ID, screen, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
    // Ongoing and full-screen, so the notification cannot be swiped away and can open the call
    // screen over the lock screen. Only stopRinging removes it.
    val notification = NotificationCompat.Builder(this, CHANNEL_CALLS)
        .setSmallIcon(R.drawable.ic_notification)
        .setContentTitle(getString(R.string.call_incoming_title))
        .setContentText(peerName.ifEmpty { peerId.take(16) })
        .setCategory(NotificationCompat.CATEGORY_CALL)
        .setPriority(NotificationCompat.PRIORITY_HIGH)
        .setOngoing(true)
        .setContentIntent(pi)
        .setFullScreenIntent(pi, true)
        .build()
    // Reusing the fixed id replaces, rather than stacks, any call notification that is still
    // showing.
    nm.notify(CALL_NOTIFICATION_ID, notification)
}

/** The call was answered, ended or went to voicemail: no more ringtone or call notification. */
internal fun MeshService.stopRinging() {
    SoundManager.stopCallRingtone()
    // Cancelling an id that is not showing does nothing, so this is harmless after calls that
    // never rang, such as outgoing ones.
    getSystemService(NotificationManager::class.java).cancel(CALL_NOTIFICATION_ID)
}

/** Writes an ended call's row into the peer's chat (CallEventLogger). */
internal suspend fun MeshService.logCallEvent(peerId: String, callLogType: String, callStartMs: Long, durationSec: Int, isOutgoingCall: Boolean) =
    CallEventLogger(peerId, isOutgoingCall, myId, callStartMs, durationSec, callLogType, db, this).run()
