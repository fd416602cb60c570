/*
 * Room type converters that store MessageStatus by its enum name and a chat-approval Boolean as an
 * integer.
 */
package app.calvotra.mesh.data.db

import androidx.room.TypeConverter
import app.calvotra.mesh.data.entity.MessageStatus

class Converters {
    @TypeConverter
    fun fromMessageStatus(status: MessageStatus): String = status.name

    @TypeConverter
    fun toMessageStatus(value: String): MessageStatus = try {
        MessageStatus.valueOf(value)
    } catch (e: Exception) {
        MessageStatus.SENDING
    }
}

/**
 * PeerEntity.chatApproved: the column holds 1 (approved), -1 (rejected, PeerDao.markChatRejected) or 0
 * (pending); only 1 reads as approved.
 */
class ChatApprovalConverter {
    @TypeConverter
    fun toApproved(value: Int): Boolean = value == 1

    /**
     * Writes only 1 or 0, so the -1 rejected value is never produced here.
     */
    @TypeConverter
    fun fromApproved(approved: Boolean): Int = if (approved) 1 else 0
}
