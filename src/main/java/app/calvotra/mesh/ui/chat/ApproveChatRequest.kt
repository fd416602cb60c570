/*
 * Approves a chat request: flags the requester approved in the peer table, records approval with
 * ChatPermissionManager, then shows a toast; exceptions are only logged.
 */
package app.calvotra.mesh.ui.chat

import android.util.Log
import android.widget.Toast
import app.calvotra.mesh.R
import app.calvotra.mesh.crypto.ChatPermissionManager

/**
 * Engedélyezi a chat kérést és frissíti az adatbázist.
 */
internal class ApproveChatRequest(
    private val activity: ChatActivity,
    private val requesterId: String
) {
    suspend fun execute() {
        try {
            // Runs first, so a throw from approveChat leaves the peer flagged approved without a
            // toast.
            activity.database.peerDao().markChatApproved(requesterId)
            ChatPermissionManager(activity, activity.settings).approveChat(requesterId)
            Toast.makeText(
                activity,
                R.string.chat_permission_allowed,
                Toast.LENGTH_SHORT
            ).show()
        } catch (e: Exception) {
            Log.e("Calvotra/Chat", "Permission allow hiba: ${e.message}")
        }
    }
}
