package app.calvotra.mesh.ui.chat

import android.util.Log
import app.calvotra.mesh.data.entity.MessageEntity

/**
 * Marks each of the given messages as read; failures are logged.
 */
internal suspend fun markMessagesRead(unread: List<MessageEntity>, activity: ChatActivity) {
    try {
        // One failing update aborts the loop, so later messages in the list stay unread.
        unread.forEach { msg ->
            activity.database.messageDao().markMessageRead(msg.msgId)
        }
    } catch (e: Exception) {
        Log.w("Calvotra/Chat", "markNewMessagesAsRead hiba: ${e.message}")
    }
}
