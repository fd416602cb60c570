/*
 * Shows system and notification messages as rows with a time, a localized type label, a short
 * preview and a delete button. The ListAdapter diffs each submitted list with the companion
 * DiffCallback. onCreateViewHolder inflates a row and ViewHolder.bind fills it. A delete tap
 * passes that row's message back to the caller through onDelete.
 */
package app.calvotra.mesh.ui.chat

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.calvotra.mesh.R
import app.calvotra.mesh.data.entity.MessageEntity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SystemMessageSummaryAdapter(
    private val onDelete: (MessageEntity) -> Unit
) : ListAdapter<MessageEntity, SystemMessageSummaryAdapter.ViewHolder>(DiffCallback) {

    /**
     * Created once per adapter and shared by every bind. The pattern has no year, so a row reads
     * like "03.07 14:05".
     */
    private val timeFormat = SimpleDateFormat("MM.dd HH:mm", Locale.getDefault())

    companion object DiffCallback : DiffUtil.ItemCallback<MessageEntity>() {
        // Rows with the same msgId count as the same item, so a changed message updates in place.
        override fun areItemsTheSame(oldItem: MessageEntity, newItem: MessageEntity) =
            oldItem.msgId == newItem.msgId
        // Relies on MessageEntity's equals, so any field it compares triggers a rebind.
        override fun areContentsTheSame(oldItem: MessageEntity, newItem: MessageEntity) =
            oldItem == newItem
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_system_message_summary, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val textTime: TextView = view.findViewById(R.id.text_sys_time)
        private val textType: TextView = view.findViewById(R.id.text_sys_type)
        private val textPreview: TextView = view.findViewById(R.id.text_sys_preview)
        private val btnDelete: ImageButton = view.findViewById(R.id.btn_sys_delete)

        fun bind(msg: MessageEntity) {
            textTime.text = timeFormat.format(Date(msg.timestamp))
            // Permission responses match only the exact ":approved" or ":rejected" suffix; any
            // other string falls to else.
            textType.text = when (msg.messageType) {
                "SERVER_2FA" -> itemView.context.getString(R.string.sysmsg_type_2fa)
                "LOGIN_CONFIRM" -> itemView.context.getString(R.string.sysmsg_type_login)
                "CHAT_PERMISSION_REQUEST" -> itemView.context.getString(R.string.sysmsg_type_perm_request)
                "CHAT_PERMISSION_RESPONSE:approved" -> itemView.context.getString(R.string.sysmsg_type_perm_approved)
                "CHAT_PERMISSION_RESPONSE:rejected" -> itemView.context.getString(R.string.sysmsg_type_perm_rejected)
                "DECRYPT_FAILED" -> itemView.context.getString(R.string.sysmsg_type_decrypt_failed)
                "ADMIN_LOGIN_CONFIRM" -> itemView.context.getString(R.string.sysmsg_admin_login_confirm)
                "WEB_LOGOUT_CONFIRM" -> itemView.context.getString(R.string.sysmsg_web_logout_confirm)
                else -> {
                    // Unlisted types are labelled by the isSystemMessage flag alone.
                    if (msg.isSystemMessage) itemView.context.getString(R.string.sysmsg_type_system)
                    else itemView.context.getString(R.string.sysmsg_type_notification)
                }
            }
            // Cuts to 80 characters before flattening newlines, so the preview stays on one line
            // of at most 80 characters.
            textPreview.text = msg.text.take(80).replace("\n", " ")
            // The listener is replaced on each bind, so a recycled row deletes the message it
            // currently shows.
            btnDelete.setOnClickListener { onDelete(msg) }
        }
    }
}
