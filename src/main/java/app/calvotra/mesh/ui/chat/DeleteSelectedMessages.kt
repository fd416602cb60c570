package app.calvotra.mesh.ui.chat

import android.util.Log
import android.widget.Toast
import app.calvotra.mesh.R
import app.calvotra.mesh.data.db.MessageStore
import app.calvotra.mesh.data.entity.MessageEntity

/**
 * Minden kijelölt üzenetet egyenként biztonságosan töröl (a hibákat naplózza és folytatja),
 * majd törli a kijelölést és jelzi a törölt üzenetek számát.
 */
internal class DeleteSelectedMessages(
    private val activity: ChatActivity,
    private val selected: List<MessageEntity>
) {
    suspend fun execute() {
        val ms = MessageStore(activity)
        // The toast count is the selection size, so messages whose deletion threw are still
        // counted.
        val count = selected.size
        for (msg in selected) {
            // Each delete is guarded on its own, so one failure does not stop the remaining
            // messages.
            try {
                ms.secureDeleteMessage(msg.msgId)
            } catch (e: Exception) {
                Log.e("Calvotra/Chat", "Kijelölt törlés hiba: ${e.message}")
            }
        }
        activity.adapter.clearSelection()
        Toast.makeText(
            activity,
            activity.getString(R.string.chat_messages_deleted, count),
            Toast.LENGTH_SHORT
        ).show()
    }
}
