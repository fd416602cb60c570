/*
 * Rejects a system message. A verification request goes to MeshService.verifyReject, and anything
 * else goes to ChatPermissionManager.rejectChat. The message is then marked read and a toast is
 * shown.
 */
package app.calvotra.mesh.ui.chat

import android.util.Log
import android.widget.Toast
import app.calvotra.mesh.R
import app.calvotra.mesh.crypto.ChatPermissionManager
import app.calvotra.mesh.data.entity.MessageEntity
import app.calvotra.mesh.service.MeshService

/**
 * Only the exact type "VERIFY_CONFIRM:request" is a verification reject; any other type is handled
 * as a chat access request.
 */
internal suspend fun ChatActivity.rejectSystemMessage(msg: MessageEntity) {
    try {
        if (msg.messageType == "VERIFY_CONFIRM:request") {
            // Ellenoriz ELUTASÍTÁS
            MeshService.verifyReject(this, msg.senderId)
            // This runs only if verifyReject returned normally; a throw skips straight to the
            // catch.
            database.messageDao().markMessageRead(msg.msgId)
            Toast.makeText(this,
                R.string.sysmsg_verify_rejected, Toast.LENGTH_SHORT).show()
        } else {
            // Hozzáférési kérés ELUTASÍTÁS
            val pm = ChatPermissionManager(this, settings)
            // The sender's id is the one rejected, as in the verification branch.
            pm.rejectChat(msg.senderId)
            database.messageDao().markMessageRead(msg.msgId)
            Toast.makeText(this,
                R.string.chat_permission_denied, Toast.LENGTH_SHORT).show()
        }
    } catch (e: Exception) {
        // Any failure is only logged, so no toast is shown and the message may stay unread.
        Log.e("Calvotra/Chat", "System message reject hiba: ${e.message}")
    }
}
