/*
 * Rejects a sender's chat request, then marks the request message read and shows a short toast.
 */
package app.calvotra.mesh.ui.chat

import android.widget.Toast
import app.calvotra.mesh.R
import app.calvotra.mesh.crypto.ChatPermissionManager
import app.calvotra.mesh.data.prefs.MenuRepository

/** Engedély kérés elutasítása. */
internal suspend fun ChatActivity.rejectPermission(settings: MenuRepository, senderId: String, requestMsgId: String) {
    val permManager = ChatPermissionManager(this, settings)
    permManager.rejectChat(senderId)

    // Runs only after rejectChat returns, keyed by the request's message id.
    database.messageDao().markMessageRead(requestMsgId)
    Toast.makeText(this, R.string.chat_permission_rejected_text, Toast.LENGTH_SHORT).show()
}
