package app.calvotra.mesh.ui.chat

import android.graphics.Bitmap

/**
 * Show avatar — shared impl for showAvatar.
 */
internal fun MessageAdapter.MessageViewHolder.showAvatar(rounded: Bitmap) {
    imageAvatar?.setImageBitmap(rounded)
    // The click passes the bitmap already shown rather than reloading it.
    imageAvatar?.setOnClickListener {
        onAvatarClick?.invoke(rounded)
    }
}
