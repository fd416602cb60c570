package app.calvotra.mesh.service

import app.calvotra.mesh.data.db.MessageDao
import app.calvotra.mesh.data.entity.GroupEntity
import app.calvotra.mesh.data.entity.MessageEntity
import app.calvotra.mesh.data.entity.MessageStatus
import java.util.UUID

/**
 * Inserts a SYSTEM warning message into a group chat.
 */
private suspend fun insertGroupWarning(group: GroupEntity, text: String, now: Long, msgDao: MessageDao) {
    // A random UUID suffix keeps repeated warnings from colliding on id.
    msgDao.insert(
        MessageEntity(
            id = "SYS_GWARN_${UUID.randomUUID()}",
            conversationId = group.groupId,
            fromPeerId = "SYSTEM",
            toPeerId = group.groupId,
            content = text,
            timestamp = now / 1000,
            isOutgoing = false,
            status = MessageStatus.READ,
            isSystemMessage = true,
            senderName = "SYSTEM"
        )
    )
}
