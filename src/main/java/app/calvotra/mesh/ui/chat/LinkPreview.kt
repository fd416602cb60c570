package app.calvotra.mesh.ui.chat

import android.graphics.Bitmap

/**
 * Data class for a link preview.
 */
data class LinkPreview(
    val url: String,
    val title: String,
    val description: String,
    val thumbnailUrl: String?,
    val thumbnailBitmap: Bitmap? = null,
    val isYouTube: Boolean = false,
    val videoId: String? = null
)
