/*
 * Fetches a preview for a message's first URL and returns early when previews are disabled in
 * settings. It then switches to Main to render the preview through showLinkPreview.
 */
package app.calvotra.mesh.ui.chat

import android.util.Log
import app.calvotra.mesh.data.prefs.MenuRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Load link preview asynchronously — shared impl for loadLinkPreview.
 */
internal suspend fun MessageAdapter.MessageViewHolder.loadLinkPreview(adapter: MessageAdapter, boundMsgId: String, firstUrl: String, domain: String) {
    // Any exception is logged and swallowed, so a failed fetch leaves the row without a preview.
    try {
        val ctx = itemView.context
        val menuRepo = MenuRepository(ctx)
        val previewEnabled = menuRepo.getLinkPreviewEnabledSync()
        if (!previewEnabled) return

        // A null result means no preview is available, so the views are left untouched.
        val preview = app.calvotra.mesh.ui.chat.LinkPreviewManager.fetchPreview(firstUrl) ?: return

        withContext(Dispatchers.Main) {
            // boundMsgId travels along so showLinkPreview can drop the result if the holder now
            // shows another message.
            showLinkPreview(adapter, boundMsgId, preview, domain, firstUrl)
        }
    } catch (e: Exception) {
        Log.w("MessageAdapter", "Link preview hiba: ${e.message}")
    }
}
