/*
 * Shows a decrypted image behind an activity's content and can take it away again. apply reads a
 * stored file path from MenuRepository and decrypts the file with SecureFileStore. It decodes the
 * bytes into a bitmap and shows it in a full-size ImageView placed first in the content root,
 * where later calls find it again by its tag. remove takes that tagged view out, and both methods
 * log exceptions instead of throwing them.
 */
package app.calvotra.mesh.ui.theme

import android.app.Activity
import android.graphics.BitmapFactory
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import app.calvotra.mesh.crypto.SecureFileStore
import app.calvotra.mesh.data.prefs.MenuRepository

import java.io.File

object AppBackgroundApplier {
    fun apply(activity: Activity) {
        // Returns early when no path is stored, because getAppBackgroundPath turns an empty string
        // into null.
        val path = getAppBackgroundPath(activity) ?: return
        val file = File(path)
        if (!file.exists()) return

        try {
            val root = activity.findViewById<ViewGroup>(android.R.id.content) ?: return

            // Looking the view up by tag reuses an earlier one, so repeated apply calls do not
            // stack extra image views.
            var bgView = root.findViewWithTag<ImageView>("app_background")
            if (bgView == null) {
                bgView = ImageView(activity).apply {
                    tag = "app_background"
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    layoutParams = android.widget.FrameLayout.LayoutParams(
                        android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
                        android.widget.FrameLayout.LayoutParams.MATCH_PARENT
                    )
                }
                // Index 0 draws the image beneath every other child of the content frame.
                root.addView(bgView, 0)
            }

            val encBytes = SecureFileStore.readDecrypted(file)
            // If decryption gives null or the bytes are not a decodable image, the view keeps its
            // current state; a newly added view then stays without an image.
            val bmp = encBytes?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
            if (bmp != null) {
                bgView.setImageBitmap(bmp)
                bgView.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            Log.w("AppBackground", "Apply error: ${e.message}")
        }
    }

    fun remove(activity: Activity) {
        try {
            val root = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
            val bgView = root.findViewWithTag<ImageView>("app_background")
            bgView?.let { root.removeView(it) }
        } catch (e: Exception) {
            Log.w("AppBackground", "Remove error: ${e.message}")
        }
    }

    private fun getAppBackgroundPath(activity: Activity): String? {
        val repo = MenuRepository(activity)
        // runBlocking blocks the calling thread until the repository returns the path.
        val path = kotlinx.coroutines.runBlocking {
            repo.getAppBackgroundPathSync()
        }
        return path.ifEmpty { null }
    }
}
