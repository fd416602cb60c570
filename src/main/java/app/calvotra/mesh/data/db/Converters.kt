package app.calvotra.mesh.data.db

import androidx.room.TypeConverter
import app.calvotra.mesh.data.entity.MessageStatus

/**
 * Room stores MessageStatus as the name of the enum constant.
 */
class Converters {
    @TypeConverter
    fun fromMessageStatus(status: MessageStatus): String = status.name

    /**
     * An unknown or renamed status string falls back to SENDING instead of throwing. Such rows
     * will then match queries for SENDING messages, such as pending outgoing.
     */
    @TypeConverter
    fun toMessageStatus(value: String): MessageStatus = try {
        MessageStatus.valueOf(value)
    } catch (e: Exception) {
        MessageStatus.SENDING
    }
}
