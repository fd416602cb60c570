/*
 * Decrypts a stored image attachment, decodes it at reduced resolution and shows it in a chat row,
 * or falls back to a file card with name and size. Decryption and decoding run in the caller's
 * coroutine context; every view change is switched to Dispatchers.Main.
 */
package app.calvotra.mesh.ui.chat

import android.graphics.BitmapFactory
import android.util.Log
import android.view.View
import app.calvotra.mesh.R
import app.calvotra.mesh.crypto.SecureFileStore
import app.calvotra.mesh.data.entity.MessageEntity
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun MessageAdapter.MessageViewHolder.loadImageFile(imageFile: File, maxWidth: Int, entity: MessageEntity) {
    try {
        val decrypted = SecureFileStore.readDecrypted(imageFile)
        // A null from readDecrypted takes the file-card path, the same one used for undecodable
        // bytes and for exceptions.
        if (decrypted == null) {
            withContext(Dispatchers.Main) {
                imageMedia.visibility = View.GONE
                fileContainer.visibility = View.VISIBLE
                textFileName.text = entity.fileName ?: itemView.context.getString(R.string.file_default)
                textFileSize.text = formatFileSize(entity.fileSize)
            }
            return
        }

        val bounds = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        // With inJustDecodeBounds the call returns no bitmap, only outWidth and outHeight, so no
        // pixel memory is allocated; non-positive sizes mean the bytes are not a decodable image.
        BitmapFactory.decodeByteArray(decrypted, 0, decrypted.size, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            withContext(Dispatchers.Main) {
                imageMedia.visibility = View.GONE
                fileContainer.visibility = View.VISIBLE
                textFileName.text = entity.fileName ?: itemView.context.getString(R.string.file_default)
                textFileSize.text = formatFileSize(entity.fileSize)
            }
            return
        }

        // Downsample by powers of two until the larger side fits the target width
        val targetWidth = maxWidth.coerceAtLeast(720)
        // Worked example: a 4000x3000 image with maxWidth 600 gives a target of 720; 4000/1,
        // 4000/2 and 4000/4 exceed 720, but 4000/8 = 500 does not, so sampleSize ends at 8.
        var sampleSize = 1
        val maxDim = kotlin.math.max(bounds.outWidth, bounds.outHeight)
        while (maxDim / sampleSize > targetWidth) sampleSize *= 2

        val options = BitmapFactory.Options().apply {
            inSampleSize = sampleSize
        }
        val original = BitmapFactory.decodeByteArray(decrypted, 0, decrypted.size, options)
        if (original == null) {
            withContext(Dispatchers.Main) {
                imageMedia.visibility = View.GONE
                fileContainer.visibility = View.VISIBLE
                textFileName.text = entity.fileName ?: itemView.context.getString(R.string.file_default)
                textFileSize.text = formatFileSize(entity.fileSize)
            }
            return
        }
        // Final scaling uses maxWidth itself, not the floor of 720 that was used only to choose
        // the sample size.
        val scaled = scaleBitmapToWidth(original, maxWidth)
        withContext(Dispatchers.Main) {
            imageMedia.setImageBitmap(scaled)
        }
    } catch (e: Exception) {
        Log.e("MessageAdapter", "Kép decode hiba: ${e.message}", e)
        withContext(Dispatchers.Main) {
            imageMedia.visibility = View.GONE
            fileContainer.visibility = View.VISIBLE
            textFileName.text = entity.fileName ?: itemView.context.getString(R.string.file_default)
            textFileSize.text = formatFileSize(entity.fileSize)
        }
    }
}
