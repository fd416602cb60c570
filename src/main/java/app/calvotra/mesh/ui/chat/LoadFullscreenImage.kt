/*
 * Decrypts an image file and shows it, downsampled, in the TouchImageView: a bounds-only decode
 * sizes the picture, a power-of-two sample size keeps it within twice the screen, and the bitmap
 * is set on the main thread.
 */
package app.calvotra.mesh.ui.chat

import android.graphics.BitmapFactory
import android.util.Log
import app.calvotra.mesh.crypto.SecureFileStore
import app.calvotra.mesh.ui.widget.TouchImageView
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Csökkentett mintavétellel beolvas egy teljes képet és megmutatja a TouchImageView-ban.
 */
internal class LoadFullscreenImage(
    private val file: File,
    private val activity: ChatActivity,
    private val imageView: TouchImageView
) {
    suspend fun execute() {
        try {
            // A null result from readDecrypted ends the load with nothing shown.
            val bytes = SecureFileStore.readDecrypted(file) ?: return
            val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size, opts)
            val sw = activity.resources.displayMetrics.widthPixels
            val sh = activity.resources.displayMetrics.heightPixels
            var smp = 1
            // Example: a 4000x3000 image on a 1080x1920 screen halves until 4000/smp is at most
            // 2160, giving smp 2.
            while (opts.outWidth / smp > sw * 2 || opts.outHeight / smp > sh * 2) smp *= 2
            val opts2 = BitmapFactory.Options().apply { inSampleSize = smp }
            val bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.size, opts2)
            withContext(Dispatchers.Main) { bmp?.let { imageView.setImageBitmap(it) } }
        } catch (e: Exception) {
            Log.e("ChatActivity", "Fullscreen kép hiba: ${e.message}", e)
        }
    }
}
