/*
 * Removes one message from the local database by its msgId.
 */
package app.calvotra.mesh.ui.chat

import app.calvotra.mesh.data.entity.MessageEntity

/**
 * Deletes only the local copy; no remote delete is sent.
 */
internal suspend fun ChatActivity.deleteLocalOnly(msg: MessageEntity) {
    database.messageDao().deleteByMsgId(msg.msgId)
}
