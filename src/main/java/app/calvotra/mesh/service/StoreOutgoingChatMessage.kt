/*
 * Persists a message the local user just sent as an outgoing TEXT entry in SENDING state, then
 * asks for a web sync if one is needed.
 */
package app.calvotra.mesh.service

import android.util.Log
import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.entity.MessageEntity
import app.calvotra.mesh.data.entity.MessageStatus

internal suspend fun MeshService.storeOutgoingChatMessage(messageId: String, to: String, content: String, now: Long, replyToForSend: String?, db: MeshDatabase) {
    try {
        // The chat is keyed by the recipient id, and isRead is set to true for the sender's own
        // message. The autoDeleteAt value is derived from the recipient and the send time.
        db.messageDao().insert(
            MessageEntity(
                msgId = messageId,
                chatId = to,
                senderId = myId,
                recipientId = to,
                text = content,
                timestamp = now,
                isOutgoing = true,
                status = MessageStatus.SENDING,
                hopCount = 0,
                replyTo = replyToForSend,
                autoDeleteAt = autoDeleteAt(to, now),
                messageType = "TEXT",
                isRead = true
            )
        )
        Log.i("MeshService", "Outgoing chat message stored: msgId=$messageId to=$to")
        triggerWebSyncIfNeeded()
    } catch (e: Exception) {
        // A failure in either the insert or the sync trigger is only logged, so the caller gets no
        // error back.
        Log.e("MeshService", "Outgoing message store error: ${e.message}")
    }
}
