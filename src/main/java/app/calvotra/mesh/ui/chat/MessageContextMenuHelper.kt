/*
 * Decides which actions a message offers and shows them in a list dialog. A long press either
 * feeds the active selection or opens that dialog. Tapping a row dismisses the dialog and passes
 * the matching MessageOption to onAction. onDismiss is tied to every dismissal, so it also runs
 * when a row is picked, not only on cancel.
 */
package app.calvotra.mesh.ui.chat

import android.app.AlertDialog
import android.content.Context
import android.view.View
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ListView
import androidx.annotation.StringRes
import app.calvotra.mesh.R
import app.calvotra.mesh.data.entity.MessageEntity

/**
 * The actions list of a long-pressed message: a dialog of item_message_action rows, one per
 * [MessageOption] offered for that message.
 */
object MessageContextMenuHelper {

    /**
     * label is the row text. The order shown comes from optionsFor, not from this enum.
     */
    enum class MessageOption(@StringRes val label: Int) {
        REPLY(R.string.chat_reply),
        COPY(R.string.chat_copy),
        EDIT(R.string.chat_edit_message),
        FORWARD(R.string.chat_forward),
        SELECT(R.string.chat_select),
        DELETE_LOCAL(R.string.chat_delete_local_only),
        DELETE_BOTH(R.string.chat_delete_both)
    }

    /** The options a message offers: edit and delete-for-both only on own text messages. */
    fun optionsFor(msg: MessageEntity): List<MessageOption> = buildList {
        add(MessageOption.REPLY)
        if (msg.text.isNotEmpty()) add(MessageOption.COPY)
        // A FILE message with a caption still gets COPY but never EDIT. For example, an outgoing
        // FILE with text offers REPLY, COPY, FORWARD, SELECT, DELETE_LOCAL, DELETE_BOTH.
        if (msg.isOutgoing && msg.text.isNotEmpty() && msg.messageType != "FILE") add(MessageOption.EDIT)
        add(MessageOption.FORWARD)
        add(MessageOption.SELECT)
        add(MessageOption.DELETE_LOCAL)
        // An incoming message with empty text offers only REPLY, FORWARD, SELECT and DELETE_LOCAL.
        if (msg.isOutgoing) add(MessageOption.DELETE_BOTH)
    }

    /** Long press on a bubble: toggles the selection while one is active, else opens the actions. */
    fun longClickLambda(
        adapter: MessageAdapter,
        entity: MessageEntity,
        isOutgoing: Boolean,
        onSelect: (MessageEntity) -> Unit,
        options: List<MessageOption>,
        onAction: (MessageEntity, MessageOption) -> Unit,
        onDismiss: (MessageEntity) -> Unit,
        view: View
    ): Boolean {
        // While a selection is active, options and the callbacks other than onSelect are ignored.
        if (adapter.selectionActive) onSelect(entity)
        else show(view.context, entity, isOutgoing, options, onAction, onDismiss)
        // Returning true consumes the long press, so no click follows it.
        return true
    }

    fun show(
        context: Context,
        entity: MessageEntity,
        isOutgoing: Boolean,
        options: List<MessageOption>,
        onAction: (MessageEntity, MessageOption) -> Unit,
        onDismiss: (MessageEntity) -> Unit
    ): AlertDialog {
        val listView = ListView(context)
        // The rows follow the order of options, so the clicked position maps straight back to
        // options[which].
        listView.adapter = ArrayAdapter(context, R.layout.item_message_action, options.map { context.getString(it.label) })
        listView.dividerHeight = 0
        val container = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // 16dp of top padding in pixels. At density 2.0 this is 32px.
            setPadding(0, (16 * context.resources.displayMetrics.density).toInt(), 0, 0)
            addView(listView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        }
        // The title follows the isOutgoing argument, not entity.isOutgoing.
        val dialog = AlertDialog.Builder(context, R.style.ThemeOverlay_Calvotra_AlertDialog)
            .setTitle(if (isOutgoing) R.string.chat_action_sender else R.string.chat_action_recipient)
            .setView(container)
            .setNegativeButton(R.string.cancel, null)
            .setOnDismissListener { onDismiss(entity) }
            .create()
        // Set after create because the handler needs the dialog to dismiss it.
        listView.setOnItemClickListener { _, _, which, _ ->
            dialog.dismiss()
            onAction(entity, options[which])
        }
        dialog.show()
        return dialog
    }
}
