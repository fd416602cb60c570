/*
 * Loads the avatar for a message row, the local user's own for outgoing messages and the sender's
 * otherwise, rounds it, and shows it on the main dispatcher.
 */
package app.calvotra.mesh.ui.chat

import app.calvotra.mesh.ui.common.AvatarLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun MessageAdapter.MessageViewHolder.loadAvatarInBackground(
    isOutgoing: Boolean,
    senderId: String?
) {
    val ctx = itemView.context
    val bmp = if (isOutgoing) AvatarLoader.loadSelfAvatar(ctx)
    else AvatarLoader.loadPeerAvatar(ctx, senderId ?: "")
    if (bmp != null) {
        val rounded = createRoundedBitmap(bmp)
        // Only showAvatar is switched to Main; loading and rounding stay on the caller's context.
        withContext(Dispatchers.Main) { showAvatar(rounded) }
        // The source is only needed when no separate rounded copy was made
        if (rounded != bmp) bmp.recycle()
    }
}
