package app.calvotra.mesh.service

import android.content.Intent
import android.util.Log

import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.entity.MessageEntity
import app.calvotra.mesh.data.entity.MessageStatus

import java.util.UUID

/**
 * Logs a call event as a local chat message in the peer's conversation. Used for own and
 * received calls and missed indicators.
 */
class CallEventLogger(private val peerId: String, private val isOutgoingCall: Boolean, private val myId: String, private val callStartMs: Long, private val durationSec: Int, private val callLogType: String, private val db: MeshDatabase, private val service: MeshService) {
    suspend fun run() {
            // The sender and receiver swap with call direction, so the log sits in the peer's
            // conversation either way.
            // The call-log type in messageType marks the row as a call log; a missed call stays
            // unread.
            val logMsg = MessageEntity(
                msgId = UUID.randomUUID().toString(),
                chatId = peerId,
                senderId = if (isOutgoingCall) myId else peerId,
                recipientId = if (isOutgoingCall) peerId else myId,
                text = "$callStartMs|$durationSec",
                timestamp = System.currentTimeMillis(),
                isOutgoing = isOutgoingCall,
                status = MessageStatus.DELIVERED,
                hopCount = 0,
                messageType = callLogType,
                isRead = callLogType != "CALL_LOG_MISSED"
            )
            // The row is stored before the broadcast below, so receivers can already load the
            // message by its id.
            db.messageDao().insert(logMsg)
            // Announce missed incoming calls like a received chat message
            if (!isOutgoingCall && callLogType == "CALL_LOG_MISSED") {
                // Outgoing missed calls are logged but not announced, since the local user placed
                // them.
                service.sendBroadcast(
                    Intent("app.calvotra.mesh.CHAT_MESSAGE_RECEIVED")
                        .putExtra("peer_id", peerId)
                        .putExtra("msg_id", logMsg.msgId)
                )
            }
            // Duration is -1 for calls that never connected.
            Log.i("MeshService", "Call event logged: $callLogType peer=$peerId start=$callStartMs dur=${durationSec}s")
    }
}
