package app.calvotra.mesh.ui.groups

import app.calvotra.mesh.data.entity.MessageEntity
import app.calvotra.mesh.data.entity.MessageStatus
import app.calvotra.mesh.service.MeshService

internal suspend fun GroupChatActivity.sendMessage(
    id: String,
    text: String,
    timestamp: Long
) {
    // A group message uses the group id as both chat and receiver; the service encrypts it for
    // each member when it sends.
    val message = MessageEntity(
        msgId = id,
        chatId = groupId,
        senderId = currentUserId,
        recipientId = groupId,
        text = text,
        timestamp = timestamp,
        isOutgoing = true,
        status = MessageStatus.SENDING,
        hopCount = 0,
        isRead = true,
    )

    // The row is saved as SENDING before the mesh send, so the message shows at once and survives
    // a failed send.
    database.messageDao().insert(message)
    editMessage.text.clear()
    database.groupDao().updateActivity(groupId, timestamp)

    MeshService.sendMessage(this, id, groupId, text)
}
