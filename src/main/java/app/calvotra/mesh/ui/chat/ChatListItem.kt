/*
 * Holds one chat row's display data. Its field-wise equality drives the adapter's content diff,
 * and -1 battery or null rssi mean no reading.
 */
package app.calvotra.mesh.ui.chat

data class ChatListItem(
    val chatId: String,
    val displayName: String,
    val lastMessage: String,
    val timeText: String,
    val unreadCount: Int = 0,
    val isVerified: Boolean = false,
    val isPaired: Boolean = false,
    val isOnline: Boolean = false,
    val peerStatus: Int = 0,
    val customStatusText: String = "",
    val batteryPct: Int = -1,
    val rssi: Int? = null,
    val signalHidden: Boolean = false
)
