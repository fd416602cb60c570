/*
 * Shows a long toast with the rejected size, formatted by formatFileSize; no other state changes.
 */
package app.calvotra.mesh.ui.chat

import android.widget.Toast
import app.calvotra.mesh.R

/**
 * Only shows the size warning; fileSize is the rejected file's byte count.
 */
internal fun ChatActivity.showFileTooLarge(fileSize: Long) {
    Toast.makeText(this,
        getString(R.string.file_too_large, formatFileSize(fileSize)),
        Toast.LENGTH_LONG).show()
}
