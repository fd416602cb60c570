/*
 * Binds chat summaries to rows of a RecyclerView list. Submitted lists of ChatListItem are diffed
 * through DIFF_CALLBACK, and each row is inflated from item_chat into a ChatViewHolder. On every
 * bind the holder fills the name, preview, presence, battery, signal, unread badge and avatar from
 * the item. The adapter then attaches click handlers that report the chat id and display name.
 * peerStatusLabel turns a numeric peer status into the text shown in the presence row.
 */
package app.calvotra.mesh.ui.chat

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.calvotra.mesh.R

/**
 * A peer's shared status (0..5) as shown beside it. A custom status with empty text falls back to the
 * generic custom-status string.
 */
internal fun peerStatusLabel(ctx: Context, status: Int, customText: String?): String {
    // Both null and empty custom text skip this shortcut and fall through to the generic custom
    // string.
    if (status == 4 && !customText.isNullOrEmpty()) return customText
    return ctx.getString(
        when (status) {
            0 -> R.string.user_status_available
            1 -> R.string.user_status_on_the_way
            2 -> R.string.user_status_busy
            3 -> R.string.user_status_idle
            4 -> R.string.user_status_custom
            else -> R.string.user_status_away
        }
    )
}

/**
 * Both callbacks receive the row's chat id and display name. Without a long-click callback, long
 * presses are not consumed.
 */
class ChatListAdapter(
    private val onClick: (String, String) -> Unit,
    private val onLongClick: ((String, String) -> Unit)? = null
) : ListAdapter<ChatListItem, ChatListAdapter.ChatViewHolder>(DIFF_CALLBACK) {

    companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<ChatListItem>() {
            // Rows are matched by chat id, so a new preview or unread count updates the existing
            // row instead of removing it and inserting another.
            override fun areItemsTheSame(old: ChatListItem, new: ChatListItem) =
                old.chatId == new.chatId
            // Data-class equality compares every field, so a change in any of them, even rssi
            // alone, rebinds the row.
            override fun areContentsTheSame(old: ChatListItem, new: ChatListItem) =
                old == new
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_chat, parent, false)
        return ChatViewHolder(view)
    }

    override fun onBindViewHolder(holder: ChatViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
        // Listeners are set again on each bind because a recycled holder would otherwise report
        // the item it showed before.
        holder.itemView.setOnClickListener { onClick(item.chatId, item.displayName) }
        // Returns true only when a handler exists, so the long press is consumed only then.
        holder.itemView.setOnLongClickListener { onLongClick?.invoke(item.chatId, item.displayName); onLongClick != null }
    }

    class ChatViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val avatarImage: ImageView = view.findViewById(R.id.image_chat_avatar)
        private val nameText: TextView = view.findViewById(R.id.text_chat_name)
        private val previewText: TextView = view.findViewById(R.id.text_chat_preview)
        private val verifiedText: TextView = view.findViewById(R.id.text_chat_verified)
        private val statusText: TextView = view.findViewById(R.id.text_chat_status)
        private val unreadText: TextView = view.findViewById(R.id.text_chat_unread)
        private val statusRow: android.view.View = view.findViewById(R.id.layout_chat_status_row)
        /**
         * These views may be absent from the layout; findViewById then yields null and every later
         * use goes through a null check.
         */
        private val statusDot: android.view.View? = view.findViewById(R.id.status_dot)
        private val iconBattery: ImageView? = view.findViewById(R.id.icon_battery)
        private val layoutBattery: android.view.View? = view.findViewById(R.id.layout_battery)
        private val textBatteryPct: TextView? = view.findViewById(R.id.text_battery_pct)
        private val iconWifiSignal: ImageView? = view.findViewById(R.id.icon_wifi_signal)

        fun bind(item: ChatListItem) {
            nameText.text = app.calvotra.mesh.ui.VerifiedBadge.formatName(item.displayName, item.isVerified)

            previewText.setText(item.lastMessage)
            
            // Verification is shown in the formatted name, so the separate label stays hidden
            verifiedText.visibility = View.GONE

            // Presence needs a paired, online peer with a status in 0..5, so the defaults
            // (unpaired, offline) hide the row.
            val hasPresence = item.isPaired && item.isOnline && item.peerStatus >= 0 && item.peerStatus < 6
            statusRow.visibility = if (hasPresence) View.VISIBLE else View.GONE
            if (hasPresence) {
                statusText.text = peerStatusLabel(itemView.context, item.peerStatus, item.customStatusText)
                // Only idle (3) gets the idle dot; every other shown status uses the online dot.
                statusDot?.setBackgroundResource(
                    if (item.peerStatus == 3) R.drawable.bg_status_idle else R.drawable.bg_status_online
                )
            }

            // A battery percentage of -1 (the default) hides the block. The null check on
            // layoutBattery lets it be used directly below, so 42 shows "42%".
            if (item.isPaired && item.isOnline && item.batteryPct >= 0 && layoutBattery != null) {
                iconBattery?.setImageResource(R.drawable.ic_battery_vertical)
                textBatteryPct?.text = "${item.batteryPct}%"
                layoutBattery.visibility = View.VISIBLE
            } else {
                layoutBattery?.visibility = View.GONE
            }

            iconWifiSignal?.let { wifiIcon ->
                val rssi = item.rssi
                // A null or zero rssi, or a signal the peer hides, removes the icon.
                if (item.isPaired && item.isOnline && rssi != null && rssi != 0 && !item.signalHidden) {
                    // Stronger than -50 maps to 6. Otherwise: -55 gives 5, -70 gives 3, -90 gives
                    // 1, and -96 gives 0.
                    val level = when {
                        rssi < -50 -> when {
                            rssi >= -60 -> 5
                            rssi >= -67 -> 4
                            rssi >= -75 -> 3
                            rssi >= -85 -> 2
                            rssi >= -95 -> 1
                            else        -> 0
                        }
                        else -> 6
                    }
                    val iconRes = when (level) {
                        6    -> R.drawable.wifi_signal_6
                        5    -> R.drawable.wifi_signal_5
                        4    -> R.drawable.wifi_signal_4
                        3    -> R.drawable.wifi_signal_3
                        2    -> R.drawable.wifi_signal_2
                        1    -> R.drawable.wifi_signal_1
                        else -> R.drawable.wifi_signal_0
                    }
                    wifiIcon.setImageResource(iconRes)
                    wifiIcon.visibility = View.VISIBLE
                } else {
                    wifiIcon.visibility = View.GONE
                }
            }

            if (item.unreadCount > 0) {
                // Counts above 99 are capped for width, so 150 shows "99+".
                unreadText.text = if (item.unreadCount > 99) "99+" else item.unreadCount.toString()
                unreadText.visibility = android.view.View.VISIBLE
                
                // Unread chats get a bold preview in the primary text color
                val typedValue = android.util.TypedValue()
                // With resolveRefs true the theme colour lands in data. Both branches set colour
                // and weight because recycled rows keep the previous styling.
                itemView.context.theme.resolveAttribute(app.calvotra.mesh.R.attr.calvotraTextPrimary, typedValue, true)
                previewText.setTextColor(typedValue.data)
                previewText.setTypeface(null, android.graphics.Typeface.BOLD)
            } else {
                unreadText.visibility = android.view.View.GONE
                
                // Read chats get a normal preview in the secondary text color
                val typedValue = android.util.TypedValue()
                itemView.context.theme.resolveAttribute(app.calvotra.mesh.R.attr.calvotraTextSecondary, typedValue, true)
                previewText.setTextColor(typedValue.data)
                previewText.setTypeface(null, android.graphics.Typeface.NORMAL)
            }

            // The chat id serves as the peer's id for the avatar. The bitmap is fetched and set
            // during the bind itself.
            loadAvatar(item.chatId)
        }

        private fun loadAvatar(systemId: String) {
            val bitmap = app.calvotra.mesh.ui.common.AvatarLoader.loadPeerAvatar(itemView.context, systemId)
            avatarImage.setImageBitmap(bitmap)
        }
    }
}
