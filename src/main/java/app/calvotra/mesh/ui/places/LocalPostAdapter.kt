/*
 * Binds local posts of one kind, fixed at construction by postType, into rows. For help posts the
 * extra line shows the priority. For events it shows the date and place and the RSVP button
 * appears. Clicks are forwarded to the two callbacks the list screen supplies. ListAdapter diffs
 * new lists by post id and by data-class equality.
 */
package app.calvotra.mesh.ui.places

import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.calvotra.mesh.R

/**
 * The rows of LocalPostListActivity for one post kind ([postType], its EXTRA_POST_TYPE): a help
 * request shows its priority, an event its date, place and an RSVP button with the count.
 */
class LocalPostAdapter(
    private val postType: Int,
    private val onClick: (LocalPostItem) -> Unit,
    private val onRsvp: (LocalPostItem) -> Unit,
) : ListAdapter<LocalPostItem, LocalPostAdapter.PostViewHolder>(DIFF) {

    /**
     * Every kind uses the same row layout. The extra line and the RSVP button are shown or hidden
     * per bind.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        PostViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_local_post, parent, false))

    /**
     * getItem reads from the list last submitted to the ListAdapter.
     */
    override fun onBindViewHolder(holder: PostViewHolder, position: Int) = holder.bind(getItem(position))

    inner class PostViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val title: TextView = view.findViewById(R.id.tvPostTitle)
        private val meta: TextView = view.findViewById(R.id.tvPostMeta)
        private val content: TextView = view.findViewById(R.id.tvPostContent)
        private val extra: TextView = view.findViewById(R.id.tvPostExtra)
        private val rsvp: Button = view.findViewById(R.id.btnRsvp)

        fun bind(item: LocalPostItem) {
            val ctx = itemView.context
            // Uses the device's own date and time formats, joined by a space.
            fun dateTime(ms: Long) = DateFormat.getDateFormat(ctx).format(ms) + " " + DateFormat.getTimeFormat(ctx).format(ms)
            title.text = item.title
            meta.text = "${item.poster} · ${dateTime(item.createdAt)}"
            content.text = item.content
            // For help posts, priority 0 gives no extra line, 1 gives "important" and 2 or more
            // gives "urgent". For events, the date and the non-blank place are joined with " · ".
            // Other kinds get an empty string.
            val extraText = when {
                postType == LocalPostListActivity.TYPE_HELP && item.priority == 1 -> ctx.getString(R.string.priority_important)
                postType == LocalPostListActivity.TYPE_HELP && item.priority >= 2 -> ctx.getString(R.string.priority_urgent)
                postType == LocalPostListActivity.TYPE_EVENTS ->
                    listOf(dateTime(item.eventDate), item.eventLocation)
                        .filter { it.isNotBlank() }.joinToString(" · ")
                else -> ""
            }
            extra.text = extraText
            // Recycled rows must reset visibility on every bind, or a row could keep a previous
            // post's state. An empty extra text hides the line.
            extra.visibility = if (extraText.isEmpty()) View.GONE else View.VISIBLE
            rsvp.visibility = if (postType == LocalPostListActivity.TYPE_EVENTS) View.VISIBLE else View.GONE
            // The count text is set even for kinds where the button is hidden.
            rsvp.text = ctx.getString(R.string.places_event_rsvp, item.rsvpCount)
            // Listeners are replaced on each bind, so a recycled row reports the item it now
            // shows.
            rsvp.setOnClickListener { onRsvp(item) }
            itemView.setOnClickListener { onClick(item) }
        }
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<LocalPostItem>() {
            // The same id means the same row, so a changed post is updated in place rather than
            // removed and re-added.
            override fun areItemsTheSame(old: LocalPostItem, new: LocalPostItem) = old.id == new.id
            // Data-class equality compares every field. Any change, such as a new rsvpCount,
            // rebinds the row.
            override fun areContentsTheSame(old: LocalPostItem, new: LocalPostItem) = old == new
        }
    }
}
