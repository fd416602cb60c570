/*
 * Extension functions on MeshService that drive in-person verification, the relay block list, the
 * phone profile and the low-battery switch to survival mode. A verification starts from an intent
 * (handleVerifyIntent), is written as an outgoing system message and sent as VERIFY_CONFIRM. The
 * peer's VERIFY_CONFIRM comes back through onVerifyConfirm, which reads VerificationManager's
 * pending role to tell an answer from a new request. Answers kept with status SENDING are picked
 * up again by retryPendingVerifyResponses. lowBatteryHandled is file-level state shared by every
 * call of checkSurvivalBattery, so survival mode turns on at most once per low-battery spell.
 */
package app.calvotra.mesh.service

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.BatteryManager
import android.util.Log
import androidx.core.app.NotificationCompat
import app.calvotra.mesh.R
import app.calvotra.mesh.crypto.VerificationManager
import app.calvotra.mesh.data.entity.MessageEntity
import app.calvotra.mesh.data.entity.MessageStatus
import app.calvotra.mesh.data.prefs.MenuRepository
import app.calvotra.mesh.proto.MeshMessage
import app.calvotra.mesh.proto.MessageType
import app.calvotra.mesh.proto.PhoneProfileBody
import app.calvotra.mesh.proto.VerifyConfirmBody
import app.calvotra.mesh.proto.VerifyRevokeBody
import app.calvotra.mesh.util.SurvivalMode
import com.google.protobuf.ByteString
import java.util.UUID

/*
 * Members the chat screen (ui/chat), the profile screen and the file sending (FileSendJob) need on
 * MeshService: verification in person, the relay's block list, the phone profile, and the file
 * constants.
 *
 * Verification: the side that scanned sends VERIFY_CONFIRM (approved) as its request; the other side
 * keeps it as a "VERIFY_CONFIRM:request" system message until the user answers, and answers with
 * VERIFY_CONFIRM approved or not. An answer is sent while the peer is in reach; one that is not waits
 * (status SENDING) for retryPendingVerifyResponses.
 */

private const val TAG = "MeshService"
/** At or below this battery level (and not charging) survival mode turns itself on once. */
private const val SURVIVAL_BATTERY_PCT = 15
/**
 * Fixed notification id, so a later survival notification replaces the earlier one instead of
 * stacking beside it.
 */
private const val NOTIFICATION_SURVIVAL = 1003

@Volatile private var lowBatteryHandled = false

/**
 * A missing peer_id extra ends the call with nothing done; an action outside the four listed is
 * ignored.
 */
internal suspend fun MeshService.handleVerifyIntent(intent: Intent) {
    val peerId = intent.getStringExtra("peer_id") ?: return
    when (intent.action) {
        MeshService.ACTION_VERIFY_PEER -> {
            // The pending verification is recorded as initiator before the confirm goes out, so
            // the peer's reply is read in onVerifyConfirm as an answer and not as a new request.
            verificationManager.initiateVerification(peerId, messageStore.getPeer(peerId)?.displayName, myId)
            // Stored with the default status DELIVERED, so retryPendingVerifyResponses, which only
            // takes the response types, never resends this request.
            saveVerifyNotice(peerId, "VERIFY_CONFIRM:request", R.string.sysmsg_verify_request_sent)
            sendVerifyConfirm(peerId, approved = true)
        }
        MeshService.ACTION_VERIFY_APPROVE, MeshService.ACTION_VERIFY_REJECT -> {
            val approved = intent.action == MeshService.ACTION_VERIFY_APPROVE
            if (approved) db.peerDao().markVerified(peerId)
            // The stored request is marked handled whether the answer is yes or no; only approval
            // marks the peer verified.
            db.messageDao().markVerificationRequestHandled(peerId)
            verificationManager.completeVerification(peerId)
            // The answer is stored first with status SENDING and that same row is handed on, so
            // one out of reach simply stays pending with its msgId for the retry.
            val answer = saveVerifyNotice(
                peerId, if (approved) "VERIFY_CONFIRM:response:approved" else "VERIFY_CONFIRM:response:rejected",
                if (approved) R.string.sysmsg_verify_accepted else R.string.sysmsg_verify_rejected, MessageStatus.SENDING
            )
            sendVerifyResponse(answer)
        }
        MeshService.ACTION_VERIFY_UNPAIR -> {
            // The local pairing ends before the peer is told, so it is gone here even if the
            // VERIFY_REVOKE never arrives.
            db.peerDao().unverify(peerId)
            sendMeshMessage(peerId, MessageType.VERIFY_REVOKE,
                VerifyRevokeBody.newBuilder().setPeerId(myId).setReason("unpair").setTimestamp(System.currentTimeMillis()).build())
        }
    }
}

/**
 * Returns the saved entity so a caller can reuse its msgId and messageType; isRead is true because
 * the notice records this device's own action.
 */
private suspend fun MeshService.saveVerifyNotice(peerId: String, type: String, textRes: Int, status: MessageStatus = MessageStatus.DELIVERED): MessageEntity =
    MessageEntity(
        msgId = UUID.randomUUID().toString(), chatId = peerId, senderId = myId, recipientId = peerId, text = getString(textRes),
        timestamp = System.currentTimeMillis(), isOutgoing = true, status = status, hopCount = 0,
        isSystemMessage = true, messageType = type, isRead = true
    ).also { messageStore.saveMessage(it) }

/**
 * A new random msgId for each send by default; sendVerifyResponse passes the stored answer's id
 * instead, so every attempt for one answer carries the id of its local row.
 */
private suspend fun MeshService.sendVerifyConfirm(peerId: String, approved: Boolean, msgId: String = UUID.randomUUID().toString()) {
    sendMeshMessage(
        peerId, MessageType.VERIFY_CONFIRM,
        VerifyConfirmBody.newBuilder().setPeerId(myId).setPeerName(displayName(settings) ?: "")
            .setPublicKey(ByteString.copyFrom(cryptoManager.publicKey)).setApproved(approved)
            .setTimestamp(System.currentTimeMillis()).build(),
        msgId
    )
}

/** Sends a stored verify answer if its peer is in reach; otherwise it stays SENDING for the next retry. */
private suspend fun MeshService.sendVerifyResponse(answer: MessageEntity) {
    // Being in reach means only being in allConnectedPeers; otherwise the row keeps SENDING and
    // nothing else changes.
    if (answer.chatId !in allConnectedPeers) return
    // The approved flag comes back from the stored type string: "VERIFY_CONFIRM:response:rejected"
    // sends approved = false.
    sendVerifyConfirm(answer.chatId, answer.messageType == "VERIFY_CONFIRM:response:approved", answer.msgId)
    // Only after the send call returns does the row leave SENDING, so the next retry no longer
    // finds it.
    messageStore.updateMessageStatus(answer.msgId, MessageStatus.DELIVERED)
}

/** Verify answers given while their peer was out of reach go out once it is back. */
internal suspend fun MeshService.retryPendingVerifyResponses() {
    // Every pending outgoing message is read, but only those whose type begins with the response
    // prefix are resent; a null type fails the check.
    for (answer in db.messageDao().getPendingOutgoingMessages()) {
        if (answer.messageType?.startsWith("VERIFY_CONFIRM:response:") == true) sendVerifyResponse(answer)
    }
}

/**
 * setPackage keeps the result broadcast inside this app.
 */
private fun MeshService.verifyResult(peerId: String, success: Boolean) {
    sendBroadcast(Intent(MeshService.ACTION_VERIFY_RESULT).setPackage(packageName)
        .putExtra("verify_peer_id", peerId).putExtra("verify_success", success))
}

/**
 * VERIFY_CONFIRM: the answer to this device's request (within VerificationManager's validity), a
 * refusal, or a request from the peer. The key in it must be the one the peer's key exchange gave.
 */
internal suspend fun MeshService.onVerifyConfirm(msg: MeshMessage) {
    val body = msg.verifyConfirm
    val from = msg.senderId
    val peer = messageStore.getPeer(from)
    // The key check runs only for a sender with a peer row; with no row the confirm goes on
    // unchecked.
    if (peer != null && !peer.publicKey.contentEquals(body.publicKey.toByteArray())) {
        Log.w(TAG, "Verify confirm from $from refused: not its key")
        return
    }
    // True only when this device started the verification, meaning the message is the answer to
    // its request.
    val asked = verificationManager.getPendingVerification(from)?.role == VerificationManager.VerificationRole.INITIATOR
    // A refusal is final in either role. An approval counts only if this side asked and its
    // request has not expired: approved but expired gives success false and is saved as rejected.
    if (!body.approved || asked) {
        val success = body.approved && !verificationManager.isExpired(from)
        if (success) db.peerDao().markVerified(from)
        // The pending entry is cleared on every outcome, so a second answer finds no initiator
        // role and is treated as a request.
        verificationManager.completeVerification(from)
        saveIncomingVerifyNotice(msg, if (success) "VERIFY_CONFIRM:response:approved" else "VERIFY_CONFIRM:response:rejected",
            if (success) R.string.sysmsg_verify_approved_by_sender else R.string.sysmsg_verify_rejected_by_sender)
        verifyResult(from, success)
        return
    }
    // a peer verified here already that confirms again: nothing to ask
    if (loadVerifiedPeers(db).any { it.systemId == from }) return
    // An empty peerName is passed as null.
    verificationManager.onVerificationRequestReceived(from, body.peerName.ifEmpty { null })
    saveIncomingVerifyNotice(msg, "VERIFY_CONFIRM:request", R.string.sysmsg_verify_request_incoming)
}

/**
 * The row takes the incoming msgId, so a repeated delivery of the same message writes the same row
 * id.
 */
private suspend fun MeshService.saveIncomingVerifyNotice(msg: MeshMessage, type: String, textRes: Int) {
    messageStore.saveMessage(
        MessageEntity(
            msgId = msg.msgId, chatId = msg.senderId, senderId = msg.senderId, recipientId = myId, text = getString(textRes),
            timestamp = System.currentTimeMillis(), isOutgoing = false, status = MessageStatus.DELIVERED, hopCount = msg.hopCount,
            isSystemMessage = true, messageType = type
        )
    )
    // Tells the chat screen that a message for this sender was stored.
    broadcastChatMessageReceived(msg.senderId, msg.msgId)
}

/** The peer removed its verification of this device: the pairing ends on this side too. */
internal suspend fun MeshService.onVerifyRevoke(msg: MeshMessage) {
    // Drops the verified state and any pending verification with that sender; no message goes
    // back.
    db.peerDao().unverify(msg.senderId)
    verificationManager.cancelVerification(msg.senderId)
}

/** Hands the local block list (as routing ids) to the internet relay, which drops their packets. */
internal suspend fun MeshService.syncBlockListNow() {
    // Stored ids are turned into routing ids before sending; with no internet transport the call
    // does nothing.
    val blocked = messageStore.getBlockedIds().map { cryptoManager.computeRoutingId(it) }
    internetTransport?.sendBlockList(blocked)
}

/** This device's phone number as [peerId] may see it (phone visibility and its exceptions); empty otherwise. */
internal suspend fun MeshService.sendPhoneProfile(peerId: String) {
    val visibility = settings.getVisPhoneSync()
    // Exceptions are compared as routing ids, the same form as the peer's id handed to visibleTo.
    val exceptions = settings.getVisExceptionsSync(MenuRepository.VisType.PHONE).map { cryptoManager.computeRoutingId(it) }.toSet()
    // visibleTo gets the visibility setting, the exceptions, the peer's routing id and whether the
    // peer is paired, and decides whether the number is shown.
    val shown = visibleTo(visibility, exceptions, cryptoManager.computeRoutingId(peerId), peerId in pairedPeerIds(db))
    sendMeshMessage(
        peerId, MessageType.PHONE_PROFILE,
        PhoneProfileBody.newBuilder().setPhoneNumber(if (shown) settings.getPhoneNumberSync() ?: "" else "")
            .setVisibility(visibility.name).setUpdatedAt(System.currentTimeMillis()).build()
    )
}

/** A peer's phone profile: its number (or none) on its peer row. */
internal suspend fun MeshService.onPhoneProfile(msg: MeshMessage) {
    // A profile from a sender without a peer row is dropped; an empty number is stored as null,
    // clearing any earlier one.
    val peer = messageStore.getPeer(msg.senderId) ?: return
    messageStore.upsertPeer(peer.copy(phoneNumber = msg.phoneProfile.phoneNumber.ifEmpty { null }))
}

/** On a low battery (not charging) survival mode turns on, once until the battery is above the level again. */
internal suspend fun MeshService.checkSurvivalBattery() {
    // Without a BatteryManager the check is skipped for this round.
    val battery = getSystemService(Context.BATTERY_SERVICE) as? BatteryManager ?: return
    val pct = battery.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
    // Only 1..15 counts as low; a reading of 16 or above, or below 1, re-arms the flag. Example:
    // 15 is low, 16 resets.
    if (pct !in 1..SURVIVAL_BATTERY_PCT) {
        lowBatteryHandled = false
        return
    }
    // Charging returns before the flag is set, so if charging stops while the level is still low a
    // later check can still act.
    if (lowBatteryHandled || battery.isCharging) return
    // The flag is set even when survival mode is on already, so a user who turns it off is not
    // overruled until the battery has been above 15 again.
    lowBatteryHandled = true
    if (settings.getSurvivalModeSync()) return
    settings.setSurvivalMode(true)
    SurvivalMode.refresh(this)
    // Sent only to this app's package, to tell open screens that the setting changed.
    sendBroadcast(Intent("app.calvotra.mesh.SURVIVAL_CHANGED").setPackage(packageName))
    val notification = NotificationCompat.Builder(this, MeshService.CHANNEL_SERVICE)
        .setSmallIcon(R.drawable.ic_notification)
        .setContentTitle(getString(R.string.survival_notif_title))
        .setContentText(getString(R.string.survival_notif_text))
        .setAutoCancel(true)
        .build()
    // Auto-cancel removes it once tapped.
    getSystemService(NotificationManager::class.java).notify(NOTIFICATION_SURVIVAL, notification)
}

