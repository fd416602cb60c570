/*
 * Encrypts the picked image into a fixed internal file, records its path, then refreshes the UI on
 * the main thread; any exception is only logged.
 */
package app.calvotra.mesh.ui.profile

import android.net.Uri

import app.calvotra.mesh.crypto.SecureFileStore

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Stores the picked background image encrypted in the app's internal storage and saves the path. */
suspend fun copyBackgroundImage(fragment: ProfileFragment, uri: Uri) {
        try {
            val input = fragment.requireContext().contentResolver.openInputStream(uri)
            val dest = File(fragment.requireContext().filesDir, "app_background.jpg")
            if (dest.exists()) dest.delete()
            // The whole image is read into memory; if the stream is null nothing is written, yet
            // the path is still saved.
            input?.use { SecureFileStore.writeEncrypted(dest, it.readBytes()) }
            fragment.settings.setAppBackgroundPath(dest.absolutePath)
            withContext(Dispatchers.Main) {
                applyPickedBackground(fragment)
            }
        } catch (e: Exception) {
            android.util.Log.e("ProfileFragment", "Background copy error: ${e.message}")
        }
    }
