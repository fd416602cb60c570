/*
 * Shows the system-messages chat in its own panel and keeps it current. It hides the conversation
 * widgets, wires two adapters over one RecyclerView, then collects the chat's message flow. Each
 * emission refreshes the peer-name cache, feeds the same list to both adapters, updates the count
 * and marks incoming unread messages read. Because it ends in collect, the call suspends until the
 * flow completes or its coroutine is cancelled.
 */
package app.calvotra.mesh.ui.chat

import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.calvotra.mesh.R
import app.calvotra.mesh.data.entity.MessageEntity
import kotlinx.coroutines.launch

/**
 * The system-messages chat (the server's id; the chats tab's "System messages" row): its messages
 * in the layout_system_messages panel in place of the conversation and the input row, as cards
 * (SystemMessageAdapter) or, after a tap on the header, one line each (SystemMessageSummaryAdapter).
 * Shown messages are marked read, as in a conversation.
 */
internal suspend fun ChatActivity.observeSystemMessages() {
    val list = findViewById<RecyclerView>(R.id.recycler_system_messages)
    val count = findViewById<TextView>(R.id.text_system_count)
    val expandIcon = findViewById<View>(R.id.icon_system_expand)
    // The input row is hidden through the parent of edit_message, so the whole row goes, not just
    // the field.
    recyclerView.visibility = View.GONE
    (findViewById<View>(R.id.edit_message).parent as View).visibility = View.GONE
    findViewById<View>(R.id.button_chat_search).visibility = View.GONE
    findViewById<View>(R.id.layout_system_messages).visibility = View.VISIBLE
    list.visibility = View.VISIBLE

    // Refilled on each emission before submitList, so a card's getPeerName lookup sees current
    // names. An unknown id gives null.
    val peerNames = mutableMapOf<String, String?>()
    // Each action is launched in lifecycleScope, so the click returns at once and the work is
    // cancelled with the activity.
    val onDelete: (MessageEntity) -> Unit = { msg -> lifecycleScope.launch { deleteLocalMessage(msg) } }
    val cards = SystemMessageAdapter(
        onDelete = onDelete,
        onApprove = { msg -> lifecycleScope.launch { approveSystemMessage(msg, this@observeSystemMessages) } },
        onReject = { msg -> lifecycleScope.launch { rejectSystemMessage(msg) } },
        getPeerName = { id -> peerNames[id] }
    )
    val summaries = SystemMessageSummaryAdapter(onDelete)
    list.layoutManager = LinearLayoutManager(this)
    list.adapter = cards
    // 180 marks the card view, which is shown first; the header tap keeps the icon in step with
    // the adapter.
    expandIcon.rotation = 180f
    findViewById<View>(R.id.header_system_messages).setOnClickListener {
        // The adapter's identity decides the mode. If cards are showing, the list switches to
        // summaries and the icon turns to 0.
        val expanded = list.adapter === cards
        list.adapter = if (expanded) summaries else cards
        expandIcon.rotation = if (expanded) 0f else 180f
    }

    database.messageDao().getMessagesForChat(chatId).collect { messages ->
        database.peerDao().getAllPeersSync().forEach { peerNames[it.systemId] = it.customName ?: it.displayName }
        cards.submitList(messages)
        // Both adapters always hold the same list, so a header tap shows current data without
        // waiting for the next emission.
        summaries.submitList(messages)
        count.text = messages.size.toString()
        // Only incoming unread messages are passed on. If every message is read, an empty list is
        // passed.
        markMessagesRead(messages.filter { !it.isRead && !it.isOutgoing }, this)
    }
}
