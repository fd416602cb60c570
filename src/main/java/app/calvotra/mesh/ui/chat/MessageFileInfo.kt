/*
 * Replaces a message row's media image with the file card and fills in the file's name and
 * formatted size.
 */
package app.calvotra.mesh.ui.chat

import android.view.View
import app.calvotra.mesh.R
import app.calvotra.mesh.data.entity.MessageEntity

/**
 * Show generic file info — shared impl for showFileInfo.
 */
internal fun MessageAdapter.MessageViewHolder.showFileInfo(msg: MessageEntity) {
    imageMedia.visibility = View.GONE
    fileContainer.visibility = View.VISIBLE
    // A null file name falls back to the localized default file label.
    textFileName.text = msg.fileName ?: itemView.context.getString(R.string.file_default)
    textFileSize.text = formatFileSize(msg.fileSize)
}
