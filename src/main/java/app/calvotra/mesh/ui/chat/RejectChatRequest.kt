/*
 * Rejects a chat request via ChatPermissionManager and shows a toast; unlike approval it does not
 * touch the peer table.
 */
package app.calvotra.mesh.ui.chat

import android.util.Log
import android.widget.Toast
import app.calvotra.mesh.R
import app.calvotra.mesh.crypto.ChatPermissionManager

/**
 * Elutasítja a chat kérést.
 */
internal class RejectChatRequest(
    private val activity: ChatActivity,
    private val requesterId: String
) {
    suspend fun execute() {
        try {
            // If rejectChat throws, the toast is skipped and only the message is logged.
            ChatPermissionManager(activity, activity.settings).rejectChat(requesterId)
            Toast.makeText(
                activity,
                R.string.chat_permission_denied,
                Toast.LENGTH_SHORT
            ).show()
        } catch (e: Exception) {
            Log.e("Calvotra/Chat", "Permission deny hiba: ${e.message}")
        }
    }
}
