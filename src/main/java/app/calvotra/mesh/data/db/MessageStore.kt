/*
 * Wraps the Room database behind one class so callers reach messages, peers, store-and-forward
 * items, blocked users and groups without touching DAOs. Most methods pass straight through to a
 * DAO. The ones with logic are the secure delete path, which processExpiredAutoDeletes feeds with
 * expired rows, and the store-and-forward and maintenance calls, which stamp the current clock
 * time into their queries. Flow-returning methods stay live, while the List-returning group and
 * permission methods take a single snapshot.
 */
package app.calvotra.mesh.data.db

import android.content.Context
import android.util.Log
import app.calvotra.mesh.data.entity.BlockedUserEntity
import app.calvotra.mesh.data.entity.GroupEntity
import app.calvotra.mesh.data.entity.MessageEntity
import app.calvotra.mesh.data.entity.MessageStatus
import app.calvotra.mesh.data.entity.PeerEntity
import app.calvotra.mesh.data.entity.StoreForwardEntity
import java.io.File
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

class MessageStore(private val context: Context) {

    /**
     * MeshDatabase.getInstance gives every MessageStore the same database, and each DAO field
     * below is read from it once and reused for the object's lifetime.
     */
    private val db         = MeshDatabase.getInstance(context)
    private val messageDao = db.messageDao()
    private val peerDao    = db.peerDao()
    private val groupDao   = db.groupDao()
    private val storeForwardDao = db.storeForwardDao()
    private val blockedUserDao  = db.blockedUserDao()

    // ─── СООБЩЕНИЯ ────────────────────────────────────────────────────────────

    suspend fun saveMessage(message: MessageEntity) = messageDao.insert(message)

    suspend fun updateMessageStatus(msgId: String, status: MessageStatus) =
        messageDao.updateStatus(msgId, status)

    suspend fun updateMessageDelivered(msgId: String, deliveredAt: Long) =
        messageDao.updateStatusWithDelivery(msgId, MessageStatus.DELIVERED, deliveredAt)

    suspend fun getMessage(msgId: String): MessageEntity? =
        messageDao.getMessage(msgId)

    suspend fun deleteMessage(msgId: String) = messageDao.delete(msgId)

    /**
     * Secure delete: overwrites message content with U+FFFF chars, then deletes row from Room.
     * Also overwrites audio file if present.
     */
    suspend fun secureDeleteMessage(msgId: String) {
        // An unknown id returns here without touching the table or any file.
        val msg = messageDao.getMessage(msgId) ?: return

        // 1. Overwrite text field with U+FFFF chars
        val overwritten = "\uFFFF".repeat(maxOf(msg.text.length, 1))
        messageDao.overwriteWithFF(msgId, overwritten)

        // 2. Overwrite (first 64 KB) and delete audio file if present
        msg.audioPath?.let { path ->
            try {
                val file = File(path)
                if (file.exists()) {
                    // Caps the overwrite at 64 KB: a 20 000-byte file gets 20 000 bytes of 0xFF,
                    // and a 200 000-byte file gets 65 536. Opening the stream without append
                    // truncates the file first, so its length equals this size until it is
                    // deleted.
                    val size = minOf(file.length().toInt(), 65536)
                    val ffBytes = ByteArray(size) { 0xFF.toByte() }
                    file.outputStream().use { it.write(ffBytes) }
                    file.delete()
                }
            } catch (e: Exception) {
                Log.w("Calvotra/MessageStore", "Audio file delete error: ${e.message}")
            }
        }

        // 3. Delete row from Room
        messageDao.delete(msgId)
    }

    /**
     * Process all expired auto-delete messages.
     */
    suspend fun processExpiredAutoDeletes(now: Long = System.currentTimeMillis()) {
        // Expired rows are fetched once for the given time and then deleted one at a time.
        // secureDeleteMessage reads each row again, so a row removed in between is skipped by its
        // early return.
        val expired = messageDao.getExpiredAutoDeleteMessages(now)
        for (msg in expired) {
            secureDeleteMessage(msg.msgId)
        }
    }

    fun getMessagesForChat(chatId: String): Flow<List<MessageEntity>> =
        messageDao.getMessagesForChat(chatId)

    fun getChatList(): Flow<List<String>> = messageDao.getChatList()

    // ─── ПИРЫ ─────────────────────────────────────────────────────────────────

    suspend fun upsertPeer(peer: PeerEntity) = peerDao.upsert(peer)

    suspend fun getPeer(systemId: String): PeerEntity? = peerDao.getPeer(systemId)

    suspend fun updatePeerOnlineStatus(systemId: String, online: Boolean, lastSeen: Long) =
        peerDao.updateOnlineStatus(systemId, online, lastSeen)

    suspend fun updatePeerRssi(systemId: String, rssi: Int?) =
        peerDao.updateRssi(systemId, rssi)

    suspend fun markPeerVerified(systemId: String) =
        peerDao.markVerified(systemId)

    suspend fun markChatApproved(systemId: String) =
        peerDao.markChatApproved(systemId)

    suspend fun markChatRejected(systemId: String) =
        peerDao.markChatRejected(systemId)

    fun getDirectNeighbors(): Flow<List<PeerEntity>> =
        peerDao.getDirectNeighbors()

    fun getRemotePeers(): Flow<List<PeerEntity>> =
        peerDao.getRemotePeers()

    fun getVerifiedPeers(): Flow<List<PeerEntity>> =
        peerDao.getVerifiedPeers()

    fun getDirectNeighborCount(): Flow<Int> =
        peerDao.getDirectNeighborCount()

    // ─── STORE & FORWARD ──────────────────────────────────────────────────────

    suspend fun storeForward(item: StoreForwardEntity) = storeForwardDao.insert(item)

    /**
     * The pending and feedback queries both receive the current time in milliseconds, so the DAO
     * decides by comparing stored times against the moment of the call.
     */
    suspend fun getPendingMessages(): List<StoreForwardEntity> =
        storeForwardDao.getPendingMessages(System.currentTimeMillis())

    suspend fun getFeedbackMessages(): List<StoreForwardEntity> =
        storeForwardDao.getFeedbackMessages(System.currentTimeMillis())

    suspend fun purgeExpiredMessages() =
        storeForwardDao.purgeExpired(System.currentTimeMillis())

    suspend fun deleteStoredMessage(msgId: String) =
        storeForwardDao.delete(msgId)

    suspend fun getPendingMessagesForPeer(peerSystemId: String): List<StoreForwardEntity> =
        storeForwardDao.getMessagesForRecipient(peerSystemId)

    // ─── MAINTENANCE ──────────────────────────────────────────────────────────

    suspend fun purgeOldPeers() {
        // The cutoff is in seconds, not milliseconds: now/1000 minus 604 800 (seven days). At 1
        // 700 000 000 s it passes 1 699 395 200.
        val cutoff = System.currentTimeMillis() / 1000 - 7 * 24 * 3600
        peerDao.purgeOldPeers(cutoff)
    }

    /**
     * This overload lets callers pick their own cutoff and applies no unit conversion, unlike the
     * one above.
     */
    suspend fun purgeOldPeers(cutoff: Long) = peerDao.purgeOldPeers(cutoff)

    suspend fun markStalePeersOffline(cutoff: Long) = peerDao.markStalePeersOffline(cutoff)

    suspend fun markAllPeersOffline() = peerDao.markAllPeersOffline()

    // ─── BLOCK ────────────────────────────────────────────────────────────────

    suspend fun blockUser(systemId: String, displayName: String) {
        // The stored block time is the current clock in milliseconds.
        blockedUserDao.block(BlockedUserEntity(systemId, displayName, System.currentTimeMillis()))
    }

    suspend fun unblockUser(systemId: String) =
        blockedUserDao.unblock(systemId)

    suspend fun isBlocked(systemId: String): Boolean =
        blockedUserDao.isBlocked(systemId)

    suspend fun getBlockedIds(): List<String> =
        blockedUserDao.getAllBlockedIds()

    fun getBlockedUsers(): Flow<List<BlockedUserEntity>> =
        blockedUserDao.getAllBlocked()

    // ─── GROUPS ───────────────────────────────────────────────────────────────

    suspend fun getAllGroupsSync(): List<GroupEntity> =
        groupDao.getAllGroups().first()

    suspend fun getGroup(groupId: String): GroupEntity? =
        groupDao.getGroup(groupId)

    suspend fun upsertGroup(group: GroupEntity) =
        groupDao.upsert(group)

    suspend fun deleteGroup(groupId: String) =
        groupDao.deleteById(groupId)

    suspend fun deleteAllMessagesInChat(chatId: String) =
        messageDao.deleteAllInChat(chatId)

    suspend fun updateGroupMemberCount(groupId: String, count: Int) =
        groupDao.updateMemberCount(groupId, count)

    suspend fun getDeletedMessageIds(): List<String> = emptyList()

    /**
     * Takes only the first emission of the group Flow, so the caller gets the current list and no
     * later updates, the same as getAllGroupsSync.
     */
    suspend fun getAllGroups(): List<GroupEntity> =
        groupDao.getAllGroups().first()

    /**
     * Returns the first list the permission-request Flow emits and ignores later changes.
     */
    suspend fun getPendingPermissionRequests(): List<MessageEntity> =
        messageDao.getPendingPermissionRequests().first()
}
