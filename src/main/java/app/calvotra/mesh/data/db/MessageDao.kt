/*
 * Room access to the messages table, which holds direct, group, system, PTT, file-transfer and
 * permission rows side by side. Rows are told apart by chatId, messageType, senderId ('system' for
 * system rows) and isOutgoing, and most queries filter on a mix of these. A peer's messages are
 * matched either by chatId or by senderId/recipientId; the second form also picks up rows stored
 * under other chatIds. Status literals such as 'SENDING' must match MessageStatus names, the form
 * Converters writes.
 */
package app.calvotra.mesh.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import app.calvotra.mesh.data.entity.MessageEntity
import app.calvotra.mesh.data.entity.MessageStatus
import kotlinx.coroutines.flow.Flow

@Dao
interface MessageDao {

    /**
     * REPLACE deletes any row with the same id and writes the new one in full, so fields the
     * caller leaves at defaults, such as isRead, are reset.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(message: MessageEntity)

    @Update
    suspend fun update(message: MessageEntity)

    /**
     * Each row maps to one chat key. 'system_inbox' and 'group_chat' map to themselves, and
     * 'group:' and group ('GRP_') ids stay as they are. Any other row maps to the peer:
     * recipientId if outgoing, senderId if incoming. System messages titled 'Subscription' are
     * left out, and a NULL title keeps the row.
     */
    @Query("""
        SELECT DISTINCT 
            CASE 
                WHEN chatId = 'system_inbox' THEN 'system_inbox'
                WHEN chatId = 'group_chat' THEN 'group_chat'
                WHEN chatId LIKE 'group:%' THEN chatId
                WHEN chatId LIKE 'GRP\_%' ESCAPE '\' THEN chatId
                ELSE (CASE WHEN isOutgoing = 1 THEN recipientId ELSE senderId END)
            END AS targetId 
        FROM messages 
        WHERE senderId != 'system' 
           OR (senderId = 'system' AND (title IS NULL OR title != 'Subscription'))
    """)
    /**
     * There is no ORDER BY, so list order is not defined. Example: an outgoing row to A and an
     * incoming row from A, both with chatId A, collapse into one entry A.
     */
    fun getChatList(): Flow<List<String>>

    /**
     * Lists peers that have PTT messages. Peers ordered by the newest PTT message ending in
     * '|ended', falling back to their newest PTT message of any kind. Each peerId appears once,
     * however many text messages the LEFT JOIN matches.
     */
    @Query("SELECT chatList.peerId FROM (SELECT DISTINCT CASE WHEN isOutgoing = 1 THEN recipientId ELSE senderId END AS peerId FROM messages WHERE messageType = 'PTT' AND senderId != 'system') chatList LEFT JOIN (SELECT CASE WHEN isOutgoing = 1 THEN recipientId ELSE senderId END AS peerId, text FROM messages WHERE messageType = 'TEXT' AND senderId != 'system') textMsg ON chatList.peerId = textMsg.peerId GROUP BY chatList.peerId ORDER BY COALESCE((SELECT timestamp FROM messages WHERE (senderId = chatList.peerId OR recipientId = chatList.peerId) AND messageType = 'PTT' AND text LIKE '%|ended' ORDER BY timestamp DESC LIMIT 1), (SELECT timestamp FROM messages WHERE (senderId = chatList.peerId OR recipientId = chatList.peerId) AND messageType = 'PTT' ORDER BY timestamp DESC LIMIT 1)) DESC")
    fun getPttChatList(): Flow<List<String>>

    /**
     * Matches rows where chatId is either the sender or the recipient, oldest first.
     */
    @Query("SELECT id FROM messages WHERE (senderId = :chatId OR recipientId = :chatId) AND messageType = 'PTT' ORDER BY timestamp ASC")
    suspend fun getPttMsgIds(chatId: String): List<String>

    /**
     * Deletes PTT rows in both directions for the peer; other message types stay.
     */
    @Query("DELETE FROM messages WHERE (senderId = :chatId OR recipientId = :chatId) AND messageType = 'PTT'")
    suspend fun deleteAllPttInChat(chatId: String)

    /**
     * Only rows sent by the peer are marked, since the user's own outgoing PTT rows have the peer
     * as recipient.
     */
    @Query("UPDATE messages SET isRead = 1 WHERE (senderId = :chatId) AND isRead = 0 AND messageType = 'PTT'")
    suspend fun markPttReadInChat(chatId: String)

    /**
     * Newest PTT row in either direction, of any kind; getLastPttEventForChat narrows this to rows
     * whose text ends in '|ended'.
     */
    @Query("SELECT * FROM messages WHERE (senderId = :chatId OR recipientId = :chatId) AND messageType = 'PTT' ORDER BY timestamp DESC LIMIT 1")
    suspend fun getLastPttMessageForChat(chatId: String): MessageEntity?

    @Query("SELECT * FROM messages WHERE (senderId = :chatId OR recipientId = :chatId) AND messageType = 'PTT' AND text LIKE '%|ended' ORDER BY timestamp DESC LIMIT 1")
    suspend fun getLastPttEventForChat(chatId: String): MessageEntity?

    @Query("SELECT COUNT(*) FROM messages WHERE senderId != 'system' AND messageType = 'PTT' AND isRead = 0")
    suspend fun getTotalUnreadPttCount(): Int

    /**
     * The senderId != 'system' test makes a chatId of 'system' always count 0.
     */
    @Query("SELECT COUNT(*) FROM messages WHERE senderId != 'system' AND senderId = :chatId AND messageType = 'PTT' AND isRead = 0")
    suspend fun getUnreadPttCount(chatId: String): Int

    /**
     * Skips FILE rows unless filePath starts with http, and skips empty text. In LIKE each '_'
     * matches any one character, so '__PTT__:%' drops any text with PTT in characters 3 to 5 and a
     * colon as character 8.
     */
    @Query("SELECT * FROM messages WHERE (senderId = :chatId OR recipientId = :chatId) AND (messageType != 'FILE' OR filePath LIKE 'http%') AND text != '' AND text NOT LIKE '__PTT__:%' ORDER BY timestamp DESC LIMIT 1")
    suspend fun getLastVisibleMessageForChat(chatId: String): MessageEntity?

    @Query("SELECT * FROM messages WHERE id = :msgId")
    suspend fun getMessage(msgId: String): MessageEntity?

    @Query("DELETE FROM messages WHERE (senderId = :chatId OR recipientId = :chatId) AND messageType = 'PERMISSION_REQUEST'")
    suspend fun deleteAllPermissionMessages(chatId: String)

    /**
     * Marks only unread rows sent by 'system' in this chat; the user's other unread rows there are
     * left unread.
     */
    @Query("UPDATE messages SET isRead = 1 WHERE chatId = :chatId AND senderId = 'system' AND isRead = 0")
    suspend fun markSystemMessagesRead(chatId: String)

    /**
     * SQLite's strftime('%s','now') gives whole UTC seconds, so the stored milliseconds always end
     * in 000. Only unhandled incoming rows change, matched by senderId or chatId.
     */
    @Query("UPDATE messages SET verificationRequestHandledAt = CAST(strftime('%s', 'now') AS INTEGER) * 1000 WHERE verificationRequestHandledAt IS NULL AND isOutgoing = 0 AND (senderId = :chatId OR chatId = :chatId)")
    suspend fun markVerificationRequestHandled(chatId: String)

    /**
     * Clears missed calls from one peer only; markAllMissedCallsRead clears them for every peer.
     */
    @Query("UPDATE messages SET isRead = 1 WHERE senderId = :peerId AND messageType = 'MISSED_CALL' AND isRead = 0")
    suspend fun markMissedCallsRead(peerId: String)

    /**
     * timestamp > 0 spares rows with a zero or negative timestamp; purgeAllOldSystemMessages
     * removes those too.
     */
    @Query("DELETE FROM messages WHERE chatId = 'system' AND timestamp > 0 AND timestamp < :before")
    suspend fun purgeOldSystemMessages(before: Long)

    @Query("DELETE FROM messages WHERE chatId = 'system' AND timestamp < :before")
    suspend fun purgeAllOldSystemMessages(before: Long)

    /**
     * Unread system rows survive regardless of age.
     */
    @Query("DELETE FROM messages WHERE chatId = 'system' AND isRead = 1 AND timestamp < :before")
    suspend fun purgeReadSystemMessages(before: Long)

    @Query("SELECT * FROM messages WHERE chatId = 'system' ORDER BY timestamp DESC")
    fun getSystemMessages(): Flow<List<MessageEntity>>

    /**
     * Covers both directions, newest first; getPendingPermissionRequests keeps only incoming
     * PENDING rows, oldest first.
     */
    @Query("SELECT * FROM messages WHERE (senderId = :chatId OR recipientId = :chatId) AND messageType = 'PERMISSION_REQUEST' ORDER BY timestamp DESC")
    fun getPermissionMessagesForChat(chatId: String): Flow<List<MessageEntity>>

    @Query("SELECT * FROM messages WHERE messageType = 'PERMISSION_REQUEST' AND isOutgoing = 0 AND permissionStatus = 'PENDING' ORDER BY timestamp ASC")
    fun getPendingPermissionRequests(): Flow<List<MessageEntity>>

    /**
     * Lists unhandled rows in any of four cases: incoming permission requests from a sender ending
     * in the literal '_perm' (the backslash escapes the underscore); incoming group_chat rows
     * without a groupId; incoming group rows whose text starts with VERIFY_REQ:; and unread
     * incoming missed calls. markVerificationRequestHandled removes a row from the list, and so
     * does marking a missed call read.
     */
    @Query("SELECT * FROM messages WHERE verificationRequestHandledAt IS NULL AND ((messageType = 'PERMISSION_REQUEST' AND isOutgoing = 0 AND senderId LIKE '%\\_perm' ESCAPE '\\') OR (chatId = 'group_chat' AND groupId IS NULL AND isOutgoing = 0) OR ((chatId LIKE 'group:%' OR chatId = 'group_chat') AND isOutgoing = 0 AND text LIKE 'VERIFY_REQ:%') OR (messageType = 'MISSED_CALL' AND isOutgoing = 0 AND isRead = 0)) ORDER BY timestamp ASC")
    fun getPendingVerificationRequests(): Flow<List<MessageEntity>>

    /**
     * Only requests the peer sent are removed; deleteAllPermissionMessages also removes outgoing
     * ones.
     */
    @Query("DELETE FROM messages WHERE senderId = :chatId AND messageType = 'PERMISSION_REQUEST'")
    suspend fun deletePermissionRequests(chatId: String)

    /**
     * Counts CHAT_PERMISSION_REQUEST rows, a type distinct from PERMISSION_REQUEST, sent to this
     * recipient.
     */
    @Query("SELECT COUNT(*) FROM messages WHERE recipientId = :chatId AND messageType = 'CHAT_PERMISSION_REQUEST'")
    suspend fun getOutgoingPermissionRequestCount(chatId: String): Int

    @Query("SELECT COUNT(*) FROM messages WHERE chatId = :chatId AND isOutgoing = 1")
    suspend fun getOutgoingMessageCount(chatId: String): Int

    /**
     * Counts every unread row whose sender is not 'system', across all chats and message types,
     * PTT and missed calls included.
     */
    @Query("SELECT COUNT(*) FROM messages WHERE senderId != 'system' AND isRead = 0")
    suspend fun getTotalUnreadCount(): Int

    @Query("SELECT COUNT(*) FROM messages WHERE senderId != 'system' AND senderId = :chatId AND isRead = 0")
    suspend fun getUnreadCount(chatId: String): Int

    /**
     * Uses the same three group chatId forms as getChatList and counts only incoming rows; unlike
     * the other counts it does not exclude 'system' senders.
     */
    @Query("SELECT COUNT(*) FROM messages WHERE (chatId = 'group_chat' OR chatId LIKE 'group:%' OR chatId LIKE 'GRP\\_%' ESCAPE '\\') AND isOutgoing = 0 AND isRead = 0")
    suspend fun getGroupUnreadCount(): Int

    @Query("SELECT COUNT(*) FROM messages WHERE senderId != 'system' AND messageType = 'MISSED_CALL' AND isRead = 0")
    suspend fun getTotalMissedCallCount(): Int

    @Query("SELECT COUNT(*) FROM messages WHERE senderId != 'system' AND senderId = :peerId AND messageType = 'MISSED_CALL' AND isRead = 0")
    suspend fun getMissedCallCount(peerId: String): Int

    /**
     * delete and deleteByMsgId run the same statement.
     */
    @Query("DELETE FROM messages WHERE id = :msgId")
    suspend fun delete(msgId: String)

    @Query("DELETE FROM messages WHERE id = :msgId")
    suspend fun deleteByMsgId(msgId: String)

    /**
     * Matches chatId only, so rows for the same peer stored under another chatId stay.
     */
    @Query("DELETE FROM messages WHERE chatId = :chatId")
    suspend fun deleteAllInChat(chatId: String)

    /**
     * tokenLike is used as a LIKE pattern, so the caller supplies any % wildcards; without them
     * only an exact text match is deleted.
     */
    @Query("DELETE FROM messages WHERE chatId = :chatId AND text LIKE :tokenLike")
    suspend fun deleteAdminLoginConfirmByToken(chatId: String, tokenLike: String)

    /**
     * transferId is used as a LIKE pattern against the text of FILE_BOUNDARY rows, so the caller
     * decides whether it matches exactly or by wildcard.
     */
    @Query("SELECT COUNT(*) FROM messages WHERE messageType = 'FILE_BOUNDARY' AND text LIKE :transferId")
    suspend fun countFileChunks(transferId: String): Int

    @Query("SELECT * FROM messages WHERE messageType = 'FILE_BOUNDARY' AND text LIKE :transferId ORDER BY timestamp ASC")
    suspend fun getFileChunks(transferId: String): List<MessageEntity>

    /**
     * SUM over no rows is NULL, which COALESCE turns into 0. Text cast to INTEGER keeps its
     * leading digits and gives 0 if there are none. Example: texts "3" and "5" sum to 8.
     */
    @Query("SELECT COALESCE(SUM(CAST(text AS INTEGER)), 0) FROM messages WHERE messageType = 'FILE_BOUNDARY' AND text LIKE :transferId")
    suspend fun getFileChunksReceived(transferId: String): Int

    @Query("UPDATE messages SET fileChunksReceived = :chunksReceived WHERE id = :msgId")
    suspend fun updateFileChunksReceived(msgId: String, chunksReceived: Int)

    /**
     * Stores chunksReceived as text in the text column, the value getFileChunksReceived later
     * sums.
     */
    @Query("UPDATE messages SET filePath = :filePath, text = CAST(:chunksReceived AS TEXT), totalChunks = :totalChunks WHERE id = :msgId")
    suspend fun updateFilePathAndChunks(msgId: String, filePath: String, chunksReceived: Int, totalChunks: Int)

    /**
     * Counts the album's other FILE rows that have no filePath yet; 0 means every file except
     * excludeMsgId has arrived.
     */
    @Query("SELECT COUNT(*) FROM messages WHERE chatId = :chatId AND albumId = :albumId AND id != :excludeMsgId AND messageType = 'FILE' AND (filePath IS NULL OR filePath = '')")
    suspend fun countIncompleteAlbumFiles(chatId: String, albumId: String, excludeMsgId: String): Int

    @Query("SELECT * FROM messages WHERE chatId = :chatId ORDER BY timestamp ASC")
    fun getMessagesForChat(chatId: String): Flow<List<MessageEntity>>

    /**
     * Same rows as getMessagesForChat, read once and newest first.
     */
    @Query("SELECT * FROM messages WHERE chatId = :chatId ORDER BY timestamp DESC")
    suspend fun getAllMessagesInChat(chatId: String): List<MessageEntity>

    /**
     * Server-chat rows are found by a 'group_server:' chatId prefix plus groupId equal to the
     * passed key, not by chatId equality.
     */
    @Query("SELECT * FROM messages WHERE chatId LIKE 'group_server:%' AND groupId = :chatId ORDER BY timestamp ASC")
    fun getMessagesForServerChat(chatId: String): Flow<List<MessageEntity>>

    @Query("SELECT * FROM messages WHERE chatId LIKE 'group_server:%' AND groupId = :chatId ORDER BY timestamp DESC")
    suspend fun getServerChatMessagesSync(chatId: String): List<MessageEntity>

    @Query("SELECT * FROM messages ORDER BY timestamp DESC")
    suspend fun getAllMessagesSync(): List<MessageEntity>

    /**
     * The status argument is compared by its stored enum name.
     */
    @Query("SELECT * FROM messages WHERE status = :status")
    suspend fun getMessagesByStatus(status: MessageStatus): List<MessageEntity>

    @Query("UPDATE messages SET status = :status, deliveredAt = :deliveredAt WHERE id = :msgId")
    suspend fun updateStatusWithDelivery(msgId: String, status: MessageStatus, deliveredAt: Long)

    /**
     * Oldest first, so resending in this order keeps the chat's sequence.
     */
    @Query("SELECT * FROM messages WHERE isOutgoing = 1 AND chatId = :chatId AND status = :status ORDER BY timestamp ASC")
    suspend fun getOutgoingMessagesByStatusInChat(chatId: String, status: MessageStatus): List<MessageEntity>

    @Query("SELECT * FROM messages WHERE chatId = :chatId ORDER BY timestamp ASC")
    suspend fun getChatMessagesSync(chatId: String): List<MessageEntity>

    /**
     * The Kotlin default of 50 applies when the caller omits limit; rows come newest first and
     * must be reversed for chronological display.
     */
    @Query("SELECT * FROM messages WHERE chatId = :chatId ORDER BY timestamp DESC LIMIT :limit")
    fun getRecentMessages(chatId: String, limit: Int = 50): Flow<List<MessageEntity>>

    /**
     * The caller supplies the wildcards in pattern. Matches are sorted oldest first before limit
     * applies, so with many hits the newest ones are cut off.
     */
    @Query("SELECT * FROM messages WHERE (text LIKE :pattern OR messageType LIKE :pattern OR senderId LIKE :pattern) COLLATE NOCASE ORDER BY timestamp ASC LIMIT :limit")
    suspend fun searchMessages(pattern: String, limit: Int): List<MessageEntity>

    @Query("UPDATE messages SET isRead = 1 WHERE chatId = :chatId")
    suspend fun markAllReadInChat(chatId: String)

    /**
     * Same effect as markAllReadInChat, but only rows still unread are written.
     */
    @Query("UPDATE messages SET isRead = 1 WHERE chatId = :chatId AND isRead = 0")
    suspend fun markChatAsRead(chatId: String)

    @Query("UPDATE messages SET isRead = 1 WHERE id = :msgId")
    suspend fun markMessageRead(msgId: String)

    @Query("UPDATE messages SET isRead = 1 WHERE messageType = 'MISSED_CALL' AND isRead = 0")
    suspend fun markAllMissedCallsRead()

    /**
     * The literal 'SENDING' relies on status being stored as the enum name.
     */
    @Query("SELECT * FROM messages WHERE isOutgoing = 1 AND status = 'SENDING' ORDER BY timestamp ASC")
    suspend fun getPendingOutgoingMessages(): List<MessageEntity>

    /**
     * Outgoing rows only, filtered like getLastVisibleMessageForChat, and also without
     * VERIFY_REQ:, VERIFY_RSP: or GLOB-excluded text. An empty chatIds list matches no rows.
     */
    @Query("SELECT * FROM messages WHERE chatId IN (:chatIds) AND isOutgoing = 1 AND (messageType != 'FILE' OR filePath LIKE 'http%') AND text != '' AND text NOT LIKE 'VERIFY_REQ:%' AND text NOT LIKE 'VERIFY_RSP:%' AND text NOT GLOB 'ï*' AND text NOT LIKE '__PTT__:%' ORDER BY timestamp DESC")
    suspend fun getMessagesForChats(chatIds: List<String>): List<MessageEntity>

    /**
     * Oldest unread row in the chat, or null when everything is read.
     */
    @Query("SELECT * FROM messages WHERE isRead = 0 AND chatId = :chatId ORDER BY timestamp ASC LIMIT 1")
    suspend fun getFirstUnreadMessageForChat(chatId: String): MessageEntity?

    @Query("SELECT COUNT(*) FROM messages WHERE chatId = :serverChatId AND isRead = 0")
    suspend fun getUnreadChatCount(serverChatId: String): Int

    /**
     * Replaces only text; editedAt, isEdited and read state stay as they are.
     */
    @Query("UPDATE messages SET text = :ffText WHERE id = :msgId")
    suspend fun overwriteWithFF(msgId: String, ffText: String)

    /**
     * Matches chatId or groupId, so server-chat rows whose groupId equals the key also count as
     * the chat's last message.
     */
    @Query("SELECT * FROM messages WHERE chatId = :chatId OR groupId = :chatId ORDER BY timestamp DESC LIMIT 1")
    suspend fun getLastMessageForChat(chatId: String): MessageEntity?

    @Query("UPDATE messages SET text = :text, editedAt = :editedAt WHERE id = :msgId")
    suspend fun updateMessageText(msgId: String, text: String, editedAt: Long)

    /** An edit: the new text, its time and the edited mark the bubble shows. */
    @Query("UPDATE messages SET text = :text, editedAt = :editedAt, isEdited = 1 WHERE id = :msgId")
    suspend fun updateEditedText(msgId: String, text: String, editedAt: Long)

    /**
     * Sets isRead back to 0 so the change counts as unread again; unlike updateEditedText it does
     * not set isEdited.
     */
    @Query("UPDATE messages SET text = :text, editedAt = :editedAt, isRead = 0 WHERE id = :msgId")
    suspend fun updateMessageTextAndResetRead(msgId: String, text: String, editedAt: Long)

    /**
     * Changes text alone, leaving editedAt, isEdited and isRead untouched.
     */
    @Query("UPDATE messages SET text = :text WHERE id = :msgId")
    suspend fun updateMessageTextSilent(msgId: String, text: String)

    /**
     * smilies is nullable; passing null clears the column.
     */
    @Query("UPDATE messages SET smilies = :smilies WHERE id = :msgId")
    suspend fun updateSmilies(msgId: String, smilies: String?)

    /**
     * isLiked and isDisliked are separate columns; setting one does not clear the other.
     */
    @Query("UPDATE messages SET isLiked = :liked WHERE id = :msgId")
    suspend fun setLiked(msgId: String, liked: Boolean)

    @Query("UPDATE messages SET isDisliked = :disliked WHERE id = :msgId")
    suspend fun setDisliked(msgId: String, disliked: Boolean)

    @Query("UPDATE messages SET timestamp = :timestamp WHERE id = :msgId")
    suspend fun updateTimestamp(msgId: String, timestamp: Long)

    /**
     * Sets status and readAt together; updateStatus leaves readAt alone.
     */
    @Query("UPDATE messages SET status = :status, readAt = :readAt WHERE id = :msgId")
    suspend fun updateStatusRead(msgId: String, status: MessageStatus, readAt: Long)

    @Query("UPDATE messages SET status = :status WHERE id = :msgId")
    suspend fun updateStatus(msgId: String, status: MessageStatus)

    /**
     * Each migrate query rewrites one column, so renaming a peer everywhere takes migrateChatId,
     * migrateRecipientId and migrateSenderId together.
     */
    @Query("UPDATE messages SET chatId = :newId WHERE chatId = :oldId")
    suspend fun migrateChatId(oldId: String, newId: String)

    @Query("UPDATE messages SET recipientId = :newId WHERE recipientId = :oldId")
    suspend fun migrateRecipientId(oldId: String, newId: String)

    @Query("UPDATE messages SET senderId = :newId WHERE senderId = :oldId")
    suspend fun migrateSenderId(oldId: String, newId: String)

    /**
     * Only rows with no autoDeleteAt get the new value, so earlier deadlines are kept; returns the
     * number of rows changed.
     */
    @Query("UPDATE messages SET autoDeleteAt = :autoDeleteAt WHERE chatId = :chatId AND autoDeleteAt IS NULL")
    suspend fun setAutoDeleteForExistingMessages(chatId: String, autoDeleteAt: Long): Int

    /**
     * Strictly before now. Passing the same now here and to deleteExpiredAutoDeleteMessages makes
     * the delete cover the listed rows, barring writes in between.
     */
    @Query("SELECT * FROM messages WHERE autoDeleteAt IS NOT NULL AND autoDeleteAt < :now")
    suspend fun getExpiredAutoDeleteMessages(now: Long): List<MessageEntity>

    @Query("DELETE FROM messages WHERE autoDeleteAt IS NOT NULL AND autoDeleteAt < :now")
    suspend fun deleteExpiredAutoDeleteMessages(now: Long): Int
}
