package app.calvotra.mesh.crypto

import android.content.Context
import android.content.Intent
import android.util.Log
import app.calvotra.mesh.R
import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.entity.MessageEntity
import app.calvotra.mesh.data.entity.MessageStatus
import app.calvotra.mesh.data.prefs.MenuRepository
import app.calvotra.mesh.service.MeshService
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Chat-permission yönetir.
 *
 * STATE:
 * - isVerified=true → chat-immediate
 * - chatApproved=true → alıcı onayladı
 * - Aksi → request henüz gönderilmediyse gönderilebilir, gönderildiyse bekliyor
 */
class ChatPermissionManager(
    private val context: Context,
    private val settings: MenuRepository
) {
    private val TAG = "Calvotra/ChatPermission"
    private val database = MeshDatabase.getInstance(context)

    private val _pendingRequests = MutableStateFlow<Map<String, PendingRequest>>(emptyMap())
    val pendingRequests: StateFlow<Map<String, PendingRequest>> = _pendingRequests

    data class PendingRequest(
        val requesterId: String,
        val requesterName: String?,
        val timestamp: Long
    )

    /**
     * Peer'e chat-gönderme izni verilebilir mi?
     * - isVerified=true → OK (güvenlik-işlemi yeterli)
     * - chatApproved=true → OK (alıcı kabul etti)
     * - Aksi → yalnızca henüz permission-request gönderilmediyse OK
     */
    suspend fun canSendTo(peerSystemId: String): Boolean {
        val peer = database.peerDao().getPeer(peerSystemId)
        if (peer != null && peer.isVerified) return true
        if (peer != null && peer.chatApproved) return true
        /**
         * With no peer row at all, only the count of outgoing permission requests decides: exactly
         * one unapproved send is allowed, and once a request row exists every further send is
         * refused until the peer is verified or approves.
         */
        return database.messageDao().getOutgoingPermissionRequestCount(peerSystemId) == 0
    }

    /**
     * Chat-permission-request gönder.
     * Bu otomatik akışta ilk mesaj ile birlikte de gönderilir.
     *
     * @param firstMessage Kullanıcı yazmış olsaydı → ilk mesajı
     * @return Request gerekli değilse, zaten gönderilmişse veya gönderildiyse true; hata durumunda false
     */
    suspend fun sendPermissionRequest(
        peerSystemId: String,
        peerName: String,
        firstMessage: String = ""
    ): Boolean {
        try {
            val mySystemId = settings.getSystemIdSync() ?: return false

            // Peer'i a-veritabanından oku
            val peer = database.peerDao().getPeer(peerSystemId)

            // Zaten verified veya approved → request-gerekli-değil
            if (peer != null && peer.isVerified) return true
            if (peer != null && peer.chatApproved) return true

            // Request zaten gönderilmiş mi?
            val existingRequest = database.messageDao()
                .getOutgoingPermissionRequestCount(peerSystemId)

            // Returning true here means "nothing more to do", not "sent now": callers cannot tell
            // a fresh send from an earlier one, and no second request is ever stored.
            if (existingRequest > 0) {
                return true
            }

            // İlk mesaj + permission-request birlikte gönder (tek mesajda)
            val requestText = if (firstMessage.isNotEmpty()) {
                // The first message travels inside the request text itself, so the peer sees it
                // before approving; a blank display name is substituted when none is set.
                context.getString(R.string.chat_permission_request_with_msg, settings.getDisplayNameSync() ?: "", firstMessage)
            } else {
                context.getString(R.string.chat_permission_request_text, settings.getDisplayNameSync() ?: "")
            }

            // Special-tag'li mesaj olarak kaydet
            val requestMessage = MessageEntity(
                msgId = java.util.UUID.randomUUID().toString(),
                chatId = peerSystemId,
                senderId = mySystemId,
                recipientId = peerSystemId,
                text = requestText,
                cipherText = "",
                timestamp = System.currentTimeMillis(),
                isOutgoing = true,
                status = MessageStatus.SENDING,
                hopCount = 0,
                isSystemMessage = true,
                messageType = "CHAT_PERMISSION_REQUEST",
                isRead = true
            )

            // The row is written before the service is asked to send, so the request counts as
            // sent for canSendTo even if delivery later fails; a crash after this line leaves a
            // SENDING row and blocks a retry. A service that cannot be started takes the row back.
            database.messageDao().insert(requestMessage)

            // MeshService'e gönder-event yolla
            val sendIntent = Intent(context, MeshService::class.java).apply {
                // The service looks up the stored row by msg_id; the action string and extra keys
                // must match what MeshService reads.
                action = "app.calvotra.mesh.SEND_SYSTEM_MESSAGE"
                putExtra("msg_id", requestMessage.msgId)
                putExtra("peer_id", peerSystemId)
                putExtra("type", "CHAT_PERMISSION_REQUEST")
                putExtra("first_message", firstMessage)
            }
            // An exception from starting the service removes the inserted row before it is caught
            // below, so a later call sends the request again.
            try { context.startService(sendIntent) } catch (e: Exception) { database.messageDao().delete(requestMessage.msgId); throw e }

            return true

        } catch (e: Exception) {
            Log.e(TAG, "Permission request error: ${e.message}")
            return false
        }
    }

    /**
     * Kullanıcı (alıcı) chat-permission-request'ini onaylıyor.
     */
    suspend fun approveChat(peerSystemId: String) {
        try {
            val mySystemId = settings.getSystemIdSync() ?: return

            // Database güncelle
            database.peerDao().markChatApproved(peerSystemId)

            // Approve mesajı gönder
            val approveMessage = MessageEntity(
                msgId = java.util.UUID.randomUUID().toString(),
                chatId = peerSystemId,
                senderId = mySystemId,
                recipientId = peerSystemId,
                text = context.getString(app.calvotra.mesh.R.string.chat_permission_approved_text),
                cipherText = "",
                timestamp = System.currentTimeMillis(),
                isOutgoing = true,
                status = MessageStatus.SENDING,
                hopCount = 0,
                isSystemMessage = true,
                messageType = "CHAT_PERMISSION_RESPONSE:approved",
                isRead = true
            )

            database.messageDao().insert(approveMessage)
            // Local approval is stored first; if building or sending the response throws, this
            // side is approved while the requester is never told.
            MeshService.sendSystemMessage(context, approveMessage.msgId, peerSystemId, "CHAT_PERMISSION_RESPONSE:approved")

            // Pending-request listesinden temizle
            database.messageDao().deletePermissionRequests(peerSystemId)
            _pendingRequests.value[peerSystemId]?.let {
                // Removal only happens when an entry exists, so approving a peer with no pending
                // request does not publish an unchanged map to collectors.
                _pendingRequests.value = _pendingRequests.value.minus(peerSystemId)
            }

        } catch (e: Exception) {
            android.util.Log.e(TAG, "approveChat error: ${e.message}", e)
        }
    }

    /**
     * Kullanıcı (alıcı) chat-permission-request'ini reddediyor.
     */
    suspend fun rejectChat(peerSystemId: String) {
        try {
            val mySystemId = settings.getSystemIdSync() ?: return

            // Database güncelle
            database.peerDao().markChatRejected(peerSystemId)

            // Reject mesajı gönder
            val rejectMessage = MessageEntity(
                msgId = java.util.UUID.randomUUID().toString(),
                chatId = peerSystemId,
                senderId = mySystemId,
                recipientId = peerSystemId,
                text = context.getString(app.calvotra.mesh.R.string.chat_permission_rejected_text),
                cipherText = "",
                timestamp = System.currentTimeMillis(),
                isOutgoing = true,
                status = MessageStatus.SENDING,
                hopCount = 0,
                isSystemMessage = true,
                messageType = "CHAT_PERMISSION_RESPONSE:rejected",
                isRead = true
            )

            database.messageDao().insert(rejectMessage)
            MeshService.sendSystemMessage(context, rejectMessage.msgId, peerSystemId, "CHAT_PERMISSION_RESPONSE:rejected")

            // Pending-request listesinden temizle
            database.messageDao().deletePermissionRequests(peerSystemId)
            _pendingRequests.value[peerSystemId]?.let {
                // Same as in approveChat: the map is replaced only when the peer had a pending
                // entry.
                _pendingRequests.value = _pendingRequests.value.minus(peerSystemId)
            }

        } catch (e: Exception) {
            android.util.Log.e(TAG, "rejectChat error: ${e.message}", e)
        }
    }

    /**
     * Chat-permission-request alındı (alıcı tarafında).
     * Pending-request listesine ekle.
     */
    fun onPermissionRequestReceived(requesterId: String, requesterName: String?, timestamp: Long) {
        val pending = PendingRequest(requesterId, requesterName, timestamp)
        // A repeated request from the same requester replaces the earlier entry, keeping only the
        // latest name and timestamp. The read-then-write is not atomic, so concurrent calls can
        // drop an entry.
        _pendingRequests.value = _pendingRequests.value + (requesterId to pending)
    }

    /**
     * Chat-permission-response alındı (göndereren tarafında).
     * approved=true → chat-aktif
     * approved=false → reject
     */
    suspend fun onPermissionResponseReceived(responderId: String, approved: Boolean) {
        try {
            if (approved) {
                // Only the peer row changes here; no message is stored and the pending map is
                // untouched, since it holds requests received, not ones sent.
                database.peerDao().markChatApproved(responderId)
            } else {
                database.peerDao().markChatRejected(responderId)
            }
        } catch (e: Exception) {
            android.util.Log.e(TAG, "Response receive error: ${e.message}", e)
        }
    }

    /**
     * Pending-request sorgula
     */
    fun getPendingRequest(peerSystemId: String): PendingRequest? {
        // Reads the current snapshot only; use pendingRequests to observe changes.
        return _pendingRequests.value[peerSystemId]
    }

    /** Pending-request var mı? */
    fun hasPendingRequest(peerSystemId: String): Boolean {
        return _pendingRequests.value.containsKey(peerSystemId)
    }
}
