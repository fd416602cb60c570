package app.calvotra.mesh.ui.groups

import android.widget.Toast
import app.calvotra.mesh.R

internal suspend fun GroupChatActivity.searchMessages(query: String) {
    val messages = database.messageDao().getChatMessagesSync(groupId)
    // Oldest first, as the chat shows them: jump to the newest message whose text contains the query, case-insensitively
    val index = messages.indexOfLast { it.text.contains(query, ignoreCase = true) }
    if (index >= 0) {
        // Reloads the whole chat, then scrolls to the match's row once applied: the adapter's rows are not
        // the list's (date headers added, poll votes and PTT rows left out).
        adapter.submitMessages(messages, this) { recyclerView.scrollToPosition(adapter.findMessagePosition(messages[index].msgId)) }
    } else {
        // An empty query matches every message, so this only shows when no text contains the
        // query.
        Toast.makeText(this, R.string.chat_search_no_results, Toast.LENGTH_SHORT).show()
    }
}
