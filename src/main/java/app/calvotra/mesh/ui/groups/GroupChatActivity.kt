/*
 * Shows one group's conversation and lets the user send, edit, reply to and delete messages, run
 * polls, and open or save received files. onCreate reads the group id from the launching intent,
 * wires the views and the adapter callbacks, then in a coroutine loads the local user id and the
 * group row to decide isAdmin, which gates the invite, member-restrict and delete-group actions.
 * The composer field is shared by new messages, replies and edits: a non-null editingMessageId
 * turns sendMessage into a local rewrite of an existing row. Polls, votes, invites and member
 * removals go out through MeshService, while edits and the action-sheet deletions only change the
 * local database through messageDao. Received files either open in an external viewer through a
 * FileProvider URI or are copied into a MediaStore collection.
 */
package app.calvotra.mesh.ui.groups

import android.app.AlertDialog
import android.content.Context
import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.PopupMenu
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.calvotra.mesh.R
import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.entity.GroupEntity
import app.calvotra.mesh.data.entity.MessageEntity
import app.calvotra.mesh.data.prefs.MenuRepository
import app.calvotra.mesh.service.MeshService
import app.calvotra.mesh.ui.chat.MessageAdapter
import app.calvotra.mesh.ui.chat.PollProtocol
import app.calvotra.mesh.ui.chat.showPollDialog
import app.calvotra.mesh.ui.theme.AppBackgroundApplier
import app.calvotra.mesh.ui.theme.ThemeManager
import app.calvotra.mesh.util.LocaleManager
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import java.io.File

@Suppress("TooManyFunctions")
class GroupChatActivity : AppCompatActivity() {

    companion object {
        const val EXTRA_GROUP_ID = "group_id"
        const val EXTRA_GROUP_NAME = "group_name"
        /**
         * sendMessage checks this limit on the trimmed text, while the send-button watcher checks
         * the untrimmed text. For example, 4999 letters plus two trailing spaces is 5001
         * characters, so the button turns off even though the trimmed text would pass.
         */
        const val MAX_MESSAGE_LENGTH = 5000
    }

    /**
     * These lateinit views and helpers are assigned in onCreate before any listener can fire.
     * Reading one earlier throws UninitializedPropertyAccessException.
     */
    internal lateinit var recyclerView: RecyclerView
    internal lateinit var editMessage: EditText
    private lateinit var buttonSend: ImageButton
    internal lateinit var adapter: MessageAdapter
    internal lateinit var database: MeshDatabase
    private lateinit var settings: MenuRepository

    internal lateinit var textTitle: TextView
    private lateinit var textStatus: TextView

    /**
     * Stays empty until onCreate reads the intent extra. If the extra is absent, the activity
     * finishes instead of running with an empty id.
     */
    internal var groupId: String = ""
    private var groupName: String = ""
    /**
     * Null until the startup coroutine loads the row, and also null when no row exists for
     * groupId. showGroupInfo returns silently while it is null.
     */
    internal var group: GroupEntity? = null
    /**
     * Empty until the startup coroutine runs, then the stored system id, or "unknown" when none is
     * stored.
     */
    internal var currentUserId: String = ""
    /**
     * Starts false and is only set once the group row has loaded. A menu opened before then hides
     * the invite item and treats delete as leave.
     */
    private var isAdmin: Boolean = false

    /**
     * The base context is attached before onCreate, so wrapping it here makes every resource
     * lookup in this activity use the locale chosen through LocaleManager.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleManager.wrapContext(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate and setContentView, so the theme is in place before any view
        // is inflated.
        ThemeManager.applyTheme(this)
        super.onCreate(savedInstanceState)

        // The transparent status bar and setDecorFitsSystemWindows(false) let the layout draw
        // under the system bars. The insets listener below adds the needed padding back.
        window.statusBarColor = android.graphics.Color.TRANSPARENT
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContentView(R.layout.activity_chat)

        AppBackgroundApplier.apply(this)

        // A missing group id ends the activity and returns from onCreate before any view or
        // listener is set up.
        groupId = intent.getStringExtra(EXTRA_GROUP_ID) ?: run {
            finish()
            return
        }
        // The title falls back to the raw group id when no name was passed.
        groupName = intent.getStringExtra(EXTRA_GROUP_NAME) ?: groupId

        database = MeshDatabase.getInstance(this)
        settings = MenuRepository(this)

        recyclerView = findViewById(R.id.recycler_messages)
        editMessage = findViewById(R.id.edit_message)
        buttonSend = findViewById(R.id.button_send)
        textTitle = findViewById(R.id.text_chat_title)
        textStatus = findViewById(R.id.text_chat_subtitle)

        val header = findViewById<View>(R.id.layout_chat_header)
        // The XML top padding is captured once because the insets listener can run many times.
        // Adding the status-bar height to header.paddingTop on every pass would make the padding
        // grow each time.
        val originalHeaderPaddingTop = header.paddingTop

        val root = findViewById<View>(R.id.layout_chat_root)
        ViewCompat.setOnApplyWindowInsetsListener(root) { view, insets ->
            val statusBars = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            val navBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            val ime = insets.getInsets(WindowInsetsCompat.Type.ime())
            header.setPadding(
                header.paddingLeft,
                statusBars.top + originalHeaderPaddingTop,
                header.paddingRight,
                header.paddingBottom
            )
            // The bottom padding is the larger of the navigation bar and the keyboard. For
            // example, a 48px navigation bar with an 800px keyboard gives 800, which keeps the
            // composer above the keyboard. Closing the keyboard drops the padding back to 48.
            view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, maxOf(navBars.bottom, ime.bottom))
            insets
        }

        textTitle.text = groupName

        findViewById<ImageButton>(R.id.button_chat_back).setOnClickListener { finish() }
        // The popup is rebuilt on every tap, so the invite item's visibility follows the current
        // value of isAdmin, including after the startup load finishes.
        findViewById<Button>(R.id.button_chat_menu).setOnClickListener { anchor ->
            val popup = PopupMenu(this, anchor)
            menuInflater.inflate(R.menu.menu_group_chat, popup.menu)
            // A join answers to the owner, so only the owner's invites can be taken up.
            popup.menu.findItem(R.id.action_group_invite).isVisible = isAdmin
            popup.setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    R.id.action_group_info -> {
                        showGroupInfo()
                        true
                    }
                    R.id.action_group_invite -> {
                        showInviteDialog()
                        true
                    }
                    R.id.action_group_poll -> {
                        // The poll text composed in the dialog goes straight to sendPollText as a
                        // new group message.
                        showPollDialog(this) { sendPollText(it) }
                        true
                    }
                    // The same menu item means delete the whole group for the owner and leave the
                    // group for everyone else.
                    R.id.action_group_delete -> {
                        if (isAdmin) {
                            showDeleteGroupDialog()
                        } else {
                            showLeaveGroupDialog()
                        }
                        true
                    }
                    else -> false
                }
            }
            popup.show()
        }
        findViewById<ImageButton>(R.id.button_chat_search).setOnClickListener {
            showSearchDialog()
        }

        // The first positional callback, the message-click callback and the media long-click all
        // open the same action sheet. The fullscreen callbacks fall back to the file dialog.
        adapter = MessageAdapter(
            { msg -> showMessageActions(msg) },
            onPlayAudio = { file, msg -> playAudioMessage(file, msg) },
            onStopAudio = { stopAudioPlayback() },
            onMessageClick = { msg -> showMessageActions(msg) },
            onMediaLongClick = { msg -> showMessageActions(msg) },
            onFileClick = { msg -> openReceivedFile(msg) },
            onReactionClick = { msg, anchor -> showReactionPicker(msg, anchor) },
            onFullscreenImage = { msg -> showFullscreenImage(msg) },
            onFullscreenVideo = { msg, items -> showFullscreenVideo(msg, items) }
        )

        // A vote is sent only when the tapped message's text parses as a poll. The vote text
        // carries that poll's id and the chosen option and goes out as a new group message. Text
        // that does not parse sends nothing.
        adapter.onPollVote = { msg, option -> PollProtocol.parsePoll(msg.text)?.let { sendPollText(PollProtocol.buildVote(it.pollId, option)) } }

        val layoutManager = LinearLayoutManager(this)
        // With stackFromEnd the list fills from the bottom, so a short thread sits next to the
        // composer and the newest messages start in view.
        layoutManager.stackFromEnd = true
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        // lifecycleScope runs on the main thread, so the suspending database reads here can update
        // textStatus directly. The coroutine is cancelled when the activity is destroyed.
        lifecycleScope.launch {
            currentUserId = settings.getSystemIdSync() ?: "unknown"
            group = database.groupDao().getGroup(groupId)
            // isAdmin is true only when the stored owner id equals this device's id. If the group
            // row is missing, null never equals the id, so the user is treated as a member.
            isAdmin = group?.ownerId == currentUserId
            if (isAdmin) {
                textStatus.text = getString(R.string.group_admin)
            } else {
                textStatus.text = ""
            }
            // The group row, the message stream and the read marking run as child coroutines
            // because collect never returns. Awaiting it inline would stop the code after it from
            // running.
            lifecycleScope.launch { observeGroup() }
            lifecycleScope.launch { observeMessages() }
            lifecycleScope.launch {
                // The chat is marked read once, when the screen opens.
                database.messageDao().markChatAsRead(groupId)
            }
        }

        buttonSend.setOnClickListener { sendMessage() }

        editMessage.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: android.text.Editable?) {
                // The button is enabled only for text that is not blank and within the limit. For
                // example, three spaces leave it disabled.
                buttonSend.isEnabled = !s.isNullOrBlank() && s.length <= MAX_MESSAGE_LENGTH
            }
        })
    }

    /**
     * Sends the composer text as a new message, or stores it as an edit when editingMessageId is
     * set. Empty or over-long trimmed text is ignored, which also covers calls made while the
     * button state is stale.
     */
    private fun sendMessage() {
        val text = editMessage.text.toString().trim()
        if (text.isEmpty()) return
        if (text.length > MAX_MESSAGE_LENGTH) return

        if (editingMessageId != null) {
            // The id is copied before launching, so the coroutine keeps working on the message
            // chosen for editing even if editingMessageId changes before it runs.
            val msgId = editingMessageId!!
            lifecycleScope.launch {
                val now = System.currentTimeMillis()
                try {
                    // If the update throws, the coroutine returns while edit mode and the typed
                    // text are kept, so the user can try again.
                    database.messageDao().updateEditedText(msgId, text, now)
                } catch (_: Exception) {
                    return@launch
                }
                try {
                    // Edit mode is left and the field cleared only after the row has been updated.
                    // An edit never creates a new message id.
                    editingMessageId = null
                    editMessage.text.clear()
                    android.widget.Toast.makeText(this@GroupChatActivity, R.string.chat_message_edited, android.widget.Toast.LENGTH_SHORT).show()
                } catch (_: Exception) { }
            }
            return
        }

        // Each new message gets a fresh random UUID and the current wall-clock time before it is
        // handed to the suspending sendMessage overload.
        val messageId = java.util.UUID.randomUUID().toString()
        val timestamp = System.currentTimeMillis()

        lifecycleScope.launch { sendMessage(messageId, text, timestamp) }
    }

    /** A poll or a vote, stored and sent to the members by the service (the typed text stays). */
    private fun sendPollText(text: String) = MeshService.sendMessage(this, java.util.UUID.randomUUID().toString(), groupId, text)

    /**
     * Checks run in order: first the protected-name rule, then ownership. A non-owner may delete
     * only their own messages. The owner may delete anyone's, except a message from a sender named
     * "One" unless the owner also carries that name.
     */
    private fun showDeleteMessageDialog(msg: MessageEntity) {
        lifecycleScope.launch {
            val senderIsOne = isSenderOne(msg.senderId)
            val adminIsOne = isSenderOne(currentUserId)

            if (senderIsOne && !adminIsOne) {
                android.widget.Toast.makeText(this@GroupChatActivity, R.string.groups_no_delete_one, android.widget.Toast.LENGTH_SHORT).show()
                return@launch
            }

            if (!isAdmin && msg.senderId != currentUserId) {
                android.widget.Toast.makeText(this@GroupChatActivity, R.string.groups_no_permission_delete, android.widget.Toast.LENGTH_SHORT).show()
                return@launch
            }

            android.app.AlertDialog.Builder(this@GroupChatActivity, R.style.ThemeOverlay_Calvotra_AlertDialog)
                .setTitle(R.string.groups_delete_message_title)
                .setMessage(R.string.groups_delete_message_confirm)
                .setPositiveButton(R.string.groups_delete) { _, _ ->
                    lifecycleScope.launch {
                        // Removes only the local row for this message id.
                        database.messageDao().delete(msg.msgId)
                    }
                }
                .setNegativeButton(R.string.groups_cancel, null)
                .show()
        }
    }

    // The display name "One" is protected from deletion and restriction.
    private suspend fun isSenderOne(senderId: String): Boolean {
        // For the local user, the name comes from the first value of the stored display-name flow,
        // and a null name counts as not protected. For other senders, the name comes from the peer
        // table, so an unknown peer or one without a name also counts as not protected.
        return if (senderId == currentUserId) {
            val displayName = settings.getDisplayName().first()
            (displayName ?: "") == "One"
        } else {
            val peer = database.peerDao().getPeer(senderId)
            peer?.displayName == "One"
        }
    }

    /**
     * A trimmed, non-empty query is passed to searchMessages. A blank query closes the dialog and
     * does nothing.
     */
    private fun showSearchDialog() {
        val input = android.widget.EditText(this)
        input.hint = getString(R.string.new_chat_search_hint)
        input.isSingleLine = true

        val container = android.widget.LinearLayout(this)
        // These padding values are raw pixels, not dp.
        container.setPadding(48, 24, 48, 0)
        container.addView(input)

        android.app.AlertDialog.Builder(this, R.style.ThemeOverlay_Calvotra_AlertDialog)
            .setTitle(R.string.chat_search_title)
            .setView(container)
            .setPositiveButton(R.string.new_chat_search_hint) { _, _ ->
                val query = input.text.toString().trim()
                if (query.isNotEmpty()) {
                    lifecycleScope.launch { searchMessages(query) }
                }
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun showGroupInfo() {
        // Does nothing until the group row has loaded.
        val g = group ?: return
        val permissions = mutableListOf<String>()
        // Each permission that GroupEntity.hasPermission reports adds its label. With none found,
        // the no-permissions string is shown instead.
        if (GroupEntity.hasPermission(g.permissions, 1)) permissions.add(getString(R.string.groups_perm_invite))
        if (GroupEntity.hasPermission(g.permissions, 2)) permissions.add(getString(R.string.groups_perm_delete_own))

        // Only groupType 1 is shown as closed. Every other value is shown as open.
        val typeStr = getString(if (g.groupType == 1) R.string.group_info_type_closed else R.string.group_info_type_open)

        val info = buildString {
            append(getString(R.string.group_info_name, g.name)).append("\n")
            // The owner line falls back to the owner id when no owner name is stored.
            append(getString(R.string.group_info_owner, g.ownerName ?: g.ownerId)).append("\n")
            append(getString(R.string.group_info_members, g.memberCount)).append("\n")
            append(getString(R.string.group_info_type, typeStr)).append("\n")
            if (g.topic.isNotEmpty()) append(getString(R.string.groups_topic_display, g.topic)).append("\n")
            if (g.description.isNotEmpty()) append(getString(R.string.group_info_description, g.description)).append("\n")
            append(getString(R.string.group_info_permissions, if (permissions.isEmpty()) getString(R.string.group_info_no_permissions) else permissions.joinToString(", "))).append("\n")
        }

        android.app.AlertDialog.Builder(this, R.style.ThemeOverlay_Calvotra_AlertDialog)
            .setTitle(R.string.groups_info_title)
            .setMessage(info)
            .setPositiveButton(android.R.string.ok, null)
            .apply {
                // Only the owner gets the button that leads to member restriction.
                if (isAdmin) {
                    setNeutralButton(R.string.group_manage_members) { _, _ ->
                        showGroupMembers()
                    }
                }
            }
            .show()
    }

    /**
     * The candidate list is built from the senders of messages stored in this chat, not from a
     * membership list. A member who has never posted therefore does not appear. Duplicates and the
     * local user are removed, then protected senders are filtered out.
     */
    private fun showGroupMembers() {
        lifecycleScope.launch {
            val senderIds = database.messageDao().getAllMessagesInChat(groupId)
                .map { it.senderId }
                .distinct()
                .filterNot { it == currentUserId }

            val restrictableMembers = senderIds.filterNot { isSenderOne(it) }
            if (restrictableMembers.isEmpty()) {
                android.widget.Toast.makeText(this@GroupChatActivity, R.string.group_no_members_to_restrict, android.widget.Toast.LENGTH_SHORT).show()
                return@launch
            }

            // Each row shows the peer's display name, or the first 16 characters of the id when
            // the peer is unknown or unnamed.
            val peerNames = restrictableMembers.map { id ->
                database.peerDao().getPeer(id)?.displayName ?: id.take(16)
            }

            android.app.AlertDialog.Builder(this@GroupChatActivity, R.style.ThemeOverlay_Calvotra_AlertDialog)
                .setTitle(R.string.group_members_restrict_title)
                .setItems(peerNames.toTypedArray()) { _, which ->
                    val kickedId = restrictableMembers[which]
                    val kickedName = peerNames[which]
                    confirmKickMember(kickedId, kickedName)
                }
                .setNegativeButton(R.string.cancel, null)
                .show()
        }
    }

    /**
     * The protected-name check runs again before confirming. On confirm, a group leave naming that
     * member is sent through MeshService. The toast appears right after the call returns.
     */
    private fun confirmKickMember(senderId: String, name: String) {
        lifecycleScope.launch {
            if (isSenderOne(senderId)) {
                android.widget.Toast.makeText(this@GroupChatActivity, R.string.groups_no_kick_one, android.widget.Toast.LENGTH_SHORT).show()
                return@launch
            }
            android.app.AlertDialog.Builder(this@GroupChatActivity, R.style.ThemeOverlay_Calvotra_AlertDialog)
                .setTitle(R.string.group_member_restrict_title)
                .setMessage(getString(R.string.group_member_restrict_confirm, name))
                .setPositiveButton(R.string.group_member_restrict_button) { _, _ ->
                    MeshService.sendGroupLeave(this@GroupChatActivity, groupId, senderId)
                    android.widget.Toast.makeText(this@GroupChatActivity, R.string.group_member_restricted, android.widget.Toast.LENGTH_SHORT).show()
                }
                .setNegativeButton(R.string.cancel, null)
                .show()
        }
    }

    /** The known peers to pick from; the one picked gets the invite (GROUP_INVITE). */
    private fun showInviteDialog() {
        // Offers every known peer except the local user. Names fall back to the first 16
        // characters of the system id, and the picked peer's system id receives the invite.
        lifecycleScope.launch {
            val peers = database.peerDao().getAllPeersSync().filter { it.systemId != currentUserId }
            if (peers.isEmpty()) {
                android.widget.Toast.makeText(this@GroupChatActivity, R.string.groups_invite_no_peers, android.widget.Toast.LENGTH_SHORT).show()
                return@launch
            }
            val names = peers.map { it.displayName ?: it.systemId.take(16) }
            android.app.AlertDialog.Builder(this@GroupChatActivity, R.style.ThemeOverlay_Calvotra_AlertDialog)
                .setTitle(R.string.groups_invite_member)
                .setItems(names.toTypedArray()) { _, which ->
                    MeshService.sendGroupInvite(this@GroupChatActivity, groupId, peers[which].systemId)
                    android.widget.Toast.makeText(this@GroupChatActivity, R.string.groups_invite_sent, android.widget.Toast.LENGTH_SHORT).show()
                }
                .setNegativeButton(R.string.cancel, null)
                .show()
        }
    }

    private fun showDeleteGroupDialog() {
        android.app.AlertDialog.Builder(this, R.style.ThemeOverlay_Calvotra_AlertDialog)
            .setTitle(R.string.groups_delete_title)
            .setMessage(R.string.groups_delete_confirm)
            .setPositiveButton(R.string.groups_delete) { _, _ ->
                lifecycleScope.launch {
                    // finish runs only after the group row has been deleted, inside the same
                    // coroutine.
                    database.groupDao().deleteById(groupId)
                    finish()
                }
            }
            .setNegativeButton(R.string.groups_cancel, null)
            .show()
    }

    private fun showLeaveGroupDialog() {
        android.app.AlertDialog.Builder(this, R.style.ThemeOverlay_Calvotra_AlertDialog)
            .setTitle(R.string.groups_leave_title)
            .setMessage(R.string.groups_leave_confirm)
            .setPositiveButton(R.string.groups_leave) { _, _ ->
                lifecycleScope.launch { leaveGroup() }
            }
            .setNegativeButton(R.string.groups_cancel, null)
            .show()
    }

    private fun showMessageActions(msg: MessageEntity) {
        // Each option pairs a string resource id with its label. The click handler then dispatches
        // on the id, not on the position, because the list length changes with the message. For
        // example, an incoming message yields [reply, delete locally], so position 1 is the local
        // delete.
        val options = mutableListOf<Pair<Int, String>>()
        options.add(R.string.chat_reply to getString(R.string.chat_reply))
        // Editing is offered only for the user's own messages that have text.
        if (msg.isOutgoing && msg.text.isNotEmpty()) options.add(R.string.chat_edit_message to getString(R.string.chat_edit_message))
        options.add(R.string.chat_delete_local_only to getString(R.string.chat_delete_local_only))
        if (msg.isOutgoing) options.add(R.string.chat_delete_both to getString(R.string.chat_delete_both))

        val labels = options.map { it.second }
        val listView = android.widget.ListView(this)
        listView.adapter = android.widget.ArrayAdapter(this, R.layout.item_message_action, labels.toTypedArray())
        listView.dividerHeight = 0

        val dp = resources.displayMetrics.density
        val container = android.widget.LinearLayout(this)
        container.orientation = android.widget.LinearLayout.VERTICAL
        container.setPadding(0, (16 * dp).toInt(), 0, 0)
        container.addView(listView, android.widget.LinearLayout.LayoutParams(
            android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
            android.widget.LinearLayout.LayoutParams.WRAP_CONTENT
        ))

        // The variable is declared before the listener because the listener must dismiss a dialog
        // that is created afterwards. It is null-safe in case it is read before assignment.
        var dialog: android.app.AlertDialog? = null
        listView.setOnItemClickListener { _, _, which, _ ->
            when (options[which].first) {
                R.string.chat_reply -> startReply(msg)
                R.string.chat_edit_message -> startEditMessage(msg)
                // Removes the message row from the local database.
                R.string.chat_delete_local_only -> lifecycleScope.launch { database.messageDao().delete(msg.msgId) }
                R.string.chat_delete_both -> lifecycleScope.launch { database.messageDao().delete(msg.msgId) }
            }
            dialog?.dismiss()
        }

        dialog = AlertDialog.Builder(this, R.style.ThemeOverlay_Calvotra_AlertDialog)
            .setTitle(getString(if (msg.isOutgoing) R.string.chat_action_sender else R.string.chat_action_recipient))
            .setView(container)
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun startReply(msg: MessageEntity) {
        // Prefills the composer with a quote of at most the first 100 characters of the message,
        // places the cursor at the end and asks for the keyboard.
        editMessage.setText(getString(R.string.chat_reply_quote_prefix, msg.text.take(100)))
        editMessage.setSelection(editMessage.text.length)
        editMessage.requestFocus()
        val imm = getSystemService(INPUT_METHOD_SERVICE) as android.view.inputmethod.InputMethodManager
        imm.showSoftInput(editMessage, android.view.inputmethod.InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Non-null while the composer is editing an existing message. It is set by startEditMessage
     * and cleared by sendMessage after a successful update.
     */
    private var editingMessageId: String? = null

    /**
     * Loads the message text into the composer and enters edit mode, so the next send rewrites
     * that row instead of creating a new message.
     */
    private fun startEditMessage(msg: MessageEntity) {
        editingMessageId = msg.msgId
        editMessage.setText(msg.text)
        editMessage.setSelection(editMessage.text.length)
        editMessage.requestFocus()
        val imm = getSystemService(INPUT_METHOD_SERVICE) as android.view.inputmethod.InputMethodManager
        imm.showSoftInput(editMessage, android.view.inputmethod.InputMethodManager.SHOW_IMPLICIT)
    }

    private fun playAudioMessage(file: File, msg: MessageEntity) {
        try {
            // Each call creates its own player and prepares it synchronously on the main thread.
            // The completion listener releases the player once playback ends. Any failure shows an
            // error toast.
            val mediaPlayer = MediaPlayer()
            mediaPlayer.setDataSource(file.absolutePath)
            mediaPlayer.prepare()
            mediaPlayer.start()
            mediaPlayer.setOnCompletionListener { player ->
                player.release()
            }
        } catch (e: Exception) {
            android.widget.Toast.makeText(this, R.string.chat_audio_play_error, android.widget.Toast.LENGTH_SHORT).show()
        }
    }

    private fun stopAudioPlayback() {
    }

    private fun openReceivedFile(msg: MessageEntity) {
        // Messages without a stored path are ignored. A path whose file no longer exists shows a
        // not-found toast instead.
        val path = msg.filePath ?: return
        val file = File(path)
        if (!file.exists()) {
            android.widget.Toast.makeText(this, R.string.chat_file_not_found, android.widget.Toast.LENGTH_SHORT).show()
            return
        }
        // Without a stored type, the file is treated as application/octet-stream. Only the image
        // and video checks below use the type to choose a dialog.
        val mimeType = msg.fileMimeType ?: "application/octet-stream"
        // Falls back to the file extension when the MIME type does not say video.
        val isVideo = mimeType.startsWith("video/") || (msg.fileName?.let { it.endsWith(".mp4") || it.endsWith(".mkv") || it.endsWith(".avi") || it.endsWith(".mov") || it.endsWith(".webm") || it.endsWith(".3gp") } == true)
        // An image is recognized by its MIME prefix alone. A video may be recognized by its prefix
        // or by its name. For example, clip.mov stored as application/octet-stream still gets the
        // video dialog.
        if (mimeType.startsWith("image/")) {
            AlertDialog.Builder(this, R.style.ThemeOverlay_Calvotra_AlertDialog)
                .setTitle(msg.fileName ?: getString(R.string.image_title))
                .setPositiveButton(getString(R.string.image_open)) { _, _ ->
                    openFileExternally(file, mimeType)
                }
                .setNegativeButton(getString(R.string.image_save_gallery)) { _, _ ->
                    saveImageToGallery(file)
                }
                .setNeutralButton(getString(R.string.cancel_btn), null)
                .show()
        } else if (isVideo) {
            AlertDialog.Builder(this, R.style.ThemeOverlay_Calvotra_AlertDialog)
                .setTitle(msg.fileName ?: getString(R.string.video_title))
                .setPositiveButton(getString(R.string.video_play)) { _, _ ->
                    openFileExternally(file, mimeType)
                }
                .setNegativeButton(getString(R.string.video_save_gallery)) { _, _ ->
                    saveVideoToGallery(file)
                }
                .setNeutralButton(getString(R.string.cancel_btn), null)
                .show()
        } else {
            AlertDialog.Builder(this, R.style.ThemeOverlay_Calvotra_AlertDialog)
                .setTitle(msg.fileName ?: getString(R.string.file_open))
                .setPositiveButton(getString(R.string.file_open)) { _, _ ->
                    openFileExternally(file, mimeType)
                }
                .setNegativeButton(getString(R.string.file_save_downloads)) { _, _ ->
                    saveFileToDownloads(file, mimeType)
                }
                .setNeutralButton(getString(R.string.cancel_btn), null)
                .show()
        }
    }

    private fun openFileExternally(file: File, mimeType: String) {
        try {
            // getUriForFile throws when the file lies outside the paths configured for this
            // authority. The catch below turns that, or a missing viewer app, into an error toast.
            val uri = androidx.core.content.FileProvider.getUriForFile(
                this, "$packageName.fileprovider", file
            )
            val intent = android.content.Intent(android.content.Intent.ACTION_VIEW).apply {
                setDataAndType(uri, mimeType)
                // The read-grant flag lets the receiving app open the content URI without having
                // storage access of its own.
                addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK or android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            startActivity(intent)
        } catch (e: Exception) {
            android.widget.Toast.makeText(this, R.string.chat_file_open_error, android.widget.Toast.LENGTH_SHORT).show()
        }
    }

    private fun saveImageToGallery(file: File) {
        try {
            val contentResolver = contentResolver
            // Inserts a new row in the primary external image collection under DCIM/Calvotra, then
            // copies the file bytes into it. Every image is recorded as image/jpeg.
            val collection = android.provider.MediaStore.Images.Media.getContentUri(
                android.provider.MediaStore.VOLUME_EXTERNAL_PRIMARY
            )
            val values = android.content.ContentValues().apply {
                put(android.provider.MediaStore.Images.Media.DISPLAY_NAME, file.name)
                put(android.provider.MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                put(android.provider.MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Calvotra")
            }
            val uri = contentResolver.insert(collection, values)
            if (uri != null) {
                contentResolver.openOutputStream(uri)?.use { output ->
                    file.inputStream().use { input ->
                        input.copyTo(output)
                    }
                }
                android.widget.Toast.makeText(this, R.string.image_saved_gallery, android.widget.Toast.LENGTH_SHORT).show()
            } else {
                android.widget.Toast.makeText(this, R.string.image_save_failed, android.widget.Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            // When the exception has no message, the error text is filled with an empty string.
            android.widget.Toast.makeText(this, getString(R.string.image_save_error, e.message ?: ""), android.widget.Toast.LENGTH_SHORT).show()
        }
    }

    private fun saveVideoToGallery(file: File) {
        try {
            val contentResolver = contentResolver
            val collection = android.provider.MediaStore.Video.Media.getContentUri(
                android.provider.MediaStore.VOLUME_EXTERNAL_PRIMARY
            )
            // The stored MIME type is chosen from the file extension. For example, a.webm gives
            // video/webm, and any unlisted extension gives video/mp4.
            val mimeType = when {
                file.name.endsWith(".mkv") -> "video/x-matroska"
                file.name.endsWith(".avi") -> "video/x-msvideo"
                file.name.endsWith(".mov") -> "video/quicktime"
                file.name.endsWith(".webm") -> "video/webm"
                file.name.endsWith(".3gp") -> "video/3gpp"
                else -> "video/mp4"
            }
            val values = android.content.ContentValues().apply {
                put(android.provider.MediaStore.Video.Media.DISPLAY_NAME, file.name)
                put(android.provider.MediaStore.Video.Media.MIME_TYPE, mimeType)
                put(android.provider.MediaStore.Video.Media.RELATIVE_PATH, "Movies/Calvotra")
            }
            val uri = contentResolver.insert(collection, values)
            if (uri != null) {
                contentResolver.openOutputStream(uri)?.use { output ->
                    file.inputStream().use { input ->
                        input.copyTo(output)
                    }
                }
                android.widget.Toast.makeText(this, R.string.video_saved_gallery, android.widget.Toast.LENGTH_SHORT).show()
            } else {
                android.widget.Toast.makeText(this, R.string.video_save_failed, android.widget.Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            android.widget.Toast.makeText(this, getString(R.string.video_save_error, e.message ?: ""), android.widget.Toast.LENGTH_SHORT).show()
        }
    }

    private fun saveFileToDownloads(file: File, mimeType: String) {
        try {
            val contentResolver = contentResolver
            // Targets the Downloads collection on primary external storage, which takes any MIME
            // type, unlike the image and video collections.
            val collection = android.provider.MediaStore.Downloads.getContentUri(
                android.provider.MediaStore.VOLUME_EXTERNAL_PRIMARY
            )
            val values = android.content.ContentValues().apply {
                put(android.provider.MediaStore.Downloads.DISPLAY_NAME, file.name)
                put(android.provider.MediaStore.Downloads.MIME_TYPE, mimeType)
                // Downloads go under a Calvotra subfolder, with the MIME type taken from the message.
                put(android.provider.MediaStore.Downloads.RELATIVE_PATH, "Download/Calvotra")
            }
            val uri = contentResolver.insert(collection, values)
            if (uri != null) {
                contentResolver.openOutputStream(uri)?.use { output ->
                    file.inputStream().use { input ->
                        input.copyTo(output)
                    }
                }
                android.widget.Toast.makeText(this, R.string.file_saved_downloads, android.widget.Toast.LENGTH_SHORT).show()
            } else {
                android.widget.Toast.makeText(this, R.string.file_save_failed, android.widget.Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            android.widget.Toast.makeText(this, getString(R.string.file_save_error, e.message ?: ""), android.widget.Toast.LENGTH_SHORT).show()
        }
    }

    private fun showFullscreenImage(msg: MessageEntity) {
        // Opens the same open-or-save dialog that a plain file tap shows.
        openReceivedFile(msg)
    }

    private fun showFullscreenVideo(msg: MessageEntity, otherVideos: List<MessageEntity>) {
        // Opens the open-or-save dialog for the tapped video only.
        openReceivedFile(msg)
    }

    private fun showReactionPicker(msg: MessageEntity, anchor: View) {
        // Shows a not-available toast for every reaction request.
        android.widget.Toast.makeText(this, R.string.chat_reactions_not_available, android.widget.Toast.LENGTH_SHORT).show()
    }
}
