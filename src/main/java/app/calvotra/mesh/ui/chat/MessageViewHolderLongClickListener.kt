/*
 * Binds one message row's long press to MessageContextMenuHelper.longClickLambda, capturing the
 * adapter, message, direction, option list and three callbacks when the listener is built.
 */
package app.calvotra.mesh.ui.chat

import android.view.View
import app.calvotra.mesh.data.entity.MessageEntity

class MessageViewHolderLongClickListener(
    private val adapter: MessageAdapter,
    private val entity: MessageEntity,
    private val isOutgoing: Boolean,
    private val onSelect: (MessageEntity) -> Unit,
    private val options: List<MessageContextMenuHelper.MessageOption>,
    private val onAction: (MessageEntity, MessageContextMenuHelper.MessageOption) -> Unit,
    private val onDismiss: (MessageEntity) -> Unit
) : View.OnLongClickListener {
    /**
     * Returns the helper's result unchanged; true tells Android the long press was consumed.
     */
    override fun onLongClick(view: View): Boolean {
        return MessageContextMenuHelper.longClickLambda(
            adapter, entity, isOutgoing, onSelect, options, onAction, onDismiss, view
        )
    }
}
