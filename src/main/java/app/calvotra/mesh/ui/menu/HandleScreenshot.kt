/*
 * Turns a picked image into the feedback screenshot by decoding it on the IO dispatcher, scaling
 * it, compressing it to JPEG at quality 80, then storing the bytes and showing the preview.
 */
package app.calvotra.mesh.ui.menu

import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.Toast
import app.calvotra.mesh.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.ByteArrayOutputStream

private suspend fun handleScreenshot(fragment: MenuFragment, uri: Uri) {
    try {
        val bitmap = withContext(Dispatchers.IO) {
            decodeScreenshot(fragment, uri)
        } ?: return
        val scaled = fragment.scaleBitmap(bitmap, 1280)
        val baos = ByteArrayOutputStream()
        scaled.compress(Bitmap.CompressFormat.JPEG, 80, baos)
        fragment.pendingFeedbackScreenshot = baos.toByteArray()
        fragment.feedbackScreenshotPreview?.apply {
            setImageBitmap(scaled)
            visibility = View.VISIBLE
        }
        // The original is recycled only when scaling made a new bitmap, because the preview still
        // shows the scaled one.
        if (bitmap != scaled) bitmap.recycle()
    } catch (e: Exception) {
        Log.e("Calvotra/Feedback", "Képernyőkép betöltés hiba: ${e.message}")
        Toast.makeText(fragment.requireContext(), R.string.feedback_screenshot_error, Toast.LENGTH_SHORT).show()
    }
}
