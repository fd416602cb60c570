package app.calvotra.mesh.ui.call

import android.graphics.Bitmap

/**
 * Must run on the main thread, since it touches a view.
 */
internal fun CallActivity.applyAvatar(avatar: Bitmap) {
    // Clear the placeholder tint so the bitmap is drawn untinted.
    imageAvatar.imageTintList = null
    imageAvatar.setImageBitmap(avatar)
}
