/*
 * Draws a translucent dark circle with the platform play icon centred on a copy of a thumbnail and
 * shows that copy in the row's image view.
 */
package app.calvotra.mesh.ui.chat

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint

internal suspend fun MessageAdapter.MessageViewHolder.showPlayOverlay(scaled: Bitmap) {
    val playIcon = BitmapFactory.decodeResource(itemView.context.resources, android.R.drawable.ic_media_play)
    // copy yields a mutable ARGB_8888 bitmap, so Canvas can draw on it without altering scaled.
    val withOverlay = scaled.copy(Bitmap.Config.ARGB_8888, true)
    val canvas = Canvas(withOverlay)
    val iconW = playIcon.width
    val iconH = playIcon.height
    val left = (withOverlay.width - iconW) / 2f
    val top = (withOverlay.height - iconH) / 2f
    val paint = Paint().apply {
        color = Color.argb(120, 0, 0, 0)
        style = Paint.Style.FILL
    }
    // The radius is 0.8 of the icon's shorter side; for example, a 48x48 icon gives a 38.4 px
    // circle.
    canvas.drawCircle(withOverlay.width / 2f, withOverlay.height / 2f, (iconW.coerceAtMost(iconH) * 0.8f).toFloat(), paint)
    canvas.drawBitmap(playIcon, left, top, null)
    // The view is set directly, with no switch to Dispatchers.Main, so callers must already be on
    // the main thread.
    imageMedia.setImageBitmap(withOverlay)
}
