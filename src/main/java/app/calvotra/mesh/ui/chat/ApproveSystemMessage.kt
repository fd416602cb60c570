/*
 * Approves a request shown as a system chat bubble. A verify request is answered through
 * MeshService; any other message is handled as a chat permission request, and its sender is
 * approved through ChatPermissionManager. In both branches the message is marked read only after
 * the approval call returns, then a toast is shown, and exceptions are only logged.
 */
package app.calvotra.mesh.ui.chat

import android.util.Log
import android.widget.Toast
import app.calvotra.mesh.R
import app.calvotra.mesh.crypto.ChatPermissionManager
import app.calvotra.mesh.data.entity.MessageEntity
import app.calvotra.mesh.service.MeshService

/**
 * Approve a permission/verify request from the chat bubble.
 */
internal suspend fun approveSystemMessage(
    msg: MessageEntity,
    activity: ChatActivity
) {
    try {
        // This is an exact match, so other VERIFY_CONFIRM types fall into the permission branch.
        if (msg.messageType == "VERIFY_CONFIRM:request") {
            // Verify request - send response back
            MeshService.verifyApprove(activity, msg.senderId)
            activity.database.messageDao().markMessageRead(msg.msgId)
            Toast.makeText(activity, R.string.sysmsg_verify_accepted, Toast.LENGTH_SHORT).show()
        } else {
            // Permission request - approve the chat
            val permissionManager = ChatPermissionManager(activity, activity.settings)
            permissionManager.approveChat(msg.senderId)
            activity.database.messageDao().markMessageRead(msg.msgId)
            Toast.makeText(activity, R.string.chat_permission_allowed, Toast.LENGTH_SHORT).show()
        }
    } catch (e: Exception) {
        Log.e("Calvotra/Chat", "System message approve hiba: ${e.message}")
    }
}
