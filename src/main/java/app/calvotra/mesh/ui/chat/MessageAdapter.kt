/*
 * Turns a chat's message list into RecyclerView rows and draws each message bubble. submitMessages
 * walks the messages in the order given and builds the rows: date headers, at most one unread
 * divider, plain messages and album groups. Vote and PTT messages get no row; their votes go into
 * a poll tally instead. MessageViewHolder.bind resets a recycled row and then fills one content
 * branch (transfer placeholder, album grid, audio, image, video, file or text). It then adds the
 * time, metadata, status, alignment and action buttons. The rows read shared adapter state: the
 * selection set, the playing message id and holder, the highlight id, the reply index and the poll
 * tally. Taps are reported through the constructor callbacks and the settable handlers.
 */
package app.calvotra.mesh.ui.chat

import android.graphics.Bitmap
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.calvotra.mesh.R
import app.calvotra.mesh.crypto.SecurePrefs
import app.calvotra.mesh.data.entity.MessageEntity
import app.calvotra.mesh.data.entity.MessageStatus
import app.calvotra.mesh.ui.common.AvatarStatusHelper
import app.calvotra.mesh.ui.theme.ThemeManager
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.LinkedHashSet
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.osmdroid.views.MapView

/**
 * Every constructor callback defaults to a no-op, and the two nullable ones default to null, so a
 * host wires only what it needs. The rows report taps through these callbacks rather than acting
 * on the message. The exceptions are the external map link and the toasts, which the row starts
 * itself.
 */
class MessageAdapter(
    private val onLongClick: (MessageEntity) -> Unit = {},
    private val onPlayAudio: (File, MessageEntity) -> Unit = { _, _ -> },
    private val onStopAudio: () -> Unit = {},
    private val onInfoClick: (MessageEntity) -> Unit = {},
    private val onLocationClick: (lat: Double, lng: Double) -> Unit = { _, _ -> },
    private val onAvatarClick: (Bitmap?) -> Unit = {},
    private val onMessageClick: (MessageEntity) -> Unit = {},
    private val onFileClick: (MessageEntity) -> Unit = {},
    val onYouTubeClick: ((videoId: String, title: String) -> Unit)? = null,
    val onLinkClick: ((url: String) -> Unit)? = null,
    private val onReactionClick: (MessageEntity, View) -> Unit = { _, _ -> },
    private val onFullscreenImage: (MessageEntity) -> Unit = {},
    private val onFullscreenVideo: (MessageEntity, List<MessageEntity>) -> Unit = { _, _ -> },
    private val onMediaLongClick: (MessageEntity) -> Unit = {},
    private val onLoginConfirm: (MessageEntity, Boolean) -> Unit = { _, _ -> },
    private val onPermissionApprove: (MessageEntity) -> Unit = {},
    private val onPermissionReject: (MessageEntity) -> Unit = {},
    private val onVerifyApprove: (MessageEntity) -> Unit = {},
    private val onVerifyReject: (MessageEntity) -> Unit = {},
    private val onGroupRequest: (MessageEntity, Boolean) -> Unit = { _, _ -> },
    private val onPttRequest: (MessageEntity, Boolean) -> Unit = { _, _ -> },
    private val onCallLogClick: (MessageEntity) -> Unit = {}
) : ListAdapter<ChatMessageItem, RecyclerView.ViewHolder>(DIFF_CALLBACK) {

    // onCreateViewHolder inflates the same item_message layout and MessageViewHolder for
    // TYPE_TEXT, TYPE_AUDIO and TYPE_IMAGE. These three values only keep separate recycling pools,
    // so an audio row is normally reused for another audio message.
    companion object {
        private const val TYPE_TEXT = 0
        private const val TYPE_AUDIO = 1
        private const val TYPE_DATE = 2
        private const val TYPE_IMAGE = 3
        private const val TYPE_UNREAD = 4

        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<ChatMessageItem>() {
            // Message rows are the same item when their msgId matches, and date headers when their
            // timestamp matches. Any two unread dividers count as one item. Rows of different
            // kinds never match, so DiffUtil treats a kind change as a remove plus an insert.
            override fun areItemsTheSame(old: ChatMessageItem, new: ChatMessageItem): Boolean {
                return when {
                    old is ChatMessageItem.MessageItem && new is ChatMessageItem.MessageItem ->
                        old.message.msgId == new.message.msgId
                    // A header carries the timestamp of the first message of its day. If an
                    // earlier message of that day shows up, the header gets a new timestamp and
                    // DiffUtil sees it as a different item.
                    old is ChatMessageItem.DateHeader && new is ChatMessageItem.DateHeader ->
                        old.timestamp == new.timestamp
                    old is ChatMessageItem.UnreadDivider && new is ChatMessageItem.UnreadDivider ->
                        true
                    else -> false
                }
            }

            override fun areContentsTheSame(old: ChatMessageItem, new: ChatMessageItem): Boolean {
                // Relies on the equals of ChatMessageItem, so whatever that equality covers
                // decides when a row is bound again after a submit.
                return old == new
            }
        }

        /** Short one-line preview of a message, used in reply quotes. */
        fun quoteSnippet(msg: MessageEntity): String {
            // Text wins over attachments. For a „quote” reply only the reply part is used, cut to
            // its first line and 120 characters. Example: "„hi” thanks\nmore" splits into ("hi",
            // "thanks\nmore"), and the snippet is "thanks".
            if (msg.text.isNotEmpty()) {
                val body = parseQuoteAndReply(msg.text)?.second ?: msg.text
                return body.lines().first().take(120)
            }
            // With empty text, a file name gets a clip prefix and an audio path gives a note
            // glyph. A message with neither gives an empty string, so the quote line is blank.
            return when {
                msg.fileName != null -> "📎 ${msg.fileName ?: ""}"
                msg.audioPath != null -> "🎵"
                else -> ""
            }
        }

        /** Splits a „quote” reply text into (quote, reply); null if the text has no quote. */
        fun parseQuoteAndReply(text: String): Pair<String, String>? {
            // The text must start with the opening mark. The first closing mark ends the quote, so
            // a quote that itself contains a closing mark is cut there.
            if (!text.startsWith("„")) return null
            val end = text.indexOf("”")
            if (end < 0) return null
            // Example: "„abc” ok" has its closing mark at index 4, so the quote is substring(1, 4)
            // = "abc" and the reply is " ok" trimmed to "ok".
            return Pair(text.substring(1, end).trim(), text.substring(end + 1).trim())
        }

        /** Parses "LOCATION:lat,lng" or "LIVE_LOCATION:lat,lng,..." into coordinates. */
        fun parseLocationCoords(text: String): Pair<Double, Double>? {
            // A plain location needs exactly two comma-separated fields. A live one needs at least
            // two, and the fields after the second are ignored here. A non-numeric field throws
            // NumberFormatException, which is caught and gives null. Example: "LOCATION:47.5,19.0"
            // gives (47.5, 19.0), while "LOCATION:47.5,19.0,3" gives null.
            return try {
                when {
                    text.startsWith("LOCATION:") -> {
                        val parts = text.removePrefix("LOCATION:").split(",")
                        if (parts.size != 2) return null
                        Pair(parts[0].toDouble(), parts[1].toDouble())
                    }
                    text.startsWith("LIVE_LOCATION:") -> {
                        val parts = text.removePrefix("LIVE_LOCATION:").split(",")
                        if (parts.size < 2) return null
                        Pair(parts[0].toDouble(), parts[1].toDouble())
                    }
                    else -> null
                }
            } catch (_: Exception) { null }
        }

        /** Remaining seconds of a live location share, or 0 if expired / not a live location. */
        fun parseLiveLocationExpiry(text: String): Long {
            // The third live-location field is read as an absolute end time in epoch milliseconds.
            // The time left is converted to whole seconds and floored at 0. Example: an end 90 500
            // ms after now gives 90. A missing or non-numeric field gives 0.
            return try {
                if (!text.startsWith("LIVE_LOCATION:")) return 0L
                val parts = text.removePrefix("LIVE_LOCATION:").split(",")
                if (parts.size < 3) return 0L
                val remaining = parts[2].toLong() - System.currentTimeMillis()
                if (remaining > 0L) remaining / 1000 else 0L
            } catch (_: Exception) { 0L }
        }
    }

    // playingMsgId is the playback state that survives recycling. currentlyPlayingHolder is only
    // the row that shows that message right now, and bind sets or clears it again each time.
    private var currentlyPlayingHolder: MessageViewHolder? = null
    private var playingMsgId: String? = null

    /** Message currently highlighted (cleared automatically after 3 seconds). */
    private var highlightMsgId: String? = null
    // The pending clear task is kept so a new highlight can cancel the old timer before starting
    // its own.
    private var highlightRunnable: Runnable? = null
    private val highlightHandler = android.os.Handler(android.os.Looper.getMainLooper())

    // ── Selection mode ─────────────────────────────────
    private val selectedIds = LinkedHashSet<String>()
    // Selection mode exists exactly while the set is non-empty. Removing the last id therefore
    // ends selection mode, and taps go back to normal handling.
    val selectionActive: Boolean get() = selectedIds.isNotEmpty()
    /** Called whenever the selection set changes, with the number of selected messages. */
    var onSelectionChanged: ((Int) -> Unit)? = null

    // Rebinds only the toggled row, so its tint is redrawn from selectedIds. The listener then
    // gets the new count, and 0 means selection mode has ended.
    fun toggleSelection(msgId: String) {
        if (selectedIds.contains(msgId)) selectedIds.remove(msgId) else selectedIds.add(msgId)
        findMessagePosition(msgId).takeIf { it >= 0 }?.let { notifyItemChanged(it) }
        onSelectionChanged?.invoke(selectedIds.size)
    }

    fun clearSelection() {
        // The ids are copied before clearing, because the rows must be rebound after the set is
        // empty so bind draws them unselected.
        val toClear = selectedIds.toList()
        selectedIds.clear()
        toClear.forEach { id -> findMessagePosition(id).takeIf { it >= 0 }?.let { notifyItemChanged(it) } }
        onSelectionChanged?.invoke(0)
    }

    // The result follows the display order of currentList, not the order of selection. An album
    // row is matched by its first member's msgId only, so the other album members are never
    // returned.
    fun getSelectedMessages(): List<MessageEntity> =
        currentList.mapNotNull { item ->
            (item as? ChatMessageItem.MessageItem)?.message?.takeIf { selectedIds.contains(it.msgId) }
        }

    // Pause uses one fixed colour for theme id 1 and another for every other theme. Play takes its
    // colour from the outgoing-bubble text attribute.
    private fun setPlayIcon(button: android.widget.Button, playing: Boolean) {
        if (playing) {
            button.text = "⏸︎"
            button.setTextColor(if (ThemeManager.getActiveThemeId(button.context) == 1) 0xFFFFFFFF.toInt() else 0xFF000000.toInt())
        } else {
            button.text = "▶"
            val tv = android.util.TypedValue()
            button.context.theme.resolveAttribute(R.attr.calvotraBubbleOutgoingText, tv, true)
            button.setTextColor(tv.data)
        }
    }

    /** Returns the list position of the message with [msgId], or -1 if not found. */
    fun findMessagePosition(msgId: String): Int {
        // A linear scan over the current rows, and it can only match message rows. Album members
        // other than the first are not rows, so their position is -1.
        for (i in 0 until itemCount) {
            val item = getItem(i)
            if (item is ChatMessageItem.MessageItem && item.message.msgId == msgId) return i
        }
        return -1
    }

    // Returns null instead of throwing for an out-of-range position.
    fun getListItem(position: Int): ChatMessageItem? = if (position in 0 until itemCount) getItem(position) else null

    fun highlightMessage(msgId: String) {
        highlightMsgId = msgId
        notifyItemChanged(findMessagePosition(msgId))
        highlightRunnable?.let { highlightHandler.removeCallbacks(it) }
        // When the timer fires, the position is looked up again, because rows may have moved
        // during the 3000 ms. Example: if two rows were inserted above, the row that was at 10 is
        // now at 12.
        val r = Runnable { highlightMsgId = null; val pos = findMessagePosition(msgId); if (pos >= 0) notifyItemChanged(pos) }
        highlightRunnable = r
        highlightHandler.postDelayed(r, 3000)
    }

    override fun getItemViewType(position: Int): Int {
        // Audio wins: any message with an audioPath is TYPE_AUDIO whatever its type. A FILE
        // becomes TYPE_IMAGE by image MIME type. It becomes TYPE_AUDIO by audio MIME type or a
        // lowercase audio file extension, and the extension match is case-sensitive.
        return when (val item = getItem(position)) {
            is ChatMessageItem.UnreadDivider -> TYPE_UNREAD
            is ChatMessageItem.DateHeader -> TYPE_DATE
            is ChatMessageItem.MessageItem -> {
                val msg = item.message
                when {
                    msg.audioPath != null -> TYPE_AUDIO
                    msg.messageType == "FILE" && msg.fileMimeType?.startsWith("image/") == true -> TYPE_IMAGE
                    msg.messageType == "FILE" && (
                        msg.fileMimeType?.startsWith("audio/") == true ||
                        (msg.fileName?.let { n -> listOf(".aac", ".m4a", ".mp3", ".wav", ".ogg").any { n.endsWith(it) } } == true)
                    ) -> TYPE_AUDIO
                    else -> TYPE_TEXT
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_DATE -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_date_header, parent, false)
                DateHeaderViewHolder(view)
            }
            TYPE_UNREAD -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_unread_divider, parent, false)
                UnreadDividerViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_message, parent, false)
                MessageViewHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The casts rely on getItemViewType and onCreateViewHolder mapping headers and dividers to
        // their own holders and every message to a MessageViewHolder.
        when (val item = getItem(position)) {
            is ChatMessageItem.UnreadDivider -> { /* No data to bind */ }
            is ChatMessageItem.DateHeader -> {
                (holder as DateHeaderViewHolder).bind(item)
            }
            is ChatMessageItem.MessageItem -> {
                val msgHolder = holder as MessageViewHolder
                msgHolder.bind(
                    msg = item.message,
                    timeFormat = timeFormat,
                    onPlayAudio = onPlayAudio,
                    onStopAudio = onStopAudio,
                    onLongClick = onLongClick,
                    onInfoClick = onInfoClick,
                    onLocationClick = onLocationClick,
                    onAvatarClick = onAvatarClick,
                    onMessageClick = onMessageClick,
                    scope = adapterScope,
                    onFileClick = onFileClick,
                    albumItems = item.albumItems,
                    onFullscreenVideo = onFullscreenVideo,
                    onReactionClick = onReactionClick,
                    onFullscreenImage = onFullscreenImage,
                    onMediaLongClick = onMediaLongClick
                )
            }
        }
    }

    /**
     * Összegyűjti az input üzeneteket dátum-fejlécekkel és album csoportosítással.
     * Egy albumhoz tartozó sorok egyetlen ChatMessageItem.MessageItem-re mapelnek.
     */
    fun submitMessages(messages: List<MessageEntity>, context: android.content.Context, firstUnreadMsgId: String? = null, onComplete: Runnable? = null) {

        // Indexed from the full input, including votes, PTT messages and every album member, so a
        // reply can quote any of them. With duplicate msgIds the later message wins.
        messageIndex = messages.associateBy { it.msgId }
        // Maps pollId to senderId to the option index. A later vote from the same sender
        // overwrites the earlier one, so with chronological input the latest vote counts. Example:
        // A votes 0, then 2, and B votes 2; the poll maps to {A: 2, B: 2}.
        val votes = mutableMapOf<String, MutableMap<String, Int>>()
        for (m in messages) {
            val vote = PollProtocol.parseVote(m.text) ?: continue
            votes.getOrPut(vote.pollId) { mutableMapOf() }[m.senderId] = vote.optionIndex
        }
        val votesChanged = votes != pollVotes
        // Assigned before the notify below, because the rebound poll rows read pollVotes for their
        // counts.
        pollVotes = votes
        // A vote changes no row of the list, so the poll bubbles shown are drawn again with the new counts.
        if (votesChanged) currentList.forEachIndexed { i, item -> if (item is ChatMessageItem.MessageItem && PollProtocol.isPoll(item.message.text)) notifyItemChanged(i) }

        val result = mutableListOf<ChatMessageItem>()
        var lastDate: Calendar? = null
        val processedAlbumIds = mutableSetOf<String>()
        var unreadDividerInserted = false

        for (msg in messages) {
            // Poll-szavazatok nem kapnak külön buborékot (a pollVotes map tárolja őket)
            if (PollProtocol.isVote(msg.text)) continue
            // PTT üzenetek nem kapnak buborékot
            if ((msg.fileName?.startsWith("PTT_") == true) || msg.text.startsWith("PTT_")) continue
            // Uses the device's default time zone, so day boundaries follow local time.
            val msgCal = Calendar.getInstance().apply { timeInMillis = msg.timestamp }

            // Dátum-fejléc beszúrása ha napváltás
            if (lastDate == null ||
                msgCal.get(Calendar.YEAR) != lastDate.get(Calendar.YEAR) ||
                msgCal.get(Calendar.DAY_OF_YEAR) != lastDate.get(Calendar.DAY_OF_YEAR)
            ) {
                // "Today" and "yesterday" are worked out when the list is submitted. After
                // midnight the text changes only at the next submit, which DiffUtil then sees as
                // changed contents.
                result.add(
                    ChatMessageItem.DateHeader(
                        dateText = formatDate(msg.timestamp, context),
                        timestamp = msg.timestamp
                    )
                )
                lastDate = msgCal
            }

            // Olvasatlan-üzenet divider beszúrása az első olvasatlan üzenet elé
            if (!unreadDividerInserted && firstUnreadMsgId != null && msg.msgId == firstUnreadMsgId) {
                result.add(ChatMessageItem.UnreadDivider)
                unreadDividerInserted = true
            }

            // Album csoportosítás
            val albumId = msg.albumId
            // An empty albumId counts as no album.
            if (!albumId.isNullOrEmpty()) {
                if (albumId in processedAlbumIds) continue // az album elemei már az első elemnél bekerültek
                processedAlbumIds.add(albumId)
                // Members are collected from the whole input, whatever their position, so a member
                // from a later day still sits under its first member's date header.
                val items = messages.filter { it.albumId == albumId }
                // The first member becomes the row's message, and the member list includes it. An
                // album with one member gets a one-item list, which bind draws as a single message
                // because it needs more than one.
                result.add(ChatMessageItem.MessageItem(msg, items))
            } else {
                result.add(ChatMessageItem.MessageItem(msg))
            }
        }

        // ListAdapter diffs off the main thread and runs onComplete once the new list is
        // committed, so a caller that scrolls should do it in onComplete.
        submitList(result, onComplete)
    }

    // Captures the locale when the adapter is built.
    private val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
    var mySystemId: String? = null
    var peerDisplayName: String? = null
    var isGroupChat: Boolean = false
    // These have no notifying setter, so a change shows on a row only at its next bind.
    var senderVersions: Map<String, String> = emptyMap()
    var senderNames: Map<String, String> = emptyMap()
        set(value) { field = value; notifyDataSetChanged() }
    private var messageIndex: Map<String, MessageEntity> = emptyMap()
    private var pollVotes: Map<String, Map<String, Int>> = emptyMap()

    /** Called when a reply quote is tapped, with the quoted message. */
    var onQuoteClick: ((MessageEntity) -> Unit)? = null

    /** Called when a poll option is tapped, with the poll message and the option index. */
    var onPollVote: ((MessageEntity, Int) -> Unit)? = null

    /**
     * Called with the action picked from a long-pressed bubble's actions list; when set, a long
     * press opens that list here (MessageViewHolderLongClickListener) instead of calling onLongClick.
     */
    var onMessageAction: ((MessageEntity, MessageContextMenuHelper.MessageOption) -> Unit)? = null

    private fun formatDate(timestamp: Long, context: android.content.Context): String {
        // Today and yesterday are checked as year plus day-of-year against fresh calendars.
        // Subtracting one day rolls the year, so a Dec 31 message seen on Jan 1 is still
        // "yesterday". Any other day gets the full dateFormat.
        val msgCal = Calendar.getInstance().apply { timeInMillis = timestamp }
        val today = Calendar.getInstance()
        val yesterday = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -1) }
        return when {
            msgCal.get(Calendar.YEAR) == today.get(Calendar.YEAR) &&
                msgCal.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR) ->
                context.getString(R.string.date_today)
            msgCal.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR) &&
                msgCal.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR) ->
                context.getString(R.string.date_yesterday)
            else -> dateFormat.format(Date(timestamp))
        }
    }

    // Only resets the row and the adapter fields; it does not call onStopAudio. The row gets its
    // static duration text back.
    fun stopCurrentAudio() {
        currentlyPlayingHolder?.let { holder ->
            holder.isAudioPlaying = false
            setPlayIcon(holder.buttonPlayAudio, false)
            holder.restoreDurationText()
        }
        currentlyPlayingHolder = null
        playingMsgId = null
    }

    fun updatePlaybackProgress(seconds: Int, totalDuration: Int) {
        // Dropped when no row shows the playing message, for example after it was scrolled off and
        // its holder rebound to another message.
        currentlyPlayingHolder?.updatePlaybackTime(seconds, totalDuration)
    }

    
    // Rebinds every row without diffing. This picks up fields that have no notifying setter, such
    // as mySystemId, senderVersions or isGroupChat.
    suspend fun refreshMessages() {
        // Just refresh the adapter display
        notifyDataSetChanged()
    }

    // Day pattern with month names in the default locale, used for days other than today and
    // yesterday.
    private val dateFormat = SimpleDateFormat("yyyy. MMMM d.", Locale.getDefault())
    private val todayFormat = SimpleDateFormat("yyyy. MMMM d.", Locale.getDefault())

    // Coroutine scope for async operations (decryption, file loading, etc.)
    private val adapterScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Cancels every pending media decode, avatar load and link preview started through this
        // scope.
        adapterScope.cancel()
    }

    class DateHeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val textDate: TextView = view.findViewById(R.id.text_date_header)

        fun bind(item: ChatMessageItem.DateHeader) {
            textDate.text = item.dateText
        }
    }

    class UnreadDividerViewHolder(view: View) : RecyclerView.ViewHolder(view)

    // Inner so that bind can read the adapter's selection set, playback fields, highlight id,
    // reply index, poll tally and callbacks.
    inner class MessageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        // ── Quote views (may not exist in older layouts; safe fallback) ──
        private val quoteContainer: LinearLayout? = try { view.findViewById(R.id.quote_container) } catch (_: Exception) { null }
        private val quoteText: TextView? = try { view.findViewById(R.id.quote_text) } catch (_: Exception) { null }
        private val quoteAuthor: TextView? = try { view.findViewById(R.id.quote_author) } catch (_: Exception) { null }

        // ── Poll rendering (programmatic, same pattern as quote) ──
        private val pollContainer: LinearLayout? = try { view.findViewById(R.id.poll_container) } catch (_: Exception) { null }
        private val textPollQuestion: TextView? = try { view.findViewById(R.id.text_poll_question) } catch (_: Exception) { null }
        private val layoutPollOptions: LinearLayout? = try { view.findViewById(R.id.layout_poll_options) } catch (_: Exception) { null }
        private val textPollInfo: TextView? = try { view.findViewById(R.id.text_poll_info) } catch (_: Exception) { null }

        // ── Sender version view (may not exist in older layouts) ──
        private val textSenderVersion: TextView? = try { view.findViewById(R.id.text_sender_version) } catch (_: Exception) { null }

        // ── Sender name view (group chats) ──
        private val textSenderName: TextView? = try { view.findViewById(R.id.text_sender_name) } catch (_: Exception) { null }

        private val textMessageMetadata: TextView = view.findViewById(R.id.text_message_metadata)

        private val textMessage: TextView = view.findViewById(R.id.text_message)
        private val textTime: TextView = view.findViewById(R.id.text_time)
        private val textStatus: TextView = view.findViewById(R.id.text_status)
        private val imageStatus: ImageView = view.findViewById(R.id.image_status)
        private val buttonInfo: ImageView = view.findViewById(R.id.button_info)

        private val textReactions: TextView? = try { view.findViewById(R.id.text_reactions) } catch (_: Exception) { null }
        private val reactionParticipantsScroll: View = view.findViewById(R.id.reaction_participants_scroll)
        private val reactionParticipants: LinearLayout = view.findViewById(R.id.reaction_participants)
        private val timestampRow: LinearLayout? = try { view.findViewById(R.id.timestamp_row) } catch (_: Exception) { null }
        private val layoutLoginActions: LinearLayout? = try { view.findViewById(R.id.layout_login_actions) } catch (_: Exception) { null }
        private val btnLoginYes: android.widget.Button? = try { view.findViewById(R.id.btn_login_yes) } catch (_: Exception) { null }
        private val btnLoginNo: android.widget.Button? = try { view.findViewById(R.id.btn_login_no) } catch (_: Exception) { null }

        // Audio views
        private val bubbleContainer: LinearLayout = view.findViewById(R.id.bubble_container)
        private val bubbleWrapper: android.widget.FrameLayout = view.findViewById(R.id.bubble_wrapper)
        private val bubbleInner: LinearLayout = view.findViewById(R.id.bubble_inner)
        private val bubbleProgress: BubbleProgressView = view.findViewById(R.id.bubble_progress)
        /**
         * Public because stopCurrentAudio and other rows' play handlers reset this button's icon
         * from outside the holder.
         */
        val buttonPlayAudio: android.widget.Button = view.findViewById(R.id.button_play_audio)
        private val textAudioDuration: TextView = view.findViewById(R.id.text_audio_duration)
        private val audioContainer: LinearLayout = view.findViewById(R.id.audio_container)
        internal val imageMedia: ImageView = view.findViewById(R.id.image_media)
        private val listVisual: androidx.recyclerview.widget.RecyclerView? = try { view.findViewById(R.id.album_grid) } catch (_: Exception) { null }

        // File message views
        internal val fileContainer: LinearLayout = view.findViewById(R.id.file_container)
        internal val textFileName: TextView = view.findViewById(R.id.text_file_name)
        internal val textFileSize: TextView = view.findViewById(R.id.text_file_size)
        private val fileProgressSpinner: ProgressBar? = try { view.findViewById(R.id.file_progress_spinner) } catch (_: Exception) { null }
        private val iconFile: ImageView = view.findViewById(R.id.icon_file)

        // Link preview views
        internal val linkPreviewContainer: LinearLayout = view.findViewById(R.id.link_preview_container)
        internal val linkPreviewThumbnail: ImageView = view.findViewById(R.id.link_preview_thumbnail)
        internal val linkPreviewTitle: TextView = view.findViewById(R.id.link_preview_title)
        internal val linkPreviewDescription: TextView = view.findViewById(R.id.link_preview_description)
        internal val linkPreviewDomain: TextView = view.findViewById(R.id.link_preview_domain)

        private val linkButtonContainer: LinearLayout? = try { view.findViewById(R.id.link_button_container) } catch (_: Exception) { null }

        // Location sharing views
        private val mapPreviewContainer: android.widget.FrameLayout? = try { view.findViewById(R.id.map_preview_container) } catch (_: Exception) { null }
        private val mapPreview: MapView? = try { view.findViewById(R.id.map_preview) } catch (_: Exception) { null }
        private val linkButtonDomain: TextView? = try { view.findViewById(R.id.link_button_domain) } catch (_: Exception) { null }

        /**
         * Bind recomputes this from playingMsgId, so a reused holder never keeps another message's
         * playing flag.
         */
        var isAudioPlaying = false

        /**
         * These keep the text that restoreDurationText puts back after playback, and whether the
         * voicemail prefix applies while playing.
         */
        private var savedDurationText: String = ""
        private var savedDurationSec: Int = 0
        private var savedIsVoicemail = false

        internal val imageAvatar: ImageView? = try { view.findViewById(R.id.image_avatar) } catch (_: Exception) { null }

        internal var onAvatarClick: ((Bitmap?) -> Unit)? = null

        // The image or video decode and the avatar load started by the last bind; a new bind
        // cancels them.
        private var mediaJob: Job? = null
        private var avatarJob: Job? = null

        fun bind(
            msg: MessageEntity,
            timeFormat: SimpleDateFormat,
            onPlayAudio: (File, MessageEntity) -> Unit,
            onStopAudio: () -> Unit,
            onLongClick: (MessageEntity) -> Unit,
            onInfoClick: (MessageEntity) -> Unit,
            onLocationClick: (Double, Double) -> Unit,
            onAvatarClick: (Bitmap?) -> Unit,
            onMessageClick: (MessageEntity) -> Unit,
            scope: CoroutineScope,
            onFileClick: (MessageEntity) -> Unit = {},
            albumItems: List<MessageEntity> = emptyList(),
            onFullscreenVideo: (MessageEntity, List<MessageEntity>) -> Unit = { _, _ -> },
            onReactionClick: (MessageEntity, View) -> Unit = { _, _ -> },
            onFullscreenImage: (MessageEntity) -> Unit = {},
            onMediaLongClick: (MessageEntity) -> Unit = {}
        ) {
            this.onAvatarClick = onAvatarClick
            val isLocation = msg.text.startsWith("LOCATION:") || msg.text.startsWith("LIVE_LOCATION:")
            // Reset state from previous bind
            mediaJob?.cancel()
            avatarJob?.cancel()
            // These three sections are re-shown only by some branches. Without hiding them here, a
            // recycled row would keep the previous message's map, poll or quote.
            mapPreviewContainer?.visibility = View.GONE
            pollContainer?.visibility = View.GONE
            quoteContainer?.visibility = View.GONE
            // Playback state follows the message, not the recycled row
            isAudioPlaying = playingMsgId == msg.msgId
            // If this row now shows the playing message it becomes the tracked holder. If it was
            // the tracked holder but now shows another message it is dropped, so progress updates
            // cannot write into the wrong message.
            if (isAudioPlaying) currentlyPlayingHolder = this@MessageViewHolder
            else if (currentlyPlayingHolder === this@MessageViewHolder) currentlyPlayingHolder = null
            // Only the location rendering and the final linkify step set a movement method again.
            textMessage.movementMethod = null
            // Click handlers
            val isFileMsg = msg.messageType == "FILE"
            val clickHandler: View.OnClickListener = if (isLocation) {
                val coords = parseLocationCoords(msg.text)
                if (coords != null) View.OnClickListener { onLocationClick(coords.first, coords.second) }
                else View.OnClickListener { onMessageClick(msg) }
            } else {
                View.OnClickListener { onMessageClick(msg) }
            }

            // Call-log bubbles get their own tap handling, no long press, no reaction popup, no
            // metadata line and no sender name.
            val isCallLog = msg.messageType?.startsWith("CALL_LOG_") == true

            // ── Selection highlight (primary color overlay) ─────────────────
            if (selectedIds.contains(msg.msgId)) {
                val tv = android.util.TypedValue()
                itemView.context.theme.resolveAttribute(R.attr.calvotraPrimary, tv, true)
                // Keeps the RGB of the theme primary and replaces its alpha with 0x33 (51 of 255).
                // Example: 0xFF1E88E5 becomes 0x331E88E5.
                val tint = (tv.data and 0x00FFFFFF) or 0x33000000   // 20% alpha overlay
                itemView.setBackgroundColor(tint)
            } else {
                itemView.setBackgroundColor(android.graphics.Color.TRANSPARENT)
            }

            // A bubbleInner kapja a kattintás és a hosszú nyomás kezelőit.
            bubbleInner.isClickable = true
            bubbleInner.isLongClickable = true
            // Selection mode takes every tap, even on call logs. Outside it, a location opens its
            // coordinates, or falls back to onMessageClick when they can't be parsed.
            bubbleInner.setOnClickListener {
                if (selectionActive) toggleSelection(msg.msgId)
                // Call-log bubble → call log callback
                else if (isCallLog) onCallLogClick(msg)
                else when {
                    isLocation -> {
                        val coords = parseLocationCoords(msg.text)
                        if (coords != null) onLocationClick(coords.first, coords.second)
                        else onMessageClick(msg)
                    }
                    else -> onMessageClick(msg)
                }
            }
            bubbleInner.setOnLongClickListener {
                // Checked in order: selection toggle, call log (consumed with no action), image
                // with a path, video with a path, then the action list or onLongClick. The image
                // and video checks do not test whether the file exists.
                if (selectionActive) { toggleSelection(msg.msgId); true }
                else if (isCallLog) true   // suppress long-click on call-log bubbles
                else if (msg.messageType == "FILE" && msg.filePath != null &&
                    msg.fileMimeType?.startsWith("image/") == true) {
                    onFullscreenImage(msg); true
                } else if (msg.messageType == "FILE" && msg.filePath != null && (
                    msg.fileMimeType?.startsWith("video/") == true ||
                    listOf(".mp4", ".mkv", ".avi", ".mov").any { msg.fileName?.endsWith(it) == true })) {
                    // Video → mindig onFullscreenVideo (nem onLongClick)
                    val videoItems = if (albumItems.size > 1) albumItems.filter {
                        it.fileMimeType?.startsWith("video/") == true ||
                        listOf(".mp4", ".mkv", ".avi", ".mov").any { e -> it.fileName?.endsWith(e) == true }
                    } else listOf(msg)
                    onFullscreenVideo(msg, videoItems); true
                } else {
                    val onAction = onMessageAction
                    if (onAction != null) {
                        // A new listener is built on each long press from the options for this
                        // message. Its return value is what this long-click handler returns.
                        MessageViewHolderLongClickListener(this@MessageAdapter, msg, msg.isOutgoing, { toggleSelection(it.msgId) },
                            MessageContextMenuHelper.optionsFor(msg), onAction, {}).onLongClick(it)
                    } else {
                        onLongClick(msg); true
                    }
                }
            }
            // A médiaelem nem kap saját kattintást
            imageMedia.isClickable = false
            imageMedia.isFocusable = false
            // Bubble nem kap sajátos click/longclick handlert — minden event a bubbleInner-re megy
            itemView.setOnClickListener(null)
            itemView.isClickable = false
            textMessage.setOnClickListener(null)
            textMessage.isClickable = false

            // Időbélyeg-sor → reakció popup
            timestampRow?.setOnClickListener { v ->
                if (!isLocation && !isCallLog) onReactionClick(msg, v)
            }
            textMessage.isLongClickable = false
            textMessage.setOnLongClickListener(null)
            itemView.setOnLongClickListener(null)
            itemView.isLongClickable = false

            // Determine message type
            val hasAudio = msg.audioPath != null
            val hasFile = msg.messageType == "FILE"
            val isVerifyConfirm = msg.messageType?.startsWith("VERIFY_CONFIRM") == true
            val isImageFile = hasFile && (msg.fileMimeType ?: "").startsWith("image/")
            // This video extension list is longer than the one the long-press handler uses.
            val isVideoFile = hasFile && ((msg.fileMimeType ?: "").startsWith("video/") ||
                    listOf(".mp4", ".mkv", ".avi", ".mov", ".webm", ".3gp").any { msg.fileName?.endsWith(it) == true })
            val isFileAudio = hasFile && ((msg.fileMimeType ?: "").startsWith("audio/") ||
                    listOf(".aac", ".m4a", ".mp3", ".wav", ".ogg").any { msg.fileName?.endsWith(it) == true })

            // Hide all optional views initially
            imageMedia.visibility = View.GONE
            listVisual?.visibility = View.GONE
            fileContainer.visibility = View.GONE
            linkPreviewContainer.visibility = View.GONE
            linkButtonContainer?.visibility = View.GONE
            fileProgressSpinner?.visibility = View.GONE
            iconFile.visibility = View.VISIBLE
            audioContainer.visibility = View.GONE
            buttonPlayAudio.visibility = View.GONE
            textAudioDuration.visibility = View.GONE

            // Média üzenetnél nincs minimális szélesség, és kisebb a padding.
            val hasMediaMsg = isImageFile || isVideoFile
            val d = itemView.resources.displayMetrics.density
            // Example at density 2.0: a text bubble gets a 440 px minimum width and 24 px by 4 px
            // padding. A media bubble has no minimum width and 10 px padding on every side.
            bubbleInner.minimumWidth = if (hasMediaMsg) 0 else (220 * d).toInt()
            val padH = ((if (hasMediaMsg) 5f else 12f) * d).toInt()
            val padV = ((if (hasMediaMsg) 5 else 2) * d).toInt()
            bubbleInner.setPadding(padH, padV, padH, padV)

            // Bubble progress pontos visszaállítás recycle után
            val isFileInFlight = hasFile && msg.fileTotalChunks > 0 && msg.fileChunksReceived < msg.fileTotalChunks
            val isFileReceiving = hasFile && !msg.isOutgoing && (msg.filePath == null || !java.io.File(msg.filePath!!).exists())
            if (isFileInFlight || (isFileReceiving && msg.fileTotalChunks > 0)) {
                // Example: 3 of 8 chunks received sets the frame to 0.375.
                val prog = if (msg.fileTotalChunks > 0) msg.fileChunksReceived.toFloat() / msg.fileTotalChunks else 0f
                bubbleProgress.setProgress(prog)
            } else if (!hasAudio || !msg.isOutgoing || msg.status != MessageStatus.SENDING) {
                // Nem folyamatban lévő küldött audio → teljes progress
                bubbleProgress.setProgress(1f)
                bubbleProgress.setIndeterminate(false)
            } else {
                // Küldött audio üzenet → indeterminate progress a bubble kereten
                bubbleProgress.setIndeterminate(true)
            }

            when {
                // Fájl átvitel alatt: helyőrző felirat a tartalom helyett
                isFileInFlight || (isFileReceiving && msg.fileTotalChunks > 0) -> {
                    // A haladást a buborék kerete jelzi
                    textMessage.visibility = View.GONE
                    fileContainer.visibility = View.VISIBLE
                    iconFile.visibility = View.GONE
                    fileProgressSpinner?.isIndeterminate = true
                    fileProgressSpinner?.visibility = View.VISIBLE
                    val isFileVoice = msg.fileMimeType?.startsWith("audio/") == true ||
                        listOf(".aac", ".m4a", ".mp3").any { msg.fileName?.endsWith(it) == true }
                    val isFileMedia = msg.fileMimeType?.startsWith("image/") == true ||
                        msg.fileMimeType?.startsWith("video/") == true ||
                        listOf(".mp4", ".mkv", ".avi", ".mov", ".webm", ".3gp", ".jpg", ".jpeg", ".png", ".gif").any { msg.fileName?.endsWith(it) == true }
                    // The label depends on the kind (voice, media or other file) and the
                    // direction; the size line stays blank until the transfer ends.
                    textFileName.text = itemView.context.getString(
                        when {
                            isFileVoice -> if (msg.isOutgoing) R.string.chat_voice_sending else R.string.chat_voice_receiving
                            isFileMedia -> if (msg.isOutgoing) R.string.chat_media_sending else R.string.chat_media_receiving
                            else -> if (msg.isOutgoing) R.string.chat_file_sending else R.string.chat_file_receiving
                        }
                    )
                    textFileSize.text = ""
                }
                // A two-column grid with a new adapter on each bind. Nested scrolling is off so
                // the grid scrolls with the chat list.
                albumItems.size > 1 -> {
                    // Album kép/videó → rácsnézet (minden tag grid-ben)
                    textMessage.visibility = View.GONE
                    listVisual?.visibility = View.VISIBLE
                    listVisual?.layoutManager = androidx.recyclerview.widget.GridLayoutManager(itemView.context, 2)
                    listVisual?.adapter = AlbumGridAdapter(albumItems, scope, onFullscreenVideo, onLongClick)
                    listVisual?.isNestedScrollingEnabled = false
                }
                hasAudio -> {
                    textMessage.visibility = View.GONE
                    audioContainer.visibility = View.VISIBLE
                    buttonPlayAudio.visibility = View.VISIBLE
                    textAudioDuration.visibility = View.VISIBLE

                    // A non-positive duration shows as 0:00. Example: 125 s gives m = 2 and s = 5,
                    // which prints as "2:05".
                    val totalSec = if (msg.audioDuration > 0) msg.audioDuration else 0
                    val m = totalSec / 60
                    val s = totalSec % 60

                    // Cache duration and voicemail flag for playback progress updates
                    savedIsVoicemail = msg.messageType == "VOICEMAIL"
                    savedDurationSec = totalSec
                    var durText = String.format(Locale.getDefault(), "%d:%02d", m, s)
                    if (savedIsVoicemail) durText = "📞 ${itemView.context.getString(R.string.voicemail_label)} $durText"
                    savedDurationText = durText
                    textAudioDuration.text = durText

                    // The icon follows the playback state of this message, so a row rebound
                    // during playback keeps the pause icon.
                    setPlayIcon(buttonPlayAudio, isAudioPlaying)
                    // The tap is ignored when the path is missing or the file is gone. Stopping
                    // calls onStopAudio and clears the shared playback state.
                    buttonPlayAudio.setOnClickListener {
                        val path = msg.audioPath ?: return@setOnClickListener
                        val file = File(path)
                        if (!file.exists()) return@setOnClickListener

                        if (isAudioPlaying) {
                            onStopAudio()
                            isAudioPlaying = false
                            setPlayIcon(buttonPlayAudio, false)
                            currentlyPlayingHolder = null
                            playingMsgId = null
                        } else {
                            // Starting resets the previous row's flag and icon before calling
                            // onPlayAudio. The new message's id is stored so a later rebind keeps
                            // the pause icon.
                            currentlyPlayingHolder?.let { h ->
                                h.isAudioPlaying = false
                                setPlayIcon(h.buttonPlayAudio, false)
                            }
                            onPlayAudio(file, msg)
                            isAudioPlaying = true
                            setPlayIcon(buttonPlayAudio, true)
                            currentlyPlayingHolder = this@MessageViewHolder
                            playingMsgId = msg.msgId
                        }
                    }

                    // Long click on audio play button → long-click callback
                    buttonPlayAudio.setOnLongClickListener {
                        onLongClick(msg)
                        true
                    }
                }
                isImageFile && msg.filePath != null -> {
                    val imgFile = File(msg.filePath!!)
                    // A missing or zero-length file falls back to the generic file row with the
                    // name and size.
                    if (imgFile.exists() && imgFile.length() > 0) {
                        textMessage.visibility = View.GONE
                        imageMedia.visibility = View.VISIBLE
                        // Example: a 1080 px wide screen caps the picture at 810 px.
                        val maxW = (itemView.resources.displayMetrics.widthPixels * 0.75f).toInt()
                        imageMedia.maxWidth = maxW
                        // Decoding runs off the main thread; the next bind of this holder cancels
                        // it, so a late result cannot land on another message's view.
                        mediaJob = scope.launch(Dispatchers.IO) { loadImageFile(imgFile, maxW, msg) }
                    } else {
                        textMessage.visibility = View.GONE
                        fileContainer.visibility = View.VISIBLE
                        textFileName.text = msg.fileName ?: itemView.context.getString(R.string.file_default)
                        textFileSize.text = formatFileSize(msg.fileSize)
                    }
                }
                isVideoFile && msg.filePath != null -> {
                    val vidFile = File(msg.filePath!!)
                    // A partly written incoming video is not decoded. Outgoing videos and those
                    // with no chunk count count as complete.
                    val isFullyReceived = msg.isOutgoing || msg.fileTotalChunks == 0 || msg.fileChunksReceived >= msg.fileTotalChunks
                    if (vidFile.exists() && vidFile.length() > 0 && isFullyReceived) {
                        textMessage.visibility = View.GONE
                        imageMedia.visibility = View.VISIBLE
                        val maxW = (itemView.resources.displayMetrics.widthPixels * 0.75f).toInt()
                        imageMedia.maxWidth = maxW
                        mediaJob = scope.launch(Dispatchers.IO) { loadVideoThumbnail(vidFile, maxW, msg) }
                    } else {
                        textMessage.visibility = View.GONE
                        fileContainer.visibility = View.VISIBLE
                        textFileName.text = msg.fileName ?: itemView.context.getString(R.string.file_default)
                        textFileSize.text = formatFileSize(msg.fileSize)
                    }
                }
                isFileAudio && msg.filePath != null -> {
                    textMessage.visibility = View.GONE
                    audioContainer.visibility = View.VISIBLE
                    buttonPlayAudio.visibility = View.VISIBLE
                    textAudioDuration.visibility = View.VISIBLE
                    // No duration is known for an audio file, so a fixed label is shown and the
                    // saved duration is 0.
                    savedDurationText = "🎵 ${itemView.context.getString(R.string.chat_voice_message)}"
                    savedDurationSec = 0
                    textAudioDuration.text = savedDurationText
                    setPlayIcon(buttonPlayAudio, isAudioPlaying)
                    buttonPlayAudio.setOnClickListener {
                        val path = msg.filePath ?: return@setOnClickListener
                        val file = File(path)
                        if (!file.exists()) return@setOnClickListener
                        if (isAudioPlaying) {
                            onStopAudio()
                            isAudioPlaying = false
                            setPlayIcon(buttonPlayAudio, false)
                            currentlyPlayingHolder = null
                            playingMsgId = null
                        } else {
                            currentlyPlayingHolder?.let { h ->
                                h.isAudioPlaying = false
                                setPlayIcon(h.buttonPlayAudio, false)
                            }
                            onPlayAudio(file, msg)
                            isAudioPlaying = true
                            setPlayIcon(buttonPlayAudio, true)
                            currentlyPlayingHolder = this@MessageViewHolder
                            playingMsgId = msg.msgId
                        }
                    }
                    buttonPlayAudio.setOnLongClickListener { onLongClick(msg); true }
                }
                // Any other FILE, or an image, video or audio file without a path, shows name and
                // size. A missing name uses the default file label.
                hasFile -> {
                    textMessage.visibility = View.GONE
                    fileContainer.visibility = View.VISIBLE
                    textFileName.text = msg.fileName ?: itemView.context.getString(R.string.file_default)
                    textFileSize.text = formatFileSize(msg.fileSize)
                }
                else -> {
                    textMessage.visibility = View.VISIBLE

                    // Poll üzenet renderelése (kérdés + szavazat-gombok + eredmények)
                    val poll = PollProtocol.parsePoll(msg.text)
                    if (poll != null) {
                        quoteContainer?.visibility = View.GONE
                        textMessage.visibility = View.GONE
                        bindPoll(msg, poll)
                    } else if (msg.replyTo != null) {
                        // The lookup uses the last submitted list. A null result means the message
                        // isn't there and is shown as deleted. Author fallback for others: group
                        // name, then the peer's display name, then the last 4 characters of
                        // senderId.
                        val original = messageIndex[msg.replyTo]
                        quoteContainer?.visibility = View.VISIBLE
                        quoteAuthor?.visibility = View.VISIBLE
                        quoteAuthor?.text = when {
                            original == null -> itemView.context.getString(R.string.chat_reply_deleted)
                            original.isOutgoing -> itemView.context.getString(R.string.chat_reply_you)
                            else -> senderNames[original.senderId] ?: peerDisplayName ?: original.senderId.takeLast(4)
                        }
                        quoteText?.text = if (original != null) quoteSnippet(original) else itemView.context.getString(R.string.chat_reply_deleted_text)
                        val origMsg = original
                        // Tapping the quote does nothing when the quoted message was not found.
                        quoteContainer?.setOnClickListener { if (origMsg != null) onQuoteClick?.invoke(origMsg) }
                        if (msg.text.isEmpty()) {
                            textMessage.visibility = View.GONE
                        } else {
                            textMessage.text = msg.text
                        }
                    } else {
                        // Inline quotes have no author, and the tap listener is removed so an
                        // earlier reply's handler does not remain on the recycled view.
                        val quotePair = parseQuoteAndReply(msg.text)
                        if (quotePair != null) {
                            quoteContainer?.visibility = View.VISIBLE
                            quoteAuthor?.visibility = View.GONE
                            quoteContainer?.setOnClickListener(null)
                            quoteText?.text = "„${quotePair.first}”"
                            if (quotePair.second.isNotEmpty()) {
                                textMessage.text = quotePair.second
                            } else {
                                textMessage.text = ""
                                textMessage.visibility = View.GONE
                            }
                        } else {
                            quoteContainer?.visibility = View.GONE
                            val mt = msg.messageType ?: ""
                            val sysMsg = when (mt) {
                                "ADMIN_LOGIN_CONFIRM" -> {
                                    // Needs at least five pipe-separated fields; fields 2 to 4
                                    // fill the body. Example: "a|b|c|d|e" fills it with c, d and
                                    // e. Shorter text shows the heading followed by the raw text.
                                    val parts = msg.text.split("|")
                                    if (parts.size >= 5) "${itemView.context.getString(R.string.sysmsg_admin_login_confirm)}\n" +
                                        itemView.context.getString(R.string.sysmsg_admin_login_body, parts[2], parts[3], parts[4])
                                    else itemView.context.getString(R.string.sysmsg_admin_login_confirm) + "\n" + msg.text
                                }
                                "LOGIN_CONFIRM" -> {
                                    // At least four fields are needed; fields 2 and 3 fill the
                                    // body. With eight or more, fields 6 and 7, joined by ", ",
                                    // fill the location slot. Fewer fields give the heading plus
                                    // the raw text.
                                    val parts = msg.text.split("|")
                                    if (parts.size >= 4) {
                                        val loc = if (parts.size >= 8) "${parts[6]}, ${parts[7]}" else ""
                                        "${itemView.context.getString(R.string.sysmsg_login_confirm)}\n" +
                                            if (loc.isNotEmpty()) itemView.context.getString(R.string.sysmsg_login_body, parts[2], parts[3], loc)
                                            else itemView.context.getString(R.string.sysmsg_login_body_no_loc, parts[2], parts[3])
                                    } else itemView.context.getString(R.string.sysmsg_login_confirm) + "\n" + msg.text
                                }
                                "WEB_LOGOUT_CONFIRM" -> {
                                    "${itemView.context.getString(R.string.sysmsg_web_logout_confirm)}\n" +
                                        itemView.context.getString(R.string.sysmsg_web_logout_body)
                                }
                                "SERVER_2FA" -> {
                                    "${itemView.context.getString(R.string.sysmsg_type_2fa)}\n" +
                                        itemView.context.getString(R.string.sysmsg_2fa_body, msg.text)
                                }
                                "ADMIN_LOGIN_RESULT" -> {
                                    // The limit of 4 keeps any further pipes inside the fourth
                                    // field. Only "confirmed" in field 2 gives the success label.
                                    // A missing fourth field shows the raw text.
                                    val parts = msg.text.split("|", limit = 4)
                                    val resultLabel = if (parts.getOrNull(2) == "confirmed")
                                        itemView.context.getString(R.string.sysmsg_admin_login_result_ok)
                                    else
                                        itemView.context.getString(R.string.sysmsg_admin_login_result_denied)
                                    "$resultLabel\n${parts.getOrElse(3) { msg.text }}"
                                }
                                else -> null
                            }
                            if (sysMsg != null) {
                                textMessage.text = sysMsg
                            } else if (msg.text.startsWith("LOCATION:") || msg.text.startsWith("LIVE_LOCATION:")) {
                                val coords = parseLocationCoords(msg.text)
                                if (coords != null) {
                                    val isLive = msg.text.startsWith("LIVE_LOCATION:")
                                    val locMsg = itemView.context.getString(if (isLive) R.string.location_live_message else R.string.location_message)
                                    val mapLabel = itemView.context.getString(R.string.location_map_preview)
                                    val openInApp = itemView.context.getString(R.string.location_open_internal)
                                    val openExt = itemView.context.getString(R.string.location_open_external)
                                    // Four lines: the message, the map label and the two link
                                    // labels, then the time left for a live share. That last line
                                    // prints s/60 and then s%60, so 90 s prints 1 and 30.
                                    val text = buildString {
                                        append(locMsg)
                                        append('\n').append(mapLabel)
                                        append('\n').append(openInApp)
                                        append('\n').append(openExt)
                                        if (isLive) {
                                            val s = parseLiveLocationExpiry(msg.text)
                                            if (s > 0) {
                                                append("\n⏱ ${s/60}p ${s%60}m")
                                            }
                                        }
                                    }
                                    val span = SpannableString(text)
                                    val ctx = itemView.context
                                    // Link color from the theme accent, with a fallback
                                    val tv = android.util.TypedValue()
                                    ctx.theme.resolveAttribute(R.attr.calvotraAccent, tv, true)
                                    // An attribute that does not resolve leaves the data at 0,
                                    // which picks the fixed fallback colour.
                                    val linkColor = if (tv.data != 0) tv.data else 0xFF4FC3F7.toInt()
                                    fun setLinkSpan(label: String, onClick: () -> Unit) {
                                        // Only the first occurrence of the label is linked, so if
                                        // an earlier line contains the same words, the link lands
                                        // there. A label not found gets no span.
                                        val start = text.indexOf(label)
                                        if (start < 0) return
                                        val end = start + label.length
                                        span.setSpan(UnderlineSpan(), start, end, 0)
                                        span.setSpan(ForegroundColorSpan(linkColor), start, end, 0)
                                        span.setSpan(object : ClickableSpan() {
                                            override fun onClick(widget: View) { onClick() }
                                            // The empty override stops ClickableSpan's default
                                            // link styling; the look comes only from the underline
                                            // and colour spans.
                                            override fun updateDrawState(ds: android.text.TextPaint) {}
                                        }, start, end, 0)
                                    }
                                    setLinkSpan(openInApp) { onLocationClick(coords.first, coords.second) }
                                    setLinkSpan(openExt) {
                                        try {
                                            // The coordinates are both the geo center and the
                                            // query. NEW_TASK lets the start work from a
                                            // non-activity context. If no app handles the URI the
                                            // exception is caught and a toast is shown.
                                            val geo = android.net.Uri.parse("geo:${coords.first},${coords.second}?q=${coords.first},${coords.second}")
                                            ctx.startActivity(android.content.Intent(android.content.Intent.ACTION_VIEW, geo).apply { addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK) })
                                        } catch (_: Exception) {
                                            android.widget.Toast.makeText(ctx, R.string.map_open_failed, android.widget.Toast.LENGTH_SHORT).show()
                                        }
                                    }
                                    textMessage.text = span
                                    // Needed for the ClickableSpans to receive taps.
                                    textMessage.movementMethod = android.text.method.LinkMovementMethod.getInstance()
                                    mapPreviewContainer?.visibility = View.VISIBLE
                                    // Setup OSM MapView preview
                                    mapPreview?.let { mv ->
                                        val appCtx = ctx.applicationContext
                                        // The osmdroid configuration is loaded from its own
                                        // preferences on every bind. The user agent is set to the
                                        // package name before tiles are requested.
                                        org.osmdroid.config.Configuration.getInstance().load(
                                            appCtx, ctx.getSharedPreferences("osmdroid", android.content.Context.MODE_PRIVATE))
                                        org.osmdroid.config.Configuration.getInstance().userAgentValue = ctx.packageName
                                        mv.setTileSource(org.osmdroid.tileprovider.tilesource.TileSourceFactory.MAPNIK)
                                        mv.setBuiltInZoomControls(false)
                                        mv.setMultiTouchControls(false)
                                        // Zoom 15 centred on the point. The marker is anchored at
                                        // its bottom centre so its tip sits on the coordinates.
                                        mv.controller.setZoom(15.0)
                                        mv.controller.setCenter(org.osmdroid.util.GeoPoint(coords.first, coords.second))
                                        // Marker
                                        mv.overlays.clear()
                                        val marker = org.osmdroid.views.overlay.Marker(mv)
                                        marker.position = org.osmdroid.util.GeoPoint(coords.first, coords.second)
                                        marker.setAnchor(0.5f, 1.0f)
                                        mv.overlays.add(marker)
                                        // Tap on map → location callback
                                        mv.setOnTouchListener { _, event ->
                                            if (event.action == android.view.MotionEvent.ACTION_UP) {
                                                onLocationClick(coords.first, coords.second)
                                            }
                                            true
                                        }
                                        mv.invalidate()
                                    }
                                } else {
                                    // Reached when the coordinates fail to parse. The prefix test
                                    // on the next line keeps a location text out of URL stripping,
                                    // so it is shown unchanged.
                                    val urls = LinkPreviewManager.extractUrls(msg.text)
                                    if (urls.isNotEmpty() && !msg.text.startsWith("LOCATION:") && !msg.text.startsWith("LIVE_LOCATION:")) {
                                        var cleaned = msg.text
                                        for (url in urls) { cleaned = cleaned.replace(url, "") }
                                        cleaned = cleaned.trim()
                                        if (cleaned.isNotEmpty()) {
                                            textMessage.text = cleaned
                                        } else {
                                            textMessage.text = ""
                                            textMessage.visibility = View.GONE
                                        }
                                    } else {
                                        textMessage.text = msg.text
                                    }
                                }
                            } else if (msg.messageType?.startsWith("CALL_LOG_") == true) {
                                // Call-log bubble: phone icon tinted by call outcome + formatted label
                                val iconTint: Int? = when {
                                    msg.messageType == "CALL_LOG_MISSED" || msg.messageType == "CALL_LOG_REJECTED" -> 0xFFD32F2F.toInt()
                                    msg.messageType == "CALL_LOG_INCOMING" -> 0xFF2E7D32.toInt()
                                    msg.messageType == "CALL_LOG_COMPLETED" && !msg.isOutgoing -> 0xFF2E7D32.toInt()
                                    else -> null
                                }
                                // The text is read as "startMillis|durationSeconds". A missing or
                                // invalid start gives 0 and a missing duration gives -1, so the
                                // label falls back to its variant without date or duration.
                                // Example: a duration of 75 formats as "1:15".
                                val parts = msg.text.split("|")
                                val startTs = parts.getOrNull(0)?.toLongOrNull() ?: 0L
                                val durationSec = parts.getOrNull(1)?.toIntOrNull() ?: -1
                                val ctx = itemView.context
                                val dateStr = if (startTs > 0L) SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(startTs)) else ""
                                val durStr = if (durationSec >= 0) String.format("%d:%02d", durationSec / 60, durationSec % 60) else ""
                                val label = when (msg.messageType) {
                                    "CALL_LOG_MISSED" -> if (msg.isOutgoing) {
                                        if (startTs > 0L) ctx.getString(R.string.call_log_missed_outgoing_fmt, dateStr)
                                        else ctx.getString(R.string.call_log_missed_outgoing)
                                    } else {
                                        if (startTs > 0L) ctx.getString(R.string.call_log_missed_incoming_fmt, dateStr)
                                        else ctx.getString(R.string.call_log_missed_incoming)
                                    }
                                    "CALL_LOG_COMPLETED" ->
                                        if (startTs > 0L && durationSec >= 0) ctx.getString(R.string.call_log_completed_fmt, dateStr, durStr)
                                        else ctx.getString(R.string.call_log_completed)
                                    "CALL_LOG_REJECTED" ->
                                        if (startTs > 0L) ctx.getString(R.string.call_log_rejected_fmt, dateStr)
                                        else ctx.getString(R.string.call_log_rejected)
                                    else -> msg.text
                                }
                                // mutate keeps the tint off other users of the same drawable
                                // resource.
                                val icon = ContextCompat.getDrawable(ctx, R.drawable.ic_phone)?.mutate()
                                if (icon != null) {
                                    iconTint?.let { icon.setTint(it) }
                                    // The icon is 1.2 times the text size in pixels. It is drawn
                                    // as an ImageSpan over a leading space, followed by another
                                    // space and the label.
                                    val size = (textMessage.textSize * 1.2f).toInt()
                                    icon.setBounds(0, 0, size, size)
                                    val sb = SpannableStringBuilder(" ")
                                    sb.setSpan(ImageSpan(icon, ImageSpan.ALIGN_BOTTOM), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                    sb.append(" ").append(label)
                                    textMessage.text = sb
                                } else {
                                    textMessage.text = label
                                }
                            } else if (msg.text.startsWith("PTT_REQ|") || msg.text.startsWith("PTT_RESP|")) {
                                val ctx = itemView.context
                                textMessage.text = when {
                                    msg.text.startsWith("PTT_REQ|") ->
                                        ctx.getString(if (msg.isOutgoing) R.string.ptt_msg_request_out else R.string.ptt_msg_request_in)
                                    msg.text.contains("accepted") -> ctx.getString(R.string.ptt_msg_accepted)
                                    else -> ctx.getString(R.string.ptt_msg_declined)
                                }
                            } else {
                                textMessage.text = msg.text
                            }
                        }
                    }
                }
            }

            // ── Link gomb + link preview ──
            if (!hasAudio && !hasFile && !isLocation) {
                val urls = LinkPreviewManager.extractUrls(msg.text)
                if (urls.isNotEmpty()) {
                    val url = LinkPreviewManager.ensureScheme(urls.first())
                    val capturedMsgId = msg.msgId
                    val domain = try { java.net.URL(url).host.replace("www.", "") } catch (_: Exception) { url }
                    linkButtonContainer?.apply {
                        visibility = View.VISIBLE
                        linkButtonDomain?.text = domain
                        setOnClickListener { onLinkClick?.invoke(url) }
                        setOnLongClickListener {
                            android.widget.Toast.makeText(context, url, android.widget.Toast.LENGTH_LONG).show()
                            true
                        }
                    }
                    // The preview card is filled only if this holder still shows the same message
                    adapterScope.launch { loadLinkPreview(this@MessageAdapter, capturedMsgId, url, domain) }
                }
            }

            // Time + status
            textTime.text = timeFormat.format(Date(msg.timestamp))
            // The time colour comes from the theme attribute for the bubble's direction.
            val tvTimeColor = if (msg.isOutgoing) {
                val tv = android.util.TypedValue()
                itemView.context.theme.resolveAttribute(R.attr.calvotraBubbleTimeOutgoing, tv, true)
                tv.data
            } else {
                val tv = android.util.TypedValue()
                itemView.context.theme.resolveAttribute(R.attr.calvotraBubbleTime, tv, true)
                tv.data
            }
            textTime.setTextColor(tvTimeColor)

            // Metadata times include seconds, unlike the HH:mm bubble time.
            val localFmt = java.text.SimpleDateFormat("HH:mm:ss", java.util.Locale.getDefault())
            val isLocalFileSending = msg.isOutgoing && hasFile &&
                (msg.status == MessageStatus.SENDING || isFileInFlight)

            val isLocalAudioSending = msg.isOutgoing && hasAudio &&
                msg.status == MessageStatus.SENDING

            // Metadata lines (shared by both outgoing and incoming messages)
            val metaLines = mutableListOf<String>()

            // Delivery / Read status for outgoing messages
            if (msg.isOutgoing && !isVerifyConfirm) {
                // Read beats delivered, which beats waiting. While own file or audio data is still
                // being sent, the read time is held back. The line then shows delivered or
                // waiting. Verify-confirm messages get no status line.
                if (msg.readAt != null && !isLocalFileSending && !isLocalAudioSending) {
                    metaLines += "${itemView.context.getString(R.string.chat_read_label)} ${localFmt.format(Date(msg.readAt!!))}"
                } else if (msg.deliveredAt != null) {
                    metaLines += "${itemView.context.getString(R.string.chat_delivered_label)} ${localFmt.format(Date(msg.deliveredAt!!))}"
                } else {
                    metaLines += itemView.context.getString(R.string.chat_waiting_recipient)
                }
            }

            // Edit timestamp (shared)
            if (msg.isEdited && msg.editedAt != null) {
                metaLines += itemView.context.getString(
                    R.string.chat_edited_label,
                    localFmt.format(Date(msg.editedAt!!))
                )
            }

            // Show combined metadata
            textMessageMetadata.text = metaLines.joinToString(" • ")
            // The metadata text colour is a fixed value, not taken from the theme.
            textMessageMetadata.visibility = if (metaLines.isNotEmpty() && !isCallLog) View.VISIBLE else View.GONE
            textMessageMetadata.setTextColor(0xFFFFFFFF.toInt())

            // Group chat: show sender name above incoming messages
            textSenderName?.let { tv ->
                if (isGroupChat && !msg.isOutgoing && !isCallLog) {
                    val name = senderNames[msg.senderId]
                    // Without a known name, the first 13 characters of senderId are shown.
                    tv.text = name ?: msg.senderId.take(13)
                    tv.visibility = View.VISIBLE
                } else {
                    tv.visibility = View.GONE
                }
            }

            // Show sender version (incoming messages only, hidden for call-log bubbles and own messages)
            textSenderVersion?.let { tv ->
                if (!msg.isOutgoing && !isCallLog) {
                    val version = senderVersions[msg.senderId]
                    // Empty and "unknown" versions are hidden. A value with a slash keeps what
                    // follows the first slash. Example: "x/1.4.2" shows as "v1.4.2".
                    if (version != null && version.isNotEmpty() && version != "unknown") {
                        tv.text = if (version.contains("/")) "v${version.substringAfter("/")}" else "v$version"
                        tv.visibility = View.VISIBLE
                    } else {
                        tv.visibility = View.GONE
                    }
                } else {
                    tv.visibility = View.GONE
                }
            }

            // Render reactions — participant list preferred,
            // legacy emoji-only otherwise
            val reactions = ReactionCodec.decode(msg.smilies)
            // The per-participant list wins when it decodes to entries. Otherwise the legacy emoji
            // string is shown, and with neither, both views stay hidden.
            if (reactions.isNotEmpty()) {
                renderParticipantReactions(reactions)
                reactionParticipantsScroll.visibility = View.VISIBLE
                textReactions?.visibility = View.GONE
            } else {
                reactionParticipants.removeAllViews()
                reactionParticipantsScroll.visibility = View.GONE
                val legacy = ReactionCodec.legacyEmoji(msg.smilies)
                if (legacy.isNotEmpty()) {
                    textReactions?.text = legacy
                    textReactions?.visibility = View.VISIBLE
                } else {
                    textReactions?.visibility = View.GONE
                }
            }

            // Ellenőrzés hogy a fájl átvitele / az audio küldése folyamatban van-e.
            // Ha igen: ne mutassunk status badge-et a bubble inside-ben.
            val isFileTransferring = hasFile && msg.fileTotalChunks > 0 && msg.fileChunksReceived < msg.fileTotalChunks
            val isAudioSending = hasAudio && msg.isOutgoing && msg.status == MessageStatus.SENDING
            // Status is hidden while a file transfers in either direction or own audio is still in
            // SENDING.
            val hideStatusOnBubble = isFileTransferring || isAudioSending

            // Show delivery/read status
            if (msg.isOutgoing) {
                if (hideStatusOnBubble) {
                    textStatus.visibility = View.GONE
                    imageStatus.visibility = View.GONE
                } else if (isVerifyConfirm) {
                    textStatus.visibility = View.GONE
                    imageStatus.visibility = View.GONE
                } else {
                    // READ shows the listened icon for audio and the read check for anything else.
                    // DELIVERED shows the delivered check. Every other status shows a text mark: a
                    // cross for FAILED and a check for the rest, such as SENDING or STORED.
                    when (msg.status) {
                        MessageStatus.READ -> {
                            textStatus.text = ""
                            textStatus.visibility = View.GONE
                            imageStatus.visibility = View.VISIBLE
                            if (msg.audioPath != null) {
                                imageStatus.setImageResource(R.drawable.ic_audio_listened)
                            } else {
                                imageStatus.setImageResource(R.drawable.ic_read_check_vector)
                            }
                        }
                        MessageStatus.DELIVERED -> {
                            textStatus.text = ""
                            textStatus.visibility = View.GONE
                            imageStatus.visibility = View.VISIBLE
                            imageStatus.setImageResource(R.drawable.ic_delivered_check)
                        }
                        else -> {
                            // Pending / Failed
                            imageStatus.visibility = View.GONE
                            val statusChar = when (msg.status) {
                                MessageStatus.FAILED -> "✗"
                                else -> "✔"
                            }
                            textStatus.text = statusChar
                            textStatus.textSize = 14f
                            textStatus.setTextColor(
                                when (msg.status) {
                                    MessageStatus.FAILED -> 0xFFF44336.toInt() // Red
                                    else -> 0xFF9E9E9E.toInt() // Grey
                                }
                            )
                            textStatus.visibility = View.VISIBLE
                        }
                    }
                }

                // Info gomb csak FEEDBACK üzenetnél
                if (msg.messageType == "FEEDBACK") {
                    buttonInfo.visibility = View.VISIBLE
                    buttonInfo.setOnClickListener {
                        onInfoClick(msg)
                    }
                } else {
                    buttonInfo.visibility = View.GONE
                }

                // Align right for outgoing
                bubbleContainer.gravity = android.view.Gravity.RIGHT
                val params = bubbleWrapper.layoutParams as LinearLayout.LayoutParams
                // These margins are in raw pixels, not scaled by density; left/right and start/end
                // are set together.
                params.leftMargin = 48
                params.rightMargin = 0
                params.marginStart = 48
                params.marginEnd = 0
                bubbleWrapper.layoutParams = params

                // Outgoing bubble styling based on status
                val bubbleRes = when {
                    msg.isEdited -> R.drawable.bubble_outgoing_edited
                    msg.status == MessageStatus.FAILED -> R.drawable.bubble_outgoing_failed
                    msg.status == MessageStatus.SENDING || msg.status == MessageStatus.STORED -> R.drawable.bubble_outgoing_sending
                    else -> R.drawable.bubble_outgoing
                }
                bubbleInner.setBackgroundResource(bubbleRes)

                // Text color for outgoing bubble — from theme
                val tv = android.util.TypedValue()
                itemView.context.theme.resolveAttribute(R.attr.calvotraBubbleOutgoingText, tv, true)
                val bubbleTextColor = tv.data
                textMessage.setTextColor(bubbleTextColor)
                textAudioDuration.setTextColor(bubbleTextColor)
                textFileName.setTextColor(bubbleTextColor)
                textFileSize.setTextColor(bubbleTextColor)

                // Quote container background — theme-aware for text contrast
                quoteContainer?.setBackgroundResource(R.drawable.bg_quote_outgoing)

                // Outgoing messages never show avatar
                imageAvatar?.visibility = View.GONE

                // Online-jelző kikapcsolva
                AvatarStatusHelper.setOnline(itemView, false)

                // Search highlight (outgoing)
                if (highlightMsgId == msg.msgId) {
                    // mutate keeps the tint on this row's background only. The else branch clears
                    // a tint left by an earlier highlight on a recycled row.
                    val c = bubbleInner.background?.mutate()
                    c?.setTint(0x66FFD700)
                } else {
                    bubbleInner.background?.mutate()?.setTintList(null)
                }
            } else {
                // Incoming messages: show hop_count if multi-hop (skip for verify_confirm)
                imageStatus.visibility = View.GONE
                
                // Only a positive hop count is shown. Verify-confirm messages keep the text but
                // hide it.
                textStatus.text = if (msg.hopCount > 0) itemView.context.getString(R.string.chat_hop_count, msg.hopCount) else ""
                textStatus.visibility = if (msg.hopCount > 0 && !isVerifyConfirm) View.VISIBLE else View.GONE
                // Hide info button for incoming
                buttonInfo.visibility = View.GONE

                // Align left for incoming
                bubbleContainer.gravity = android.view.Gravity.LEFT
                val params = bubbleWrapper.layoutParams as LinearLayout.LayoutParams
                params.leftMargin = 0
                params.rightMargin = 48
                params.marginStart = 0
                params.marginEnd = 48
                bubbleWrapper.layoutParams = params

                // Incoming bubble styling (edited takes priority)
                bubbleInner.setBackgroundResource(
                    if (msg.isEdited) R.drawable.bubble_incoming_edited
                    else R.drawable.bubble_incoming
                )

                // Text color for incoming bubble — from theme
                val tv2 = android.util.TypedValue()
                itemView.context.theme.resolveAttribute(R.attr.calvotraBubbleIncomingText, tv2, true)
                textMessage.setTextColor(tv2.data)
                textAudioDuration.setTextColor(tv2.data)
                textFileName.setTextColor(tv2.data)
                textFileSize.setTextColor(tv2.data)

                // Quote container background — theme-aware for text contrast
                quoteContainer?.setBackgroundResource(R.drawable.bg_quote_incoming)

                // Load avatar for incoming messages in group chats
                if (isGroupChat && !isVerifyConfirm) {
                    imageAvatar?.visibility = View.VISIBLE
                    // Only incoming group messages load an avatar. The job is stored so the next
                    // bind of this row cancels it.
                    avatarJob = adapterScope.launch(Dispatchers.IO) { loadAvatarInBackground(false, msg.senderId) }
                } else {
                    imageAvatar?.visibility = View.GONE
                }

                // Online-jelző kikapcsolva
                AvatarStatusHelper.setOnline(itemView, false)

                // Search highlight
                if (highlightMsgId == msg.msgId) {
                    val c = bubbleInner.background?.mutate()
                    c?.setTint(0x66FFD700)
                } else {
                    bubbleInner.background?.mutate()?.setTintList(null)
                }
            }

            // Linkify text so clickable links are highlighted
            if (textMessage.visibility == View.VISIBLE && textMessage.text.isNotEmpty()) {
                android.text.util.Linkify.addLinks(textMessage, android.text.util.Linkify.WEB_URLS)
                textMessage.movementMethod = android.text.method.LinkMovementMethod.getInstance()
            }

            // ── Inline login confirm / chat permission action buttons ──
            val msgType = msg.messageType ?: ""
            // Login confirmations show buttons in both directions. The other requests show them
            // only when incoming.
            val isLoginConfirm = msgType == "ADMIN_LOGIN_CONFIRM" || msgType == "LOGIN_CONFIRM"
            val isPermissionReq = msgType == "CHAT_PERMISSION_REQUEST" && !msg.isOutgoing
            val isVerifyConfirmReq = msgType == "VERIFY_CONFIRM:request" && !msg.isOutgoing
            val isGroupReq = (msgType.startsWith("GROUP_JOIN_REQUEST:") ||
                              msgType.startsWith("GROUP_INVITE:")) && !msg.isOutgoing
            val isPttReq = !msg.isOutgoing && msg.text.startsWith("PTT_REQ|")
            val showActions = (isLoginConfirm || isPermissionReq || isVerifyConfirmReq || isGroupReq || isPttReq)
            // Determine persisted choice (yes / no).
            // For PTT, a stored receive consent also counts as accepted.
            val answered: String? = if (showActions) {
                // The stored choice is looked up by msgId, and any value other than "yes" is
                // treated as a refusal. For a PTT request, receive consent already given for the
                // chat also counts as accepted.
                SecurePrefs.get(itemView.context, "login_confirm_choices").getString(msg.msgId, null)
                    ?: if (isPttReq && app.calvotra.mesh.ui.ptt.PttConsent.isReceiveAllowed(itemView.context, msg.chatId)) "yes" else null
            } else null
            // Login and PTT requests always show their buttons. The other requests show them only
            // once answered or while still unread. Example: a read permission request with no
            // stored answer gets no buttons.
            if (showActions && (isLoginConfirm || isPttReq || answered != null || !msg.isRead)) {
                val container = layoutLoginActions
                val yesBtn = btnLoginYes
                val noBtn = btnLoginNo
                // All three views must exist. Otherwise the code falls through to the hide step at
                // the end.
                if (container != null && yesBtn != null && noBtn != null) {
                    container.visibility = View.VISIBLE
                    if (answered != null) {
                        // Show only the tapped button as disabled, hide the other
                        if (answered == "yes") {
                            yesBtn.visibility = View.VISIBLE
                            yesBtn.isEnabled = false
                            yesBtn.text = itemView.context.getString(
                                when {
                                    isPermissionReq -> R.string.chat_permission_allowed
                                    isVerifyConfirmReq -> R.string.sysmsg_verify_accepted
                                    isGroupReq -> R.string.groups_answer_approved
                                    isPttReq -> R.string.ptt_msg_accepted
                                    else -> R.string.login_confirmed
                                }
                            )
                            noBtn.visibility = View.GONE
                        } else {
                            noBtn.visibility = View.VISIBLE
                            noBtn.isEnabled = false
                            noBtn.text = itemView.context.getString(
                                when {
                                    isPermissionReq -> R.string.chat_permission_denied
                                    isVerifyConfirmReq -> R.string.sysmsg_verify_rejected
                                    isGroupReq -> R.string.groups_answer_denied
                                    isPttReq -> R.string.ptt_msg_declined
                                    else -> R.string.login_confirm_denied
                                }
                            )
                            yesBtn.visibility = View.GONE
                        }
                    } else {
                        // Initial state — show both buttons
                        yesBtn.visibility = View.VISIBLE
                        noBtn.visibility = View.VISIBLE
                        yesBtn.isEnabled = true
                        noBtn.isEnabled = true
                        if (isPermissionReq) {
                            yesBtn.text = itemView.context.getString(R.string.chat_permission_allow)
                            noBtn.text = itemView.context.getString(R.string.chat_permission_deny)
                        } else if (isVerifyConfirmReq) {
                            yesBtn.text = itemView.context.getString(R.string.verify_accept)
                            noBtn.text = itemView.context.getString(R.string.verify_reject)
                        } else if (isGroupReq) {
                            yesBtn.text = itemView.context.getString(R.string.groups_approve)
                            noBtn.text = itemView.context.getString(R.string.groups_deny)
                        } else if (isPttReq) {
                            yesBtn.text = itemView.context.getString(R.string.ptt_consent_accept)
                            noBtn.text = itemView.context.getString(R.string.ptt_consent_decline)
                        } else {
                            yesBtn.text = itemView.context.getString(R.string.login_confirm_yes)
                            noBtn.text = itemView.context.getString(R.string.login_confirm_no)
                        }
                    }
                    // A tap only hides the other button and disables this one before calling the
                    // callback. The state shown after a rebind comes from the stored choice read
                    // above.
                    yesBtn.setOnClickListener {
                        noBtn.visibility = View.GONE
                        yesBtn.isEnabled = false
                        when {
                            isPermissionReq -> onPermissionApprove(msg)
                            isVerifyConfirmReq -> onVerifyApprove(msg)
                            isGroupReq -> onGroupRequest(msg, true)
                            isPttReq -> onPttRequest(msg, true)
                            else -> onLoginConfirm(msg, true)
                        }
                    }
                    noBtn.setOnClickListener {
                        yesBtn.visibility = View.GONE; noBtn.isEnabled = false
                        when {
                            isPermissionReq -> onPermissionReject(msg)
                            isVerifyConfirmReq -> onVerifyReject(msg)
                            isGroupReq -> onGroupRequest(msg, false)
                            isPttReq -> onPttRequest(msg, false)
                            else -> onLoginConfirm(msg, false)
                        }
                    }
                    // Returns early so the hide step below does not run. Any step added after this
                    // block would be skipped for rows that show action buttons.
                    return
                }
            }
            layoutLoginActions?.visibility = View.GONE
        }

        /** Renders participant-level reactions as avatar + emoji pairs. */
        private fun renderParticipantReactions(reactions: Map<String, String>) {
            // Rebuilt on every bind: one row per sender with a 20 dp avatar and the emoji. The
            // avatar is loaded by a direct call during bind, not through the coroutine scope.
            reactionParticipants.removeAllViews()
            val ctx = itemView.context
            val size = (20 * itemView.resources.displayMetrics.density).toInt()
            for ((sender, emoji) in reactions) {
                val row = LinearLayout(ctx).apply {
                    orientation = LinearLayout.HORIZONTAL
                    gravity = android.view.Gravity.CENTER_VERTICAL
                    setPadding(0, 0, (6 * itemView.resources.displayMetrics.density).toInt(), 0)
                }
                val avatar = ImageView(ctx).apply {
                    layoutParams = LinearLayout.LayoutParams(size, size)
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    setImageBitmap(app.calvotra.mesh.ui.common.AvatarLoader.loadPeerAvatar(ctx, sender))
                }
                val text = TextView(ctx).apply {
                    text = emoji
                    textSize = 15f
                    setPadding((2 * itemView.resources.displayMetrics.density).toInt(), 0, 0, 0)
                }
                row.addView(avatar)
                row.addView(text)
                reactionParticipants.addView(row)
            }
        }

        /** Update playback time display in seconds */
        fun updatePlaybackTime(seconds: Int, totalDuration: Int) {
            // Shows elapsed time only, with the voicemail glyph kept. Example: 75 s prints "▶
            // 1:15".
            val m = seconds / 60
            val s = seconds % 60
            val timeStr = String.format(Locale.getDefault(), "%d:%02d", m, s)
            // Show elapsed playback time
            textAudioDuration.text = if (savedIsVoicemail) "📞 \u25b6 $timeStr" else "\u25b6 $timeStr"
        }

        /** Restore the static duration text after audio stops */
        fun restoreDurationText() {
            textAudioDuration.text = savedDurationText
        }

        /** Create a circular bitmap from a square bitmap */
        internal fun createRoundedBitmap(src: Bitmap): Bitmap {
            // The output is a square of the shorter side. The circle is drawn over the source's
            // top-left corner, so a 200×300 source keeps its top 200 rows.
            val size = minOf(src.width, src.height)
            val output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            val canvas = android.graphics.Canvas(output)
            val paint = android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG)

            val shader = android.graphics.BitmapShader(src, android.graphics.Shader.TileMode.CLAMP, android.graphics.Shader.TileMode.CLAMP)
            paint.shader = shader
            canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint)
            return output
        }

        /** Ha túl nagy, skálázza le maxDim pixelre */
        private fun scaleBitmap(bmp: Bitmap, maxDim: Int): Bitmap {
            // Shrinks so the longer side equals maxDim, keeping the ratio. Example: 4000×3000 with
            // 1000 gives 1000×750. A bitmap already small enough is returned unchanged.
            val w = bmp.width; val h = bmp.height
            val longest = maxOf(w, h)
            if (longest <= maxDim) return bmp
            val scale = maxDim.toFloat() / longest
            return Bitmap.createScaledBitmap(bmp, (w * scale).toInt(), (h * scale).toInt(), true)
        }

        /** Skálázza a bitmapet a szélességre megőrizve az eredeti aspect ratio-t */
        internal fun scaleBitmapToWidth(bmp: Bitmap, targetWidth: Int): Bitmap {
            // Scales up as well as down. Example: 400×300 to width 810 gives scale 2.025 and
            // height 607. A width of 0 or less returns the bitmap unchanged.
            val w = bmp.width; val h = bmp.height
            if (w <= 0) return bmp
            if (w == targetWidth) return bmp
            val scale = targetWidth.toFloat() / w
            val newH = (h * scale).toInt().coerceAtLeast(1)
            return Bitmap.createScaledBitmap(bmp, targetWidth, newH, true)
        }

        /** Format file size in human-readable form */
        internal fun formatFileSize(bytes: Long): String {
            // Uses 1024 steps and Locale.US, so the decimal point is always a dot. Example: 1536
            // bytes gives "1.5 KB".
            return when {
                bytes < 1024 -> "$bytes B"
                bytes < 1024 * 1024 -> String.format(Locale.US, "%.1f KB", bytes / 1024.0)
                bytes < 1024 * 1024 * 1024 -> String.format(Locale.US, "%.1f MB", bytes / (1024.0 * 1024.0))
                else -> String.format(Locale.US, "%.1f GB", bytes / (1024.0 * 1024.0 * 1024.0))
            }
        }

    
        /** Poll rendering — question, clickable options with vote counts, footer. */
        private fun bindPoll(msg: MessageEntity, poll: PollProtocol.Poll) {
            val ctx = itemView.context
            pollContainer?.visibility = View.VISIBLE
            // The bubble's text colour, as the message text and the file row get it
            val textColor = android.util.TypedValue().also { ctx.theme.resolveAttribute(if (msg.isOutgoing) R.attr.calvotraBubbleOutgoingText else R.attr.calvotraBubbleIncomingText, it, true) }.data
            textPollQuestion?.setTextColor(textColor)
            textPollQuestion?.text = poll.question
            layoutPollOptions?.removeAllViews()

            // Counts come from the tally built in submitMessages. The user's own vote is found
            // under mySystemId, and with no id set no option is marked.
            val votes = pollVotes[poll.pollId].orEmpty()
            val mySystemId = mySystemId
            val myVoteIdx = if (mySystemId != null) votes[mySystemId] else null

            val dp = ctx.resources.displayMetrics.density
            poll.options.forEachIndexed { idx, option ->
                val count = votes.values.count { it == idx }
                val isMine = myVoteIdx != null && myVoteIdx == idx
                val row = android.widget.LinearLayout(ctx).apply {
                    orientation = android.widget.LinearLayout.HORIZONTAL
                    gravity = android.view.Gravity.CENTER_VERTICAL
                    val pad = (8 * dp).toInt()
                    setPadding(pad, pad, pad, pad)
                    isClickable = true
                    isFocusable = true
                    // Selectable ripple background so taps are obvious
                    val tv = android.util.TypedValue()
                    ctx.theme.resolveAttribute(android.R.attr.selectableItemBackground, tv, true)
                    setBackgroundResource(tv.resourceId)
                }
                // Radio bullet: ○ empty / ◉ filled
                val bullet = android.widget.TextView(ctx).apply {
                    text = if (isMine) "◉" else "○"
                    textSize = 16f
                    setTextColor(textColor)
                }
                row.addView(bullet)
                // Option text — flexible
                val label = android.widget.TextView(ctx).apply {
                    text = option
                    textSize = 14f
                    setTextColor(textColor)
                    layoutParams = android.widget.LinearLayout.LayoutParams(
                        0, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 1f
                    ).apply {
                        marginStart = (8 * dp).toInt()
                    }
                }
                row.addView(label)
                // Vote count badge
                val badge = android.widget.TextView(ctx).apply {
                    text = ctx.getString(R.string.poll_vote_count, count)
                    textSize = 13f
                    setTextColor(textColor)
                    setTypeface(null, if (isMine) android.graphics.Typeface.BOLD else android.graphics.Typeface.NORMAL)
                }
                row.addView(badge)
                // A tap only reports the choice. Counts change after the vote message comes back
                // through submitMessages, which rebuilds the tally and rebinds the poll rows.
                row.setOnClickListener {
                    onPollVote?.invoke(msg, idx)
                }
                layoutPollOptions?.addView(row)
            }
            textPollInfo?.setTextColor(textColor)
            // The total is the number of distinct voters, since each sender keeps only one vote.
            textPollInfo?.text = ctx.getString(R.string.poll_total_votes, votes.size)
        }
    }
}
