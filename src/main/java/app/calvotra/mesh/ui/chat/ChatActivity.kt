/*
 * Shows and drives a one-to-one conversation: onCreate reads the chat id from the launching
 * intent, binds MeshService, wires the views, and starts coroutines that collect the peer's
 * presence, pending first-contact requests and the chat's messages from the database. User actions
 * come back through MessageAdapter callbacks, menus and dialogs into handlers that send through
 * the service or write to the database and settings. The send button's meaning depends on shared
 * state: editingMessageId turns it into an edit, and replyingTo prefixes a quote. A single
 * MediaPlayer is shared by playAudio and stopAudio. Everything depends on chatId being set first;
 * without the extra the activity finishes before binding or observing anything.
 */
package app.calvotra.mesh.ui.chat

import android.app.AlertDialog
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import android.provider.OpenableColumns
import android.text.Editable
import android.text.TextWatcher
import android.text.format.DateUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.PopupMenu
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.calvotra.mesh.R
import app.calvotra.mesh.crypto.ChatPermissionManager
import app.calvotra.mesh.crypto.SecretManager
import app.calvotra.mesh.crypto.SecureFileStore
import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.db.MessageStore
import app.calvotra.mesh.data.entity.MessageEntity
import app.calvotra.mesh.data.entity.PeerEntity
import app.calvotra.mesh.data.prefs.ChatBackground
import app.calvotra.mesh.data.prefs.ChatMute
import app.calvotra.mesh.data.prefs.MenuRepository
import app.calvotra.mesh.service.MeshService
import app.calvotra.mesh.service.sendFileToChat
import app.calvotra.mesh.ui.theme.AppBackgroundApplier
import app.calvotra.mesh.ui.theme.ThemeManager
import app.calvotra.mesh.ui.video.VideoPlayerActivity
import app.calvotra.mesh.ui.widget.TouchImageView
import app.calvotra.mesh.util.LocaleManager
import java.io.File
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * One-to-one chat with the peer [chatId] (layout activity_chat): its messages through
 * [MessageAdapter], sending, replying, editing, deleting, reactions, forwarding, search, files,
 * polls, the disappearing-messages timer, mute, the chat's background, blocking and the first-contact
 * permission requests. Messages go out through the bound MeshService.
 */
class ChatActivity : AppCompatActivity() {

    companion object {
        const val EXTRA_CHAT_ID = "chat_id"
        const val EXTRA_CHAT_NAME = "chat_name"
        /**
         * Checked in two places: the text watcher compares the untrimmed input, while
         * onSendClicked compares the trimmed text.
         */
        const val MAX_MESSAGE_LENGTH = 5000
        /** Largest file sent from a picked Uri. */
        const val MAX_FILE_SIZE = 100L * 1024 * 1024
        private const val TAG = "ChatActivity"
        /**
         * The order matters: showReactionPicker uses each emoji's index as its menu item id and
         * maps the clicked id back through this list.
         */
        private val REACTIONS = listOf("👍", "❤️", "😂", "😮", "😢", "🙏")
        /** Disappearing-message choices in minutes, matching [autoDeleteLabels]. */
        private val AUTO_DELETE_MINUTES = intArrayOf(
            MenuRepository.AUTO_DELETE_OFF, MenuRepository.AUTO_DELETE_5MIN,
            MenuRepository.AUTO_DELETE_15MIN, MenuRepository.AUTO_DELETE_30MIN,
            MenuRepository.AUTO_DELETE_1HOUR, MenuRepository.AUTO_DELETE_6HOUR,
            MenuRepository.AUTO_DELETE_12HOUR, MenuRepository.AUTO_DELETE_24HOUR,
            MenuRepository.AUTO_DELETE_3DAY, MenuRepository.AUTO_DELETE_7DAY
        )

        /**
         * onCreate finishes at once without EXTRA_CHAT_ID, and shows the chat id as the title when
         * EXTRA_CHAT_NAME is absent.
         */
        fun createIntent(context: Context, chatId: String, chatName: String): Intent =
            Intent(context, ChatActivity::class.java)
                .putExtra(EXTRA_CHAT_ID, chatId)
                .putExtra(EXTRA_CHAT_NAME, chatName)
    }

    /**
     * The lateinit fields are assigned in onCreate before any listener or coroutine starts.
     * Reading one earlier throws UninitializedPropertyAccessException.
     */
    lateinit var database: MeshDatabase
    lateinit var settings: MenuRepository
    /**
     * Stays empty when onCreate returns early for a missing extra; onDestroy uses that to skip
     * unbinding.
     */
    var chatId: String = ""
    var chatName: String = ""
    lateinit var adapter: MessageAdapter
    lateinit var recyclerView: RecyclerView
    /** The first message that was unread when the chat opened; the unread divider goes above it. */
    var firstUnreadMsgId: String? = null

    internal lateinit var editMessage: EditText
    private lateinit var buttonSend: ImageButton
    private lateinit var textSubtitle: TextView
    private lateinit var buttonDeleteSelected: Button

    /**
     * Set only by serviceConnection. It is null until onServiceConnected runs and again after a
     * disconnect, so callers go through `service` instead.
     */
    private var meshService: MeshService? = null
    /**
     * Set by startReply and cleared by clearReply. startEdit clears it, and startReply clears
     * editingMessageId, so a reply and an edit are never pending together.
     */
    private var replyingTo: MessageEntity? = null
    /**
     * While non-null, the next send replaces this message's text instead of sending a new message.
     */
    private var editingMessageId: String? = null
    /**
     * At most one player exists: playAudio stops and releases the previous one before creating
     * another.
     */
    private var mediaPlayer: MediaPlayer? = null
    /** The root's own background, shown again when the chat's background is set back to default. */
    private var defaultBackground: Drawable? = null

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            // The safe cast leaves meshService null if the binder is not a
            // MeshService.LocalBinder.
            meshService = (binder as? MeshService.LocalBinder)?.service
        }
        override fun onServiceDisconnected(name: ComponentName?) {
            meshService = null
        }
    }

    /** The service to send through: the bound one, else the running one in this process. */
    private val service: MeshService? get() = meshService ?: MeshService.running

    /**
     * Registered as property initializers so they exist before the activity starts, as the
     * Activity Result API requires. A cancelled picker delivers null, and nothing is sent.
     */
    private val pickFile = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) sendFileFromUri(uri)
    }

    private val pickMedia = registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) sendFileFromUri(uri)
    }

    /**
     * Also an OpenDocument picker, but its result becomes the chat's background instead of a
     * message.
     */
    private val pickBackground = registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) setCustomBackground(uri)
    }

    override fun attachBaseContext(newBase: Context) {
        // The context handed to super is the one LocaleManager.wrapContext returns, so resources
        // and strings are resolved through it.
        super.attachBaseContext(LocaleManager.wrapContext(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate and before the layout is inflated below.
        ThemeManager.applyTheme(this)
        super.onCreate(savedInstanceState)

        // Together with the next line, this draws the content behind the system bars; the insets
        // listener below then pads the header and root by hand.
        window.statusBarColor = android.graphics.Color.TRANSPARENT
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContentView(R.layout.activity_chat)
        AppBackgroundApplier.apply(this)

        // Returning here also skips bindService and every observer, so chatId stays "" for
        // onDestroy.
        chatId = intent.getStringExtra(EXTRA_CHAT_ID) ?: run {
            finish()
            return
        }
        chatName = intent.getStringExtra(EXTRA_CHAT_NAME) ?: chatId

        database = MeshDatabase.getInstance(this)
        settings = MenuRepository(this)

        recyclerView = findViewById(R.id.recycler_messages)
        editMessage = findViewById(R.id.edit_message)
        buttonSend = findViewById(R.id.button_send)
        textSubtitle = findViewById(R.id.text_chat_subtitle)
        buttonDeleteSelected = findViewById(R.id.button_delete_selected)
        findViewById<TextView>(R.id.text_chat_title).text = chatName
        // Captured before applyChatBackground can replace it, so it can be restored when the
        // chat's background is reset.
        defaultBackground = findViewById<View>(R.id.layout_chat_root).background
        applyChatBackground()

        val header = findViewById<View>(R.id.layout_chat_header)
        // Captured once, so every inset pass computes the header's top padding from the original
        // value instead of adding to the previous result.
        val originalHeaderPaddingTop = header.paddingTop
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.layout_chat_root)) { view, insets ->
            val statusBars = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            val navBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            val ime = insets.getInsets(WindowInsetsCompat.Type.ime())
            header.setPadding(header.paddingLeft, statusBars.top + originalHeaderPaddingTop, header.paddingRight, header.paddingBottom)
            // Only the larger bottom inset is used. For example, with a 48 px navigation bar and
            // an 800 px keyboard the padding is 800, which keeps the input above the keyboard
            // without counting the bar twice.
            view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, maxOf(navBars.bottom, ime.bottom))
            // The insets are returned unconsumed, so child views still receive them.
            insets
        }

        findViewById<ImageButton>(R.id.button_chat_back).setOnClickListener { finish() }
        findViewById<ImageButton>(R.id.button_chat_search).setOnClickListener { showSearchDialog() }
        findViewById<View>(R.id.button_chat_menu).setOnClickListener { showChatMenu(it) }
        findViewById<ImageButton>(R.id.button_reply_cancel).setOnClickListener { clearReply() }
        buttonDeleteSelected.setOnClickListener { confirmDeleteSelected() }

        // Attachments: media and files from a picked Uri
        val attachmentBubble = findViewById<View>(R.id.attachment_bubble)
        // Location and voice bubbles are hidden; the attachment bubble offers only media and
        // files.
        findViewById<View>(R.id.bubble_location).visibility = View.GONE
        findViewById<View>(R.id.bubble_mic).visibility = View.GONE
        findViewById<ImageButton>(R.id.button_attach).apply {
            visibility = View.VISIBLE
            setOnClickListener {
                // The attach button toggles the bubble. Choosing either entry hides it before
                // launching its picker.
                attachmentBubble.visibility = if (attachmentBubble.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            }
        }
        findViewById<View>(R.id.bubble_media).setOnClickListener {
            attachmentBubble.visibility = View.GONE
            pickMedia.launch(arrayOf("image/*", "video/*"))
        }
        findViewById<View>(R.id.bubble_file).setOnClickListener {
            attachmentBubble.visibility = View.GONE
            pickFile.launch("*/*")
        }

        // Each callback routes into a handler in this activity. The permission, verification and
        // group answers run in lifecycleScope, so they are cancelled if the activity is destroyed.
        adapter = MessageAdapter(
            onLongClick = { msg -> showMessageActions(msg) },
            onPlayAudio = { file, _ -> playAudio(file) },
            onStopAudio = { stopAudio() },
            onFileClick = { msg -> openFile(msg) },
            onLinkClick = { url -> openUrl(url) },
            onReactionClick = { msg, anchor -> showReactionPicker(msg, anchor) },
            onFullscreenImage = { msg -> showFullscreenImage(msg) },
            onFullscreenVideo = { msg, videos -> openVideoPlayer(msg, videos) },
            onMediaLongClick = { msg -> showMessageActions(msg) },
            onPermissionApprove = { msg -> lifecycleScope.launch { approvePermission(settings, msg.senderId, msg.msgId) } },
            onPermissionReject = { msg -> lifecycleScope.launch { rejectPermission(settings, msg.senderId, msg.msgId) } },
            onVerifyApprove = { msg -> lifecycleScope.launch { approveSystemMessage(msg, this@ChatActivity) } },
            onVerifyReject = { msg -> lifecycleScope.launch { rejectSystemMessage(msg) } },
            onGroupRequest = { msg, approved -> lifecycleScope.launch { answerGroupRequest(msg, this@ChatActivity, approved) } }
        )
        adapter.peerDisplayName = chatName
        // findMessagePosition returns a negative value when the quoted message is not in the list,
        // and then nothing scrolls or highlights.
        adapter.onQuoteClick = { original ->
            val pos = adapter.findMessagePosition(original.msgId)
            if (pos >= 0) {
                recyclerView.scrollToPosition(pos)
                adapter.highlightMessage(original.msgId)
            }
        }
        // If parsePoll returns null for the message text, no vote is sent. Otherwise the vote goes
        // out as an ordinary chat message built by PollProtocol.buildVote.
        adapter.onPollVote = { msg, option -> PollProtocol.parsePoll(msg.text)?.let { doSendMessage(PollProtocol.buildVote(it.pollId, option)) } }
        // The button is visible only while something is selected, and its label carries the count,
        // for example "(3)" for three messages.
        adapter.onSelectionChanged = { count ->
            buttonDeleteSelected.visibility = if (count > 0) View.VISIBLE else View.GONE
            buttonDeleteSelected.text = "${getString(R.string.chat_delete_selected)} ($count)"
        }
        adapter.onMessageAction = { msg, option -> onMessageAction(msg, option) }
        // stackFromEnd fills the list from the bottom, so a short conversation sits next to the
        // input field.
        recyclerView.layoutManager = LinearLayoutManager(this).apply { stackFromEnd = true }
        recyclerView.adapter = adapter

        buttonSend.setOnClickListener { onSendClicked() }
        editMessage.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // This uses the raw, untrimmed length. Text of only spaces disables the button,
                // and so does anything longer than 5000 characters.
                buttonSend.isEnabled = !s.isNullOrBlank() && s.length <= MAX_MESSAGE_LENGTH
            }
        })

        // BIND_AUTO_CREATE creates the service if needed. Until onServiceConnected fires, sends
        // fall back through `service` to MeshService.running or to the static MeshService calls.
        bindService(Intent(this, MeshService::class.java), serviceConnection, Context.BIND_AUTO_CREATE)

        lifecycleScope.launch {
            // Set before the message flow is collected, so the adapter knows its own id when the
            // first rows arrive.
            adapter.mySystemId = settings.getSystemIdSync()
            // Taken from a one-time snapshot before MessagesCollector starts marking rows read. If
            // computed after that, no unread row would be left to place the divider above. It is
            // the last unread incoming row in the order the DAO returns.
            firstUnreadMsgId = database.messageDao().getAllMessagesInChat(chatId)
                .lastOrNull { !it.isRead && !it.isOutgoing }?.msgId
            updateAutoDeleteUI()
            // The presence and permission-request flows never complete on their own, so each runs
            // in a child coroutine while this one goes on to collect the messages.
            launch { database.peerDao().observePeer(chatId).collect(PresenceCollector(this@ChatActivity)) }
            launch { observePermissionRequests() }
            // The chats tab's "System messages" row: the server's notices, not a conversation
            if (chatId == SecretManager.SERVER_SYSTEM_ID) {
                // The server's notices replace the normal message flow. The return keeps the
                // chat's message flow from also being collected.
                observeSystemMessages()
                return@launch
            }
            // (unread incoming, all others): MessagesCollector shows both and marks the first read; a request
            // answered with its row's buttons, shown while it is unread, stays unread until answered
            database.messageDao().getMessagesForChat(chatId)
                .map { all -> all.partition { !it.isRead && !it.isOutgoing && !awaitsAnswer(it) } }
                .collect(MessagesCollector(this@ChatActivity))
        }
    }

    /**
     * Releases any playing audio before unbinding.
     */
    override fun onDestroy() {
        stopAudio()
        if (chatId.isNotEmpty()) {
            // The catch covers the case where the connection is not bound, for which unbindService
            // throws IllegalArgumentException.
            try { unbindService(serviceConnection) } catch (_: Exception) {}
        }
        super.onDestroy()
    }

    // ── Messages ─────────────────────────────────────────────

    /** Marks the shown unread messages read here and tells the peer (read receipts). */
    suspend fun markNewMessagesAsRead(unread: List<MessageEntity>) {
        // An empty batch sends nothing and marks nothing.
        if (unread.isEmpty()) return
        // Rows are marked read locally even when no service is reachable. In that case the return
        // on the next line means no read receipts are sent for this batch.
        markMessagesRead(unread, this)
        val svc = service ?: return
        // Receipts are sent one per message off the main thread. A failing receipt is logged and
        // the loop goes on with the rest.
        withContext(Dispatchers.IO) {
            unread.forEach { msg ->
                try { svc.sendReadReceipt(chatId, msg.msgId) } catch (e: Exception) { Log.w(TAG, "read receipt: ${e.message}") }
            }
        }
    }

    /** A verification request, group invite or join request (its answer marks it read). */
    private fun awaitsAnswer(m: MessageEntity) = m.messageType.let {
        // messageType may be null, hence the safe calls. The verification request must match
        // exactly, while group invites and join requests match by prefix.
        it == "VERIFY_CONFIRM:request" || it?.startsWith("GROUP_JOIN_REQUEST:") == true || it?.startsWith("GROUP_INVITE:") == true
    }

    /** Subtitle under the name: online, or when the peer was last seen. */
    fun updatePresenceSubtitle(peer: PeerEntity?) {
        // A null peer and a peer never seen (lastSeen 0) both give an empty subtitle. Otherwise
        // the relative time is rounded to minutes, for example "5 minutes ago".
        textSubtitle.text = when {
            peer == null -> ""
            peer.isOnline -> getString(R.string.chat_presence_online)
            peer.lastSeen > 0 -> "${getString(R.string.chat_presence_last_seen)} " +
                DateUtils.getRelativeTimeSpanString(peer.lastSeen, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS)
            else -> ""
        }
    }

    private fun onSendClicked() {
        val raw = editMessage.text.toString().trim()
        // Empty or over-long trimmed text is dropped silently, and the input is kept.
        if (raw.isEmpty() || raw.length > MAX_MESSAGE_LENGTH) return

        val editing = editingMessageId
        if (editing != null) {
            // Cleared before the coroutine starts, so a second tap sends a new message instead of
            // repeating the edit.
            editingMessageId = null
            editMessage.text.clear()
            lifecycleScope.launch {
                val svc = service
                withContext(Dispatchers.IO) {
                    // With a service, the edit is sent to the peer. Without one, only the local
                    // row's text and edit time change, and the peer is not told.
                    if (svc != null) svc.sendChatEdit(chatId, editing, raw)
                    else database.messageDao().updateEditedText(editing, raw, System.currentTimeMillis())
                }
                Toast.makeText(this@ChatActivity, R.string.chat_message_edited, Toast.LENGTH_SHORT).show()
            }
            return
        }

        // A reply carries the quoted message in front: „quote” reply
        val text = replyingTo?.let { "„${MessageAdapter.quoteSnippet(it)}” $raw" } ?: raw
        editMessage.text.clear()
        // replyingTo was read into `text` on the previous statement, so the reply can only be
        // cleared after that.
        clearReply()
        lifecycleScope.launch {
            val peer = database.peerDao().getPeer(chatId)
            when {
                // A verified or approved peer gets the message directly. Otherwise the
                // first-contact rules below decide.
                peer?.isVerified == true || peer?.chatApproved == true -> doSendMessage(text)
                // First contact: the permission request goes out with the first message
                ChatPermissionManager(this@ChatActivity, settings).canSendTo(chatId) -> requestPermission(text)
                else -> {
                    // Restores the typed text without the quote prefix. The reply itself was
                    // already cleared above, so it is not restored.
                    editMessage.setText(raw)
                    Toast.makeText(this@ChatActivity, R.string.chat_permission_waiting_approval, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /** Sends [text] to the peer through MeshService, which stores the row (status SENDING). */
    fun doSendMessage(text: String) {
        val svc = service
        // Without a service, the static path is given a freshly generated UUID as the message id.
        if (svc != null) svc.sendChatMessage(chatId, text)
        else MeshService.sendMessage(this, UUID.randomUUID().toString(), chatId, text)
    }

    /** Asks the peer to delete message [msgId] at its side too. */
    fun sendDeleteRequest(msgId: String) {
        // Always uses the static MeshService call, whether or not the service is bound.
        MeshService.sendDeleteMessage(this, msgId, chatId)
    }

    fun forwardMessage(message: MessageEntity, peer: PeerEntity) {
        val svc = service
        val path = message.filePath
        // A file is re-sent as a file only when it is a FILE row with a path and a service is
        // available. In every other case the row's text is what gets sent.
        if (message.messageType == "FILE" && path != null && svc != null) {
            // Launched in the service's scope instead of lifecycleScope, so its cancellation is
            // not tied to this activity. The forwarded file gets an empty caption, an octet-stream
            // MIME type when none is stored, the stored name or else the file's own name, and a
            // new id.
            svc.scope.launch {
                sendFileToChat(path, svc, peer.systemId, "", message.fileMimeType ?: "application/octet-stream",
                    message.fileName ?: File(path).name, UUID.randomUUID().toString())
            }
        } else if (svc != null) {
            svc.sendChatMessage(peer.systemId, message.text)
        } else {
            MeshService.sendMessage(this, UUID.randomUUID().toString(), peer.systemId, message.text)
        }
        // Shown as soon as the send is started, not after it completes.
        Toast.makeText(this, R.string.chat_forwarded, Toast.LENGTH_SHORT).show()
    }

    private fun showMessageActions(msg: MessageEntity) {
        // Which options appear comes from optionsFor. The chosen option goes to the same
        // onMessageAction that the adapter's inline actions use.
        MessageContextMenuHelper.show(this, msg, msg.isOutgoing, MessageContextMenuHelper.optionsFor(msg),
            onAction = { m, option -> onMessageAction(m, option) }, onDismiss = {})
    }

    private fun onMessageAction(msg: MessageEntity, option: MessageContextMenuHelper.MessageOption) {
        when (option) {
            MessageContextMenuHelper.MessageOption.REPLY -> startReply(msg)
            MessageContextMenuHelper.MessageOption.COPY -> {
                (getSystemService(CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("message", msg.text))
                Toast.makeText(this, R.string.chat_copied, Toast.LENGTH_SHORT).show()
            }
            MessageContextMenuHelper.MessageOption.EDIT -> startEdit(msg)
            MessageContextMenuHelper.MessageOption.FORWARD -> lifecycleScope.launch {
                // The current peer is excluded, so a message cannot be forwarded into its own
                // chat.
                val peers = database.peerDao().getAllPeersSync().filter { it.systemId != chatId }
                ForwardPicker(this@ChatActivity, peers, msg).show()
            }
            // Toggling updates the adapter's selection, and onSelectionChanged then shows or hides
            // the delete button.
            MessageContextMenuHelper.MessageOption.SELECT -> adapter.toggleSelection(msg.msgId)
            MessageContextMenuHelper.MessageOption.DELETE_LOCAL -> lifecycleScope.launch { deleteLocalMessage(msg) }
            MessageContextMenuHelper.MessageOption.DELETE_BOTH -> showDeleteMessageDialog(msg)
        }
    }

    /** Delete for both, or (neutral) only here. */
    private fun showDeleteMessageDialog(msg: MessageEntity) {
        // The positive button deletes on both sides, the neutral one only here, and cancel does
        // nothing.
        AlertDialog.Builder(this, R.style.ThemeOverlay_Calvotra_AlertDialog)
            .setTitle(R.string.chat_delete_both)
            .setPositiveButton(R.string.chat_delete_both) { _, _ -> lifecycleScope.launch { deleteMessageEverywhere(msg) } }
            .setNeutralButton(R.string.chat_delete_local_only) { _, _ -> lifecycleScope.launch { deleteLocalOnly(msg) } }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun confirmDeleteSelected() {
        // The selection is captured now. An empty selection opens no dialog.
        val selected = adapter.getSelectedMessages()
        if (selected.isEmpty()) return
        AlertDialog.Builder(this, R.style.ThemeOverlay_Calvotra_AlertDialog)
            .setMessage(R.string.chat_delete_selected_confirm)
            .setPositiveButton(R.string.chat_delete_selected) { _, _ ->
                lifecycleScope.launch {
                    DeleteSelectedMessages(this@ChatActivity, selected).execute()
                    // The refresh runs after the deletion finishes, in the same coroutine.
                    refreshAfterMessageDeleted(this@ChatActivity)
                }
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun startReply(msg: MessageEntity) {
        // Starting a reply abandons any edit in progress.
        editingMessageId = null
        replyingTo = msg
        findViewById<TextView>(R.id.text_reply_to_name).text =
            if (msg.isOutgoing) getString(R.string.chat_reply_you) else chatName
        findViewById<TextView>(R.id.text_reply_to_text).text = MessageAdapter.quoteSnippet(msg)
        findViewById<View>(R.id.layout_reply_preview).visibility = View.VISIBLE
        editMessage.requestFocus()
    }

    private fun clearReply() {
        replyingTo = null
        findViewById<View>(R.id.layout_reply_preview).visibility = View.GONE
    }

    private fun startEdit(msg: MessageEntity) {
        // Cancels any pending reply so the edited text is not sent with a quote prefix.
        clearReply()
        editingMessageId = msg.msgId
        editMessage.setText(msg.text)
        // Places the cursor after the existing text.
        editMessage.setSelection(editMessage.text.length)
        editMessage.requestFocus()
    }

    private fun showReactionPicker(msg: MessageEntity, anchor: View) {
        val popup = PopupMenu(this, anchor)
        // Item id and order are both the index into REACTIONS, which is how the click is mapped
        // back to its emoji.
        REACTIONS.forEachIndexed { i, emoji -> popup.menu.add(0, i, i, emoji) }
        popup.setOnMenuItemClickListener { item ->
            lifecycleScope.launch { toggleReaction(msg, REACTIONS[item.itemId], chatId) }
            true
        }
        popup.show()
    }

    private fun showSearchDialog() {
        val input = EditText(this).apply {
            hint = getString(R.string.new_chat_search_hint)
            isSingleLine = true
        }
        val container = android.widget.LinearLayout(this).apply {
            // These padding values are raw pixels, not dp.
            setPadding(48, 24, 48, 0)
            addView(input)
        }
        AlertDialog.Builder(this, R.style.ThemeOverlay_Calvotra_AlertDialog)
            .setTitle(R.string.chat_search_title)
            .setView(container)
            .setPositiveButton(R.string.new_chat_search_hint) { _, _ ->
                val query = input.text.toString().trim()
                // A blank query starts no search.
                if (query.isNotEmpty()) lifecycleScope.launch { ChatSearchTask(this@ChatActivity, query).search() }
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    // ── Chat menu: poll, disappearing messages, mute, background, block, delete conversation ──

    private fun showChatMenu(anchor: View) {
        val popup = PopupMenu(this, anchor)
        // Ids 1 to 6 select the action below, and the third argument sets display order: poll
        // first (0), then auto-delete, mute and background (all 1, in the order added), then block
        // (2) and delete conversation (3).
        popup.menu.add(0, 4, 0, R.string.poll_create)
        popup.menu.add(0, 1, 1, R.string.chat_menu_auto_delete)
        // The mute label reflects the state when the menu is built.
        popup.menu.add(0, 5, 1, if (ChatMute.isMuted(this, chatId)) R.string.chat_menu_unmute else R.string.chat_menu_mute)
        popup.menu.add(0, 6, 1, R.string.chat_menu_background)
        popup.menu.add(0, 2, 2, R.string.block_action)
        popup.menu.add(0, 3, 3, R.string.chat_menu_delete_conversation)
        popup.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                1 -> showAutoDeleteDialog()
                2 -> showBlockDialog()
                3 -> showDeleteConversationDialog()
                // A created poll is sent as an ordinary message through doSendMessage.
                4 -> showPollDialog(this) { doSendMessage(it) }
                5 -> showMuteDialog()
                6 -> showBackgroundDialog()
            }
            true
        }
        popup.show()
    }

    /**
     * Must stay index-aligned with AUTO_DELETE_MINUTES, because both dialogs and the bar translate
     * between them by position.
     */
    private fun autoDeleteLabels() = arrayOf(
        getString(R.string.auto_delete_off), getString(R.string.auto_delete_5min), getString(R.string.auto_delete_15min),
        getString(R.string.auto_delete_30min), getString(R.string.auto_delete_1hour), getString(R.string.auto_delete_6hour),
        getString(R.string.auto_delete_12hour), getString(R.string.auto_delete_24hour), getString(R.string.auto_delete_3day),
        getString(R.string.auto_delete_7day)
    )

    private fun showAutoDeleteDialog() {
        lifecycleScope.launch {
            // A stored value that is not in the list gives indexOf -1, which is coerced to 0, so
            // "off" is preselected. For example, 45 minutes shows as off.
            val current = AUTO_DELETE_MINUTES.indexOf(settings.getAutoDeleteMinutesForPeer(chatId)).coerceAtLeast(0)
            AlertDialog.Builder(this@ChatActivity, R.style.ThemeOverlay_Calvotra_AlertDialog)
                .setTitle(R.string.chat_menu_auto_delete)
                .setSingleChoiceItems(autoDeleteLabels(), current) { dialog, which ->
                    lifecycleScope.launch { applyAutoDelete(AUTO_DELETE_MINUTES, which) }
                    // The dialog closes immediately; the chosen index is applied in the coroutine
                    // launched just before.
                    dialog.dismiss()
                }
                .setNegativeButton(R.string.cancel, null)
                .show()
        }
    }

    /** Shows the disappearing-messages bar with the chat's timer, or hides it when off. */
    fun updateAutoDeleteUI() {
        lifecycleScope.launch {
            val minutes = settings.getAutoDeleteMinutesForPeer(chatId)
            val bar = findViewById<View>(R.id.layout_auto_delete)
            val index = AUTO_DELETE_MINUTES.indexOf(minutes)
            // Zero or negative minutes hide the bar.
            if (minutes > 0) {
                findViewById<TextView>(R.id.text_auto_delete_time).text =
                    if (index >= 0) autoDeleteLabels()[index] else "$minutes min"
                bar.visibility = View.VISIBLE
            } else {
                bar.visibility = View.GONE
            }
        }
    }

    /** Muted: unmute; else the choice of how long to mute the chat's notifications. */
    private fun showMuteDialog() {
        val builder = AlertDialog.Builder(this, R.style.ThemeOverlay_Calvotra_AlertDialog)
        if (ChatMute.isMuted(this, chatId)) {
            builder.setTitle(R.string.chat_menu_unmute).setMessage(R.string.chat_mute_active)
                .setPositiveButton(R.string.chat_mute_unmute) { _, _ ->
                    ChatMute.unmute(this, chatId)
                    Toast.makeText(this, R.string.chat_mute_removed, Toast.LENGTH_SHORT).show()
                }
        } else {
            // Durations and labels are matched by index, so `which` selects the duration for the
            // tapped label.
            val durations = longArrayOf(ChatMute.DURATION_1_HOUR, ChatMute.DURATION_1_DAY, ChatMute.FOREVER)
            val labels = arrayOf(getString(R.string.chat_mute_1hour), getString(R.string.chat_mute_1day), getString(R.string.chat_mute_forever))
            builder.setTitle(R.string.chat_menu_mute).setItems(labels) { _, which ->
                ChatMute.mute(this, chatId, durations[which])
                Toast.makeText(this, R.string.chat_mute_active, Toast.LENGTH_SHORT).show()
            }
        }
        builder.setNegativeButton(R.string.cancel, null).show()
    }

    /** ChatBackground's choices: a preset, or a picked image (custom). */
    private fun showBackgroundDialog() {
        // getValue throws NoSuchElementException if ChatBackground.PRESETS contains a name without
        // an entry here.
        val labels = mapOf("default" to R.string.chat_bg_default, "blue" to R.string.chat_bg_blue, "green" to R.string.chat_bg_green,
            "purple" to R.string.chat_bg_purple, "amber" to R.string.chat_bg_amber, "custom" to R.string.chat_bg_custom)
        val names = ChatBackground.PRESETS
        AlertDialog.Builder(this, R.style.ThemeOverlay_Calvotra_AlertDialog)
            .setTitle(R.string.chat_menu_background)
            .setItems(names.map { getString(labels.getValue(it)) }.toTypedArray()) { _, which ->
                val name = names[which]
                // "custom" opens the image picker, and the result is handled by
                // setCustomBackground.
                if (name == "custom") pickBackground.launch(arrayOf("image/*"))
                else {
                    // "default" is stored as-is. Any other preset is stored with a prefix, for
                    // example "blue" becomes "preset:blue".
                    ChatBackground.set(this, chatId, if (name == "default") name else "preset:$name")
                    applyChatBackground()
                }
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /** Shows the chat's background on its root, or the root's own when it has none; whether one was shown. */
    private fun applyChatBackground(): Boolean {
        val root = findViewById<View>(R.id.layout_chat_root)
        // When ChatBackground.apply returns false, the root's original drawable captured in
        // onCreate is put back. The same Boolean is returned to the caller.
        return ChatBackground.apply(this, root, chatId).also { if (!it) root.background = defaultBackground }
    }

    private fun setCustomBackground(uri: Uri) {
        lifecycleScope.launch {
            val saved = withContext(Dispatchers.IO) {
                // An unreadable Uri or a missing stream yields null, which makes `saved` false.
                val bytes = try { contentResolver.openInputStream(uri)?.use { it.readBytes() } } catch (_: Exception) { null }
                bytes != null && ChatBackground.saveCustomImage(this@ChatActivity, chatId, bytes)
            }
            // One error toast covers both a failed save and a saved image that could not be
            // applied.
            if (!saved || !applyChatBackground()) Toast.makeText(this@ChatActivity, R.string.chat_bg_error, Toast.LENGTH_SHORT).show()
        }
    }

    private fun showBlockDialog() {
        lifecycleScope.launch {
            // The blocked state is read fresh each time, so the dialog offers whichever of block
            // or unblock applies now.
            val blocked = MessageStore(this@ChatActivity).isBlocked(chatId)
            val builder = AlertDialog.Builder(this@ChatActivity, R.style.ThemeOverlay_Calvotra_AlertDialog)
            if (blocked) {
                builder.setTitle(R.string.block_unblock_title).setMessage(R.string.block_unblock_message)
                    .setPositiveButton(R.string.block_unblock) { _, _ -> lifecycleScope.launch { unblockPeer() } }
            } else {
                builder.setTitle(R.string.block_title).setMessage(R.string.block_message)
                    .setPositiveButton(R.string.block_action) { _, _ -> lifecycleScope.launch { blockPeer() } }
            }
            builder.setNegativeButton(R.string.cancel, null).show()
        }
    }

    private fun showDeleteConversationDialog() {
        AlertDialog.Builder(this, R.style.ThemeOverlay_Calvotra_AlertDialog)
            .setTitle(R.string.chat_menu_delete_conversation)
            .setMessage(R.string.chat_delete_conversation_confirm)
            .setPositiveButton(R.string.chat_menu_delete_conversation) { _, _ ->
                lifecycleScope.launch { deleteConversation() }
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    // ── First-contact requests from this peer ──

    private suspend fun observePermissionRequests() {
        // Only requests from this chat's peer are kept. Since every kept row has senderId equal to
        // chatId, distinctBy leaves at most one item, and the panel is hidden when there is none.
        // The collect never returns, which is why it runs in its own child coroutine.
        val panel = findViewById<View>(R.id.layout_permission_requests)
        val requests = findViewById<RecyclerView>(R.id.recycler_permission_requests)
        val requestAdapter = PermissionRequestAdapter(
            onApprove = { id -> lifecycleScope.launch { ApproveChatRequest(this@ChatActivity, id).execute() } },
            onReject = { id -> lifecycleScope.launch { RejectChatRequest(this@ChatActivity, id).execute() } }
        )
        requests.layoutManager = LinearLayoutManager(this)
        requests.adapter = requestAdapter
        database.messageDao().getPendingPermissionRequests().collect { pending ->
            val mine = pending.filter { it.senderId == chatId }
            requestAdapter.submitList(mine.map { PermissionRequestItem(it.senderId, chatName) }.distinctBy { it.systemId })
            panel.visibility = if (mine.isEmpty()) View.GONE else View.VISIBLE
        }
    }

    // ── Files ───────────────────────────────────────────────

    fun formatFileSize(bytes: Long): String = when {
        bytes < 1024 -> "$bytes ${getString(R.string.file_size_b)}"
        bytes < 1024 * 1024 -> String.format(Locale.US, "%.1f %s", bytes / 1024.0, getString(R.string.file_size_kb))
        bytes < 1024L * 1024 * 1024 -> String.format(Locale.US, "%.1f %s", bytes / (1024.0 * 1024.0), getString(R.string.file_size_mb))
        else -> String.format(Locale.US, "%.1f %s", bytes / (1024.0 * 1024.0 * 1024.0), getString(R.string.file_size_gb))
    }

    /** Copies the picked file into the app's store (encrypted at rest) and sends it in chunks. */
    private fun sendFileFromUri(uri: Uri) {
        lifecycleScope.launch {
            var name: String? = null
            // -1 means the provider reported no size, and in that case the size check is left to
            // the byte count after reading.
            var size = -1L
            withContext(Dispatchers.IO) {
                try {
                    contentResolver.query(uri, null, null, null, null)?.use { c ->
                        if (c.moveToFirst()) {
                            c.getColumnIndex(OpenableColumns.DISPLAY_NAME).takeIf { it >= 0 }?.let { name = c.getString(it) }
                            // The column is read only when it exists and is not null.
                            c.getColumnIndex(OpenableColumns.SIZE).takeIf { it >= 0 && !c.isNull(it) }?.let { size = c.getLong(it) }
                        }
                    }
                } catch (_: Exception) {}
            }
            // This early check avoids reading a file whose reported size is already too large.
            if (size > MAX_FILE_SIZE) {
                showFileTooLarge(size)
                return@launch
            }
            // The display name is preferred, then the last segment of the Uri, then "file".
            val fileName = name ?: uri.lastPathSegment?.substringAfterLast('/') ?: "file"
            // MIME type resolution tries the content resolver first, then the lowercased file
            // extension, then a generic octet-stream.
            val mimeType = contentResolver.getType(uri)
                ?: android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileName.substringAfterLast('.', "").lowercase(Locale.US))
                ?: "application/octet-stream"
            val stored = withContext(Dispatchers.IO) {
                try {
                    // The whole file is read into memory. Returning a Long signals "too large", a
                    // File signals success, and null signals failure; the when below branches on
                    // these.
                    val bytes = contentResolver.openInputStream(uri)?.use { it.readBytes() } ?: return@withContext null
                    // This second check catches files whose size the provider did not report.
                    if (bytes.size > MAX_FILE_SIZE) return@withContext bytes.size.toLong()
                    val dir = File(filesDir, "sent_files").apply { mkdirs() }
                    // The millisecond prefix keeps two files with the same name from overwriting
                    // each other.
                    val file = File(dir, "${System.currentTimeMillis()}_$fileName")
                    // If writeEncrypted reports failure, null is returned and the "not found"
                    // toast is shown.
                    if (SecureFileStore.writeEncrypted(file, bytes)) file else null
                } catch (e: Exception) {
                    Log.e(TAG, "File copy failed: ${e.message}")
                    null
                }
            }
            when (stored) {
                is Long -> showFileTooLarge(stored)
                is File -> {
                    val svc = service
                    // Without a service the file stays stored but is not sent.
                    if (svc == null) {
                        Toast.makeText(this@ChatActivity, R.string.chat_file_open_error, Toast.LENGTH_SHORT).show()
                        return@launch
                    }
                    svc.scope.launch {
                        sendFileToChat(stored.absolutePath, svc, chatId, "", mimeType, fileName, UUID.randomUUID().toString())
                    }
                }
                else -> Toast.makeText(this@ChatActivity, R.string.chat_file_not_found, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun openFile(msg: MessageEntity) {
        // A message without a stored path does nothing.
        val path = msg.filePath ?: return
        val file = File(path)
        if (!file.exists()) {
            Toast.makeText(this, R.string.chat_file_not_found, Toast.LENGTH_SHORT).show()
            return
        }
        val mimeType = msg.fileMimeType ?: "application/octet-stream"
        // Videos open in the in-app player instead of an external viewer.
        if (mimeType.startsWith("video/")) {
            openVideoPlayer(msg, listOf(msg))
            return
        }
        try {
            // If readableFile returns null, the stored file itself is shared.
            val readable = SecureFileStore.readableFile(this, file) ?: file
            // getUriForFile throws IllegalArgumentException when no FileProvider with this
            // authority covers the file. That exception, and a missing viewer app, both end in the
            // catch below.
            val uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", readable)
            // The read grant lets the receiving app open the content Uri.
            startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(uri, mimeType)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
        } catch (e: Exception) {
            Toast.makeText(this, R.string.chat_file_open_error, Toast.LENGTH_SHORT).show()
        }
    }

    private fun openUrl(url: String) {
        try {
            // A URL that no app can handle throws ActivityNotFoundException, which is reported
            // with a toast.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (_: Exception) {
            Toast.makeText(this, R.string.chat_file_open_error, Toast.LENGTH_SHORT).show()
        }
    }

    private fun showFullscreenImage(msg: MessageEntity) {
        val path = msg.filePath ?: return
        val dialog = Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        dialog.setContentView(R.layout.dialog_fullscreen_image)
        val imageView = dialog.findViewById<TouchImageView>(R.id.fullscreen_image)
        dialog.findViewById<View>(R.id.fullscreen_close).setOnClickListener { dialog.dismiss() }
        // The dialog is shown first so its image view exists while the image is decoded on the IO
        // dispatcher.
        dialog.show()
        lifecycleScope.launch(Dispatchers.IO) { LoadFullscreenImage(File(path), this@ChatActivity, imageView).execute() }
    }

    private fun openVideoPlayer(msg: MessageEntity, videos: List<MessageEntity>) {
        // Paths come from the provided list. If none of those messages has a path, the list falls
        // back to this message alone.
        val paths = videos.mapNotNull { it.filePath }.ifEmpty { listOfNotNull(msg.filePath) }
        if (paths.isEmpty()) return
        startActivity(Intent(this, VideoPlayerActivity::class.java)
            .putExtra(VideoPlayerActivity.EXTRA_FILE_PATH, msg.filePath)
            .putStringArrayListExtra(VideoPlayerActivity.EXTRA_VIDEO_LIST, ArrayList(paths))
            .putExtra(VideoPlayerActivity.EXTRA_VIDEO_INDEX, paths.indexOf(msg.filePath).coerceAtLeast(0)))
    }

    private fun playAudio(file: File) {
        // Any current playback is stopped first, so only one clip plays at a time.
        stopAudio()
        try {
            val readable = SecureFileStore.readableFile(this, file) ?: file
            mediaPlayer = MediaPlayer().apply {
                setDataSource(readable.absolutePath)
                // prepare() is synchronous and runs on the main thread. A failure there or in
                // setDataSource is caught and shown as a toast.
                prepare()
                start()
                // When a clip finishes, the player is released and the adapter's playing state is
                // reset through stopAudio.
                setOnCompletionListener { stopAudio() }
            }
        } catch (e: Exception) {
            Toast.makeText(this, R.string.chat_audio_play_error, Toast.LENGTH_SHORT).show()
        }
    }

    private fun stopAudio() {
        // stop() throws IllegalStateException when the player was never started, so it is caught.
        // release() still runs either way.
        mediaPlayer?.let { try { it.stop() } catch (_: Exception) {}; it.release() }
        mediaPlayer = null
        // The check is needed because onDestroy calls this even when onCreate returned before the
        // adapter was created.
        if (::adapter.isInitialized) adapter.stopCurrentAudio()
    }
}
