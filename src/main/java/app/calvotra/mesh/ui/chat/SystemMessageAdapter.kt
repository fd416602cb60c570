/*
 * Renders system notices in a chat list. It derives each row's title, body, sender line, copy-code
 * button and action buttons from the message's messageType string, its direction (isOutgoing) and
 * its isRead flag. onBindViewHolder classifies the type once into boolean flags, and every later
 * block reads only those flags, so a new type must be added to the flag list and to each block
 * that should react to it. Clicks never change the message here: they call the constructor
 * callbacks, and the buttons' lasting state comes from the next bind with updated data.
 * ListAdapter uses DiffCallback to decide which rows get rebound when a new list is submitted.
 */
package app.calvotra.mesh.ui.chat

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.calvotra.mesh.R
import app.calvotra.mesh.data.entity.MessageEntity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Adapter for system messages (chat permission, verification, login confirmation,
 * server 2FA, web logout and decrypt-failure notices).
 *
 * Incoming CHAT_PERMISSION_REQUEST / VERIFY_CONFIRM:request and LOGIN_CONFIRM /
 * ADMIN_LOGIN_CONFIRM show action buttons while unread.
 * CHAT_PERMISSION_RESPONSE: shows direction-specific status text.
 */
class SystemMessageAdapter(
    private val onDelete: (MessageEntity) -> Unit,
    private val onApprove: (MessageEntity) -> Unit,
    private val onReject: (MessageEntity) -> Unit,
    private val getPeerName: (String) -> String?,
    private val onLoginConfirm: (MessageEntity, Boolean) -> Unit = { _, _ -> },
    private val onAdminLogin: (String) -> Unit = { }
) : ListAdapter<MessageEntity, SystemMessageAdapter.ViewHolder>(DiffCallback) {

    // One formatter is shared by all rows; the pattern is fixed, but the locale is the device
    // default at the time the adapter is built.
    private val timeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())

    // Holds the row's views, looked up once per inflated row. Because holders are reused across
    // different message types, every bind must set each view's visibility, text and listener.
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.text_system_msg_title)
        val sender: TextView = view.findViewById(R.id.text_system_msg_sender)
        val body: TextView = view.findViewById(R.id.text_system_msg_body)
        val time: TextView = view.findViewById(R.id.text_system_msg_time)
        val btnDelete: ImageButton = view.findViewById(R.id.btn_delete_system_msg)
        val btnCopyCode: Button = view.findViewById(R.id.btn_copy_code)
        val btnAdminLogin: Button = view.findViewById(R.id.btn_admin_login)
        val layoutPermActions: LinearLayout = view.findViewById(R.id.layout_perm_actions)
        val btnApprove: Button = view.findViewById(R.id.btn_approve)
        val btnReject: Button = view.findViewById(R.id.btn_reject)
    }

    // Only one layout is used, so viewType is ignored.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_system_message, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val message = getItem(position)
        // A null type becomes the empty string, which matches no flag: the row gets the generic
        // title, the raw body and no action row.
        val type = message.messageType ?: ""

        // Request flags split on direction; only the incoming variants get action buttons and the
        // sender line.
        val isRequest = type == "CHAT_PERMISSION_REQUEST" && !message.isOutgoing
        val isRequestSent = type == "CHAT_PERMISSION_REQUEST" && message.isOutgoing
        // This is a prefix match, so any suffix after "approved" or "rejected" still counts;
        // verification responses below use exact equality instead.
        val isApproved = type.startsWith("CHAT_PERMISSION_RESPONSE:approved")
        val isRejected = type.startsWith("CHAT_PERMISSION_RESPONSE:rejected")
        val isDecryptFailed = type == "DECRYPT_FAILED"
        val isLoginConfirm = type == "LOGIN_CONFIRM"
        val isAdminLoginConfirm = type == "ADMIN_LOGIN_CONFIRM"
        val isServerTwoFactor = type == "SERVER_2FA"
        val isWebLogoutConfirm = type == "WEB_LOGOUT_CONFIRM"
        val isVerifyRequest = type == "VERIFY_CONFIRM:request" && !message.isOutgoing
        val isVerifyRequestSent = type == "VERIFY_CONFIRM:request" && message.isOutgoing
        val isVerifyApproved = type == "VERIFY_CONFIRM:response:approved"
        val isVerifyRejected = type == "VERIFY_CONFIRM:response:rejected"

        // The first matching branch wins. SERVER_2FA has no branch here and falls to the generic
        // title, though it gets its own body below. Example: VERIFY_CONFIRM:response:rejected with
        // isOutgoing false gives sysmsg_verify_rejected_by_sender.
        holder.title.text = when {
            isVerifyRequestSent -> holder.itemView.context.getString(R.string.sysmsg_verify_request_sent)
            isVerifyRequest -> holder.itemView.context.getString(R.string.sysmsg_verify_request_incoming)
            isVerifyApproved && message.isOutgoing -> holder.itemView.context.getString(R.string.sysmsg_verify_accepted)
            isVerifyApproved && !message.isOutgoing -> holder.itemView.context.getString(R.string.sysmsg_verify_approved_by_sender)
            isVerifyRejected && message.isOutgoing -> holder.itemView.context.getString(R.string.sysmsg_verify_rejected)
            isVerifyRejected && !message.isOutgoing -> holder.itemView.context.getString(R.string.sysmsg_verify_rejected_by_sender)
            isRequestSent -> holder.itemView.context.getString(R.string.sysmsg_perm_request_sent)
            isRequest -> holder.itemView.context.getString(R.string.sysmsg_perm_request_incoming)
            isApproved && message.isOutgoing -> holder.itemView.context.getString(R.string.sysmsg_approval_sent)
            isApproved && !message.isOutgoing -> holder.itemView.context.getString(R.string.sysmsg_approved)
            isRejected && message.isOutgoing -> holder.itemView.context.getString(R.string.sysmsg_rejection_sent)
            isRejected && !message.isOutgoing -> holder.itemView.context.getString(R.string.sysmsg_rejected)
            isDecryptFailed -> holder.itemView.context.getString(R.string.sysmsg_decrypt_failed)
            isLoginConfirm -> holder.itemView.context.getString(R.string.sysmsg_login_confirm)
            isAdminLoginConfirm -> holder.itemView.context.getString(R.string.sysmsg_admin_login_confirm)
            isWebLogoutConfirm -> holder.itemView.context.getString(R.string.sysmsg_web_logout_confirm)
            else -> holder.itemView.context.getString(R.string.sysmsg_generic)
        }

        // Show sender identity for incoming permission and verification requests
        if (isRequest || isVerifyRequest) {
            holder.sender.visibility = View.VISIBLE
            // The name is looked up by senderId on every bind, and a null name falls back to
            // showing only the id.
            val senderName = getPeerName(message.senderId)
            holder.sender.text = if (senderName != null) {
                holder.itemView.context.getString(R.string.sysmsg_sender_with_id, senderName, message.senderId)
            } else {
                holder.itemView.context.getString(R.string.sysmsg_sender_id_only, message.senderId)
            }
        } else {
            holder.sender.visibility = View.GONE
        }

        // Body: pipe-separated fields are formatted for login confirmations; other types use the raw text
        val bodyText = when {
            // Needs at least five pipe-separated fields and uses the third to fifth; with fewer
            // fields the raw text is shown unchanged.
            isAdminLoginConfirm -> {
                val parts = message.text.split("|")
                if (parts.size >= 5) {
                    holder.itemView.context.getString(
                        R.string.sysmsg_admin_login_body,
                        parts[2], parts[3], parts[4]
                    )
                } else {
                    message.text
                }
            }
            isLoginConfirm -> {
                val parts = message.text.split("|")
                // Example: "a|b|X|Y" has four parts, so X and Y fill the no-location string. With
                // eight or more parts, the seventh and eighth are joined with ", " as a location
                // suffix. Five to seven parts are treated like four.
                if (parts.size >= 4) {
                    val ip = parts[2]
                    val deviceName = parts[3]
                    val locationSuffix = if (parts.size >= 8) "${parts[6]}, ${parts[7]}" else ""
                    val context = holder.itemView.context
                    if (locationSuffix.isNotEmpty()) {
                        context.getString(R.string.sysmsg_login_body, ip, deviceName, locationSuffix)
                    } else {
                        context.getString(R.string.sysmsg_login_body_no_loc, ip, deviceName)
                    }
                } else {
                    message.text
                }
            }
            // The raw text is inserted into the 2FA template as a whole, not split into fields.
            isServerTwoFactor -> holder.itemView.context.getString(R.string.sysmsg_2fa_body, message.text)
            isWebLogoutConfirm -> holder.itemView.context.getString(R.string.sysmsg_web_logout_body)
            else -> message.text
        }
        holder.body.text = bodyText
        // Date(long) reads timestamp as milliseconds since the epoch.
        holder.time.text = timeFormat.format(Date(message.timestamp))

        // Unread variant: bold header
        if (!message.isRead) {
            holder.title.setTypeface(null, Typeface.BOLD)
        } else {
            holder.title.setTypeface(null, Typeface.NORMAL)
        }

        // Extract 10-digit code from body text
        val codeMatch = Regex("\\b(\\d{10})\\b").find(message.text)
        // The search runs on the raw message.text, not the formatted body, and takes only the
        // first match. Word boundaries reject longer digit runs, so "0123456789" matches while an
        // 11-digit run does not.
        if (codeMatch != null) {
            val code = codeMatch.groupValues[1]
            holder.btnCopyCode.visibility = View.VISIBLE
            // The listener captures this bind's code and replaces any listener left in the
            // recycled holder by a previous message.
            holder.btnCopyCode.setOnClickListener {
                val clipboard = it.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboard.setPrimaryClip(ClipData.newPlainText(it.context.getString(R.string.clipboard_label_code), code))
                Toast.makeText(
                    it.context,
                    it.context.getString(R.string.code_copied_to_clipboard, code),
                    Toast.LENGTH_SHORT
                ).show()
            }
            // Show "Login to admin panel" button for SERVER_2FA messages
            if (isServerTwoFactor) {
                holder.btnAdminLogin.visibility = View.VISIBLE
                // Only SERVER_2FA messages with a matched code get this button, and the code is
                // passed to onAdminLogin exactly as found.
                holder.btnAdminLogin.setOnClickListener {
                    onAdminLogin(code)
                }
            } else {
                holder.btnAdminLogin.visibility = View.GONE
            }
        } else {
            // Both buttons are hidden when no code is found, since the admin button depends on the
            // code.
            holder.btnCopyCode.visibility = View.GONE
            holder.btnAdminLogin.visibility = View.GONE
        }

        // Show Allow/Reject buttons for incoming permission requests
        holder.btnApprove.visibility = View.VISIBLE
        // Together with the line above, this makes both buttons visible again, because a click on
        // a previously bound message may have hidden one of them in this reused holder.
        holder.btnReject.visibility = View.VISIBLE
        if (isRequest) {
            holder.layoutPermActions.visibility = View.VISIBLE
            holder.btnApprove.text = holder.itemView.context.getString(R.string.chat_permission_allow)
            holder.btnReject.text = holder.itemView.context.getString(R.string.chat_permission_deny)
            // Read requests keep the buttons in view but disabled. Null listeners drop the
            // callbacks that earlier binds attached.
            if (message.isRead) {
                // Read: show disabled, no click handlers
                holder.btnApprove.isEnabled = false
                holder.btnReject.isEnabled = false
                holder.btnApprove.setOnClickListener(null)
                holder.btnReject.setOnClickListener(null)
            } else {
                holder.btnApprove.isEnabled = true
                holder.btnReject.isEnabled = true
                // Disabling the pressed button blocks repeat taps until the next bind, which
                // re-enables both buttons if the message is still unread.
                holder.btnApprove.setOnClickListener {
                    // Optimistic: hide reject button
                    holder.btnReject.visibility = View.GONE
                    holder.btnApprove.isEnabled = false
                    onApprove(message)
                }
                holder.btnReject.setOnClickListener {
                    // Optimistic: hide approve button
                    holder.btnApprove.visibility = View.GONE
                    holder.btnReject.isEnabled = false
                    onReject(message)
                }
            }
        } else if (isVerifyRequest) {
            // Show accept/reject for incoming verification requests
            holder.layoutPermActions.visibility = View.VISIBLE
            // Follows the same pattern as permission requests with verification labels. The same
            // onApprove and onReject callbacks receive the message, so callers tell the cases
            // apart by its type.
            holder.btnApprove.text = holder.itemView.context.getString(R.string.verify_accept)
            holder.btnReject.text = holder.itemView.context.getString(R.string.verify_reject)
            if (message.isRead) {
                holder.btnApprove.isEnabled = false
                holder.btnReject.isEnabled = false
                holder.btnApprove.setOnClickListener(null)
                holder.btnReject.setOnClickListener(null)
            } else {
                holder.btnApprove.isEnabled = true
                holder.btnReject.isEnabled = true
                holder.btnApprove.setOnClickListener {
                    holder.btnReject.visibility = View.GONE
                    holder.btnApprove.isEnabled = false
                    onApprove(message)
                }
                holder.btnReject.setOnClickListener {
                    holder.btnApprove.visibility = View.GONE
                    holder.btnReject.isEnabled = false
                    onReject(message)
                }
            }
        } else if (isLoginConfirm || isAdminLoginConfirm) {
            // Show Yes/No buttons for LOGIN_CONFIRM / ADMIN_LOGIN_CONFIRM
            holder.layoutPermActions.visibility = View.VISIBLE
            // Both LOGIN_CONFIRM and ADMIN_LOGIN_CONFIRM share these labels and the onLoginConfirm
            // callback, so the callback must inspect messageType if the two need different
            // handling.
            holder.btnApprove.text = holder.itemView.context.getString(R.string.login_confirm_yes)
            holder.btnReject.text = holder.itemView.context.getString(R.string.login_confirm_no)
            if (message.isRead) {
                holder.btnApprove.isEnabled = false
                holder.btnReject.isEnabled = false
                holder.btnApprove.setOnClickListener(null)
                holder.btnReject.setOnClickListener(null)
            } else {
                holder.btnApprove.isEnabled = true
                holder.btnReject.isEnabled = true
                holder.btnApprove.setOnClickListener {
                    holder.btnReject.visibility = View.GONE
                    holder.btnApprove.isEnabled = false
                    // The Boolean is true for the Yes button and false for No.
                    onLoginConfirm(message, true)
                }
                holder.btnReject.setOnClickListener {
                    holder.btnApprove.visibility = View.GONE
                    holder.btnReject.isEnabled = false
                    onLoginConfirm(message, false)
                }
            }
        } else {
            // Any other type hides the whole action row, whatever button visibilities were set
            // above.
            holder.layoutPermActions.visibility = View.GONE
        }

        // Delete is wired for every type and read state, and it is rebound each time so the
        // callback receives the message currently shown.
        holder.btnDelete.setOnClickListener {
            onDelete(message)
        }
    }

    object DiffCallback : DiffUtil.ItemCallback<MessageEntity>() {
        override fun areItemsTheSame(oldItem: MessageEntity, newItem: MessageEntity): Boolean {
            // Rows are matched by msgId, so a changed message with the same id is rebound in place
            // rather than treated as a removal plus an insertion.
            return oldItem.msgId == newItem.msgId
        }

        override fun areContentsTheSame(oldItem: MessageEntity, newItem: MessageEntity): Boolean {
            // Contents are compared with equals, so whether a change such as isRead triggers a
            // rebind depends on how MessageEntity defines equality.
            return oldItem == newItem
        }
    }
}
