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
            // The list is resubmitted so the adapter holds the same list the index was computed
            // from.
            activity.adapter.submitMessages(messages, activity)
            // Posted so the scroll runs after the submitted list has been applied.
            activity.recyclerView.post { activity.recyclerView.scrollToPosition(index) }
        } else {
            Toast.makeText(activity, R.string.chat_search_no_results, Toast.LENGTH_SHORT).show()
        }
    }
}
