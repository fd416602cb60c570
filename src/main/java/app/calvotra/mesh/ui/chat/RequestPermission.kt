package app.calvotra.mesh.ui.chat

import android.util.Log
import android.widget.Toast
import app.calvotra.mesh.R
import app.calvotra.mesh.crypto.ChatPermissionManager

/** Engedély kérése új kapcsolat részére. */
internal suspend fun ChatActivity.requestPermission(pendingText: String) {
    try {
        val permManager = ChatPermissionManager(this, settings)
        // The pending text is sent only after this succeeds; a request that could not be sent
        // puts the text back into the input box and says so.
        if (!permManager.sendPermissionRequest(chatId, chatName)) {
            editMessage.setText(pendingText)
            Toast.makeText(this, R.string.chat_permission_request_failed, Toast.LENGTH_LONG).show()
            return
        }
        Toast.makeText(this, R.string.chat_permission_request_sent, Toast.LENGTH_LONG).show()

        // Üzenet küldése miután engedélyt kértünk
        doSendMessage(pendingText)
    } catch (e: Exception) {
        Log.e("Calvotra/Chat", "Permission request hiba: ${e.message}")
    }
}
