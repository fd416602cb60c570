/*
 * Defines the Room row for one chat message in the "messages" table. A single flat record covers
 * plain text, replies, audio, file transfers, system messages, encrypted bodies, and read, edit
 * and reaction state. Optional content uses nullable fields or zero and false defaults, so a plain
 * text message only needs the non-defaulted fields. Delivery progress is held in status, typed by
 * MessageStatus.
 */
package app.calvotra.mesh.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room maps each property to a column of the same name, except msgId, liked, disliked and
 * fileTotalChunks, which are stored as id, isLiked, isDisliked and totalChunks, so renaming those
 * properties leaves the schema unchanged.
 */
@Entity(tableName = "messages")
data class MessageEntity(
    @PrimaryKey @ColumnInfo(name = "id") val msgId: String,
    val chatId: String,
    val senderId: String,
    val recipientId: String,
    val text: String,
    val smilies: String = "",
    val timestamp: Long,
    val isOutgoing: Boolean,
    val status: MessageStatus,
    val hopCount: Int,
    val gpsLat: Double? = null,
    val gpsLon: Double? = null,
    val replyTo: String? = null, // msgId сообщения, на которое отвечаем
    val audioPath: String? = null,    // локальный путь к аудиофайлу
    val audioDuration: Int = 0,
    val isSystemMessage: Boolean = false, // системное сообщение чата
    val messageType: String? = null,  // тип системного сообщения
    val deliveredAt: Long? = null,    // timestamp доставки получателю
    val autoDeleteAt: Long? = null,   // timestamp автоудаления
    val cipherText: String? = null,   // зашифрованное тело сообщения
    val cipherNonce: String? = null,  // nonce шифрования
    val cipherTag: String? = null,    // тег аутентификации
    val isRead: Boolean = false,
    val isEdited: Boolean = false,
    val editedAt: Long? = null,
    val readAt: Long? = null,
    @ColumnInfo(name = "isLiked") val liked: Boolean = false,
    @ColumnInfo(name = "isDisliked") val disliked: Boolean = false,
    val filePath: String? = null,
    val fileName: String? = null,
    val fileMimeType: String? = null,
    val fileSize: Long = 0,
    val fileTransferId: String? = null,
    val fileChunksReceived: Int = 0,
    @ColumnInfo(name = "totalChunks") val fileTotalChunks: Int = 0,
    val albumId: String? = null,
    val title: String? = null,
    val groupId: String? = null,
    val permissionStatus: String? = null,
    val verificationRequestHandledAt: Long? = null,
)
