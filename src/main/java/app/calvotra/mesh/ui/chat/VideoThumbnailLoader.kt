/*
 * Pulls a frame from a video file that may be stored encrypted and shows it scaled, with a play
 * overlay. It falls back to the file card when no frame comes back or anything throws. Each view
 * update runs on Main.
 */
package app.calvotra.mesh.ui.chat

import android.media.MediaMetadataRetriever
import android.util.Log
import app.calvotra.mesh.crypto.SecureFileStore
import app.calvotra.mesh.data.entity.MessageEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Load video thumbnail — shared impl for loadVideoThumbnail.
 * Falls back to the file info when no frame can be extracted.
 */
internal suspend fun MessageAdapter.MessageViewHolder.loadVideoThumbnail(videoFile: File, targetVidWidth: Int, msg: MessageEntity) {
    try {
        // A null result from SecureFileStore.readableFile falls back to the original file.
        val decryptedVideo = SecureFileStore.readableFile(itemView.context, videoFile) ?: videoFile
        val retriever = MediaMetadataRetriever()
        retriever.setDataSource(decryptedVideo.absolutePath)
        // The time is in microseconds, so this asks for the sync frame closest to one second.
        val frame = retriever.getFrameAtTime(1_000_000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
        retriever.release()

        if (frame != null) {
            // The frame is scaled to the target width before switching to Main.
            val scaled = scaleBitmapToWidth(frame, targetVidWidth)
            withContext(Dispatchers.Main) { showPlayOverlay(scaled) }
        } else {
            withContext(Dispatchers.Main) { showFileInfo(msg) }
        }
    } catch (e: Exception) {
        Log.e("MessageAdapter", "Videó thumbnail hiba: ${e.message}", e)
        withContext(Dispatchers.Main) { showFileInfoFallback(msg) }
    }
}
