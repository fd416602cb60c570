package app.calvotra.mesh.ui.chat

import app.calvotra.mesh.data.entity.MessageEntity

/**
 * Sealed class for chat list items (messages, date headers, unread divider).
 */
sealed class ChatMessageItem {
    /**
     * albumItems defaults to empty, so a plain single message needs no album list.
     */
    data class MessageItem(
        val message: MessageEntity,
        val albumItems: List<MessageEntity> = emptyList()
    ) : ChatMessageItem()
    data class DateHeader(val dateText: String, val timestamp: Long) : ChatMessageItem()
    /**
     * A singleton object, since the divider carries no data and all its uses are equal.
     */
    object UnreadDivider : ChatMessageItem()
}
