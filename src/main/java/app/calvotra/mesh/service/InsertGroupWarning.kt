/*
 * Writes a local system notice into a group's chat history through the message DAO.
 */
package app.calvotra.mesh.service

import app.calvotra.mesh.data.db.MessageDao
import app.calvotra.mesh.data.entity.GroupEntity
import app.calvotra.mesh.data.entity.MessageEntity
import app.calvotra.mesh.data.entity.MessageStatus
import java.util.UUID

/**
 * Inserts a SYSTEM warning message into a group chat.
 */
internal suspend fun insertGroupWarning(group: GroupEntity, text: String, now: Long, msgDao: MessageDao) {
    // The random UUID suffix gives each warning its own msgId, so repeated warnings do not
    // collide. Status READ with isOutgoing false stores it as an already-seen incoming entry with
    // zero hops, and it uses the group id as both chat and recipient.
    msgDao.insert(
        MessageEntity(
            msgId = "SYS_GWARN_${UUID.randomUUID()}",
            chatId = group.groupId,
            senderId = "SYSTEM",
            recipientId = group.groupId,
            text = text,
            timestamp = now,
            isOutgoing = false,
            status = MessageStatus.READ,
            hopCount = 0,
            isSystemMessage = true,
            groupId = group.groupId
        )
    )
}
