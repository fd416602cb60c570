/*
 * Clears this chat's local messages and, except for the system chat, sends the peer a wildcard
 * delete; a failed send is only logged, and the screen then closes.
 */
package app.calvotra.mesh.ui.chat

import android.util.Log
import app.calvotra.mesh.crypto.SecretManager
import app.calvotra.mesh.service.MeshService

internal suspend fun ChatActivity.deleteConversation() {
    // Local messages are removed even if the remote delete below fails.
    database.messageDao().deleteAllInChat(chatId)
    // Távoli oldalra is DELETE(*) → azok is kiürítik
    if (chatId != SecretManager.SERVER_SYSTEM_ID) {
        try {
            MeshService.sendDeleteMessage(this, "*", chatId)
        } catch (e: Exception) {
            Log.e("Calvotra/Chat", "Távoli beszélgetés-törlés hiba: ${e.message}")
        }
    }
    finish()
}
