package app.calvotra.mesh.ui.chat

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Show link preview — shared impl for showLinkPreview.

 * Guard against binding recycling
 */
internal fun MessageAdapter.MessageViewHolder.showLinkPreview(adapter: MessageAdapter, boundMsgId: String, preview: app.calvotra.mesh.ui.chat.LinkPreview, domain: String, firstUrl: String) {

    // Biztonság: ellenőrizzük, hogy ez a ViewHolder még mindig ugyanahhoz az üzenethez tartozik
    // (a RecyclerView recycling miatt a holder más üzenethez kerülhetett)
    val currentPos = bindingAdapterPosition
    // The holder is detached or awaiting layout, so the result is dropped.
    if (currentPos == RecyclerView.NO_POSITION) return
    val currentItem = adapter.getListItem(currentPos)
    // The fetch outlives binding, so apply it only if this position still holds the same message.
    if ((currentItem as? app.calvotra.mesh.ui.chat.ChatMessageItem.MessageItem)?.message?.msgId != boundMsgId) return

    linkPreviewContainer.visibility = View.VISIBLE
    // Every view sets its visibility both ways so fields from an earlier preview on a recycled
    // holder don't linger.
    if (preview.thumbnailBitmap != null) {
        linkPreviewThumbnail.visibility = View.VISIBLE
        linkPreviewThumbnail.setImageBitmap(preview.thumbnailBitmap)
    } else {
        linkPreviewThumbnail.visibility = View.GONE
    }
    if (preview.title.isNotEmpty()) {
        linkPreviewTitle.visibility = View.VISIBLE
        linkPreviewTitle.text = preview.title
    } else {
        linkPreviewTitle.visibility = View.GONE
    }
    if (preview.description.isNotEmpty()) {
        linkPreviewDescription.visibility = View.VISIBLE
        linkPreviewDescription.text = preview.description
    } else {
        linkPreviewDescription.visibility = View.GONE
    }
    linkPreviewDomain.visibility = View.VISIBLE
    linkPreviewDomain.text = domain
    // YouTube URL → beágyazott lejátszó, egyébként link
    linkPreviewContainer.setOnClickListener {
        // A YouTube preview without a video id opens as a plain link.
        if (preview.isYouTube && preview.videoId != null) {
            adapter.onYouTubeClick?.invoke(preview.videoId, firstUrl)
        } else {
            adapter.onLinkClick?.invoke(firstUrl)
        }
    }
}
