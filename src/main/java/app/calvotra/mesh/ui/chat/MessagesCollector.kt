/*
 * Takes pairs of unread and all messages and drops PTT-prefixed entries from the unread part. It
 * passes the combined list and the first-unread id to the adapter, then marks the filtered unread
 * messages read.
 */
package app.calvotra.mesh.ui.chat

import app.calvotra.mesh.data.entity.MessageEntity
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow collector for message updates.
 */
class MessagesCollector(private val activity: ChatActivity) : FlowCollector<Pair<List<MessageEntity>, List<MessageEntity>>> {
    override suspend fun emit(value: Pair<List<MessageEntity>, List<MessageEntity>>) {
        val (unread, all) = value
        // Szűrjük ki a PTT hangfájlokból képzett bejegyzéseket a listából
        val textOnlyUnread = unread.filterNot { 
            it.fileName?.startsWith("PTT_") == true || it.text.startsWith("PTT_") 
        }
        
        // Unread messages come first in the submitted list; the check keeps an empty adapter from
        // scrolling to position -1.
        activity.adapter.submitMessages(textOnlyUnread + all, activity, activity.firstUnreadMsgId) {
            if (activity.adapter.itemCount > 0) {
                activity.recyclerView.scrollToPosition(activity.adapter.itemCount - 1)
            }
        }
        // Filtered-out PTT entries are not marked read here.
        activity.markNewMessagesAsRead(textOnlyUnread)
    }
}
