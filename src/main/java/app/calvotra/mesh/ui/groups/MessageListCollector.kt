/*
 * Pushes each emitted message list into the chat adapter, then scrolls to its last row.
 */
package app.calvotra.mesh.ui.groups

import app.calvotra.mesh.data.entity.MessageEntity
import app.calvotra.mesh.ui.chat.MessageAdapter
import kotlinx.coroutines.flow.FlowCollector

class MessageListCollector(
    private val activity: GroupChatActivity
) : FlowCollector<List<MessageEntity>> {

    override suspend fun emit(value: List<MessageEntity>) {
        activity.adapter.submitMessages(value, activity)
        // An empty list skips the scroll, which would target position minus one.
        if (value.isNotEmpty()) {
            activity.recyclerView.scrollToPosition(
                activity.adapter.itemCount - 1
            )
        }
    }
}
