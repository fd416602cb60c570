package app.calvotra.mesh.ui.chat

import android.widget.Toast
import app.calvotra.mesh.R

/**
 * Finds the most recent message matching [query] in the current chat and
 * scrolls to it; shows a toast when nothing matches.
 */
class ChatSearchTask(
    private val activity: ChatActivity,
    private val query: String
) {
    suspend fun search() {
        val messages = activity.database.messageDao().getChatMessagesSync(activity.chatId)
        // Matching is case-insensitive, and the last match is taken so the newest message wins.
        val index = messages.indexOfLast { it.text.contains(query, ignoreCase = true) }
        if (index >= 0) {
            // The list is resubmitted, and once applied the match's row is scrolled to: the adapter's
            // rows are not the list's (date headers added, poll votes and PTT rows left out).
            activity.adapter.submitMessages(messages, activity) {
                activity.recyclerView.scrollToPosition(activity.adapter.findMessagePosition(messages[index].msgId))
            }
        } else {
            Toast.makeText(activity, R.string.chat_search_no_results, Toast.LENGTH_SHORT).show()
        }
    }
}
