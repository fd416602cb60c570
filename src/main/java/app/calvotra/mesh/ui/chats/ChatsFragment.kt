package app.calvotra.mesh.ui.chats

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.calvotra.mesh.R
import app.calvotra.mesh.crypto.SecretManager
import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.entity.MessageEntity
import app.calvotra.mesh.license.LicenseManager
import app.calvotra.mesh.service.MeshService
import app.calvotra.mesh.ui.accessibility.AccessibilityActivity
import app.calvotra.mesh.ui.chat.ChatActivity
import app.calvotra.mesh.ui.chat.ChatListAdapter
import app.calvotra.mesh.ui.chat.ChatListItem
import app.calvotra.mesh.ui.chat.NewChatPeerAdapter
import app.calvotra.mesh.ui.common.NetStatusToolbarHelper
import app.calvotra.mesh.ui.common.ProfileMenuHelper
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.floatingactionbutton.FloatingActionButton
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ChatsFragment : Fragment() {

    private lateinit var recyclerChatList: RecyclerView
    private lateinit var layoutEmpty: View
    private lateinit var chatListAdapter: ChatListAdapter
    private var netToolbarHelper: NetStatusToolbarHelper? = null

    var meshService: MeshService? = null
    private var bound = false
    private var peerConnectedReceiver: BroadcastReceiver? = null

    // Handler that refreshes the chat list items every 2 seconds
    private val statusHandler = Handler(Looper.getMainLooper())
    private val statusRefreshRunnable = object : Runnable {
        override fun run() {
            // Skips the refresh while no chat ids are known yet, but keeps rescheduling itself
            // every 2 seconds until onPause removes it.
            if (lastChatIds.isNotEmpty()) {
                refreshChatListItems(lastChatIds)
            }
            // Reposting from inside run() keeps exactly one pending callback, as long as onResume
            // removes any existing one before posting.
            statusHandler.postDelayed(this, 2000)
        }
    }

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            val binder = service as? MeshService.LocalBinder
            meshService = binder?.service
            bound = true
            // The first refresh may have run before binding, with no service names or online data;
            // repeating it here fills those in.
            if (lastChatIds.isNotEmpty()) {
                refreshChatListItems(lastChatIds)
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            meshService = null
            bound = false
        }
    }

    // Store chat IDs so we can refresh when service becomes available
    var lastChatIds: List<String> = emptyList()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_chat_list, container, false)

        recyclerChatList = view.findViewById(R.id.recycler_chats)
        layoutEmpty = view.findViewById(R.id.text_empty)

        // Net status toolbar helper
        netToolbarHelper = NetStatusToolbarHelper(requireContext(), view.findViewById<MaterialToolbar>(R.id.toolbar_chat_list))

        // Accessibility mode button
        val accessibilityBtn = view.findViewById<ImageButton>(R.id.btn_accessibility)
        accessibilityBtn.setOnClickListener {
            startActivity(Intent(requireContext(), AccessibilityActivity::class.java))
        }

        // Menu button
        view.findViewById<ImageButton?>(R.id.btn_menu)?.setOnClickListener {
            val navController = findNavController()
            val currentFragment = navController.currentDestination
            // Avoids pushing a second copy of the menu when it is already the current destination.
            if (currentFragment?.id != R.id.nav_menu) {
                navController.navigate(R.id.nav_menu)
            }
        }

        // Profile menu (shared helper)
        ProfileMenuHelper.bind(this, view)

        // Global search button
        view.findViewById<ImageButton?>(R.id.btn_search)?.setOnClickListener {
            findNavController().navigate(R.id.nav_search)
        }

        // FAB — new chat: show dialog with paired partners only
        val fabNewChat = view.findViewById<FloatingActionButton>(R.id.fab_new_chat)
        fabNewChat.setOnClickListener {
            showPairedPartnersDialog()
        }

        // Adapter — tap to open chat, long press for actions (mark read / delete).
        chatListAdapter = ChatListAdapter(
            onClick = { chatId, displayName ->
                val intent = Intent(requireContext(), ChatActivity::class.java).apply {
                    putExtra("chat_id", chatId)
                    putExtra("chat_name", displayName)
                }
                startActivity(intent)
            },
            onLongClick = { chatId, displayName ->
                showChatActionsDialog(chatId, displayName)
            }
        )

        recyclerChatList.layoutManager = LinearLayoutManager(context)
        recyclerChatList.adapter = chatListAdapter

        loadChatList()

        return view
    }

    override fun onStart() {
        super.onStart()
        context?.let {
            val intent = Intent(it, MeshService::class.java)
            it.bindService(intent, serviceConnection, android.content.Context.BIND_AUTO_CREATE)
        }
    }

    override fun onResume() {
        super.onResume()
        netToolbarHelper?.start()
        registerPeerConnectedReceiver()
        // Removing first prevents a second copy of the loop if onResume runs without a matching
        // onPause.
        statusHandler.removeCallbacks(statusRefreshRunnable)
        statusHandler.post(statusRefreshRunnable)
    }

    override fun onPause() {
        super.onPause()
        netToolbarHelper?.stop()
        unregisterPeerConnectedReceiver()
        statusHandler.removeCallbacks(statusRefreshRunnable)
    }

    /** Long-press actions: mark all read and delete the entire conversation. */
    private fun showChatActionsDialog(chatId: String, displayName: String) {
        val items = arrayOf<CharSequence>(
            getString(R.string.chatlist_action_mark_read),
            getString(R.string.chat_menu_delete_conversation)
        )
        android.app.AlertDialog.Builder(requireContext())
            .setTitle(displayName)
            .setItems(items) { _, which ->
                when (which) {
                    0 -> markChatRead(chatId)
                    1 -> confirmDeleteConversation(chatId)
                }
            }
            .show()
    }

    /** Locally marks every message in this chat as read, then broadcasts
     *  a chat update for this peer. */
    private fun markChatRead(chatId: String) {
        lifecycleScope.launch(Dispatchers.IO) {
            // requireContext() on the IO thread throws if the fragment has detached by the time
            // this runs.
            val db = MeshDatabase.getInstance(requireContext())
            db.messageDao().markAllReadInChat(chatId)
            withContext(Dispatchers.Main) {
                // Re-sends the app's own message-received action with this chat as peer_id so
                // listeners refresh unread state.
                requireContext().sendBroadcast(
                    android.content.Intent("app.calvotra.mesh.CHAT_MESSAGE_RECEIVED")
                        .putExtra("peer_id", chatId)
                )
            }
        }
    }

    private fun confirmDeleteConversation(chatId: String) {
        android.app.AlertDialog.Builder(requireContext())
            .setTitle(R.string.chat_menu_delete_conversation)
            .setMessage(R.string.chatlist_delete_confirm)
            .setPositiveButton(R.string.chat_delete_local_only) { _, _ ->
                lifecycleScope.launch(Dispatchers.IO) {
                    // Deletes local rows only; nothing is sent to the peer. The list updates
                    // through the getChatList flow.
                    MeshDatabase.getInstance(requireContext())
                        .messageDao().deleteAllInChat(chatId)
                }
            }
            .setNegativeButton(R.string.cancel_btn, null)
            .show()
    }

    override fun onStop() {
        super.onStop()
        // Unbinds only after a successful connect. If onServiceConnected never fired, bound stays
        // false and the binding made in onStart is not released here.
        if (bound) {
            context?.unbindService(serviceConnection)
            bound = false
        }
    }

    /**
     * Load distinct chat peer IDs from Room database
     */
    private fun loadChatList() {
        val db = MeshDatabase.getInstance(requireContext())

        viewLifecycleOwner.lifecycleScope.launch {
            db.messageDao().getChatList().collect { chatIds ->
                // Group chat ids (GRP_*) are not shown in this list.
                val filtered = chatIds.filterNot { it.startsWith("GRP_") }
                // Stored before refreshing so the timer, service connect and receiver reuse the
                // latest filtered list.
                lastChatIds = filtered
                refreshChatListItems(filtered)
            }
        }

        // Also observe peers so the list refreshes when peer data changes
        viewLifecycleOwner.lifecycleScope.launch {
            db.peerDao().getAllPeers().collect {
                // A peer change with no chats known does nothing, which also leaves the empty view
                // untouched.
                if (lastChatIds.isNotEmpty()) {
                    refreshChatListItems(lastChatIds)
                }
            }
        }
    }

    /**
     * Refresh chat list items with peer online status and names
     */
    fun refreshChatListItems(chatIds: List<String>) {
        val db = MeshDatabase.getInstance(requireContext())

        // An empty list updates the views synchronously and launches no query, so an earlier
        // still-running refresh can later submit stale items while the empty view is showing.
        if (chatIds.isEmpty()) {
            recyclerChatList.visibility = View.GONE
            layoutEmpty.visibility = View.VISIBLE
            return
        }

        recyclerChatList.visibility = View.VISIBLE
        layoutEmpty.visibility = View.GONE

        // Every call launches a new coroutine without cancelling earlier ones; overlapping
        // refreshes (timer, receiver, both flows) may finish out of order and the last to finish
        // wins.
        lifecycleScope.launch {
            val items = withContext(Dispatchers.IO) {
                chatIds.mapNotNull { peerId ->
                    // Compute unread once: used both for the badge count and
                    // as the trigger to switch the preview snippet to a generic
                    // "new message" line so we don't reveal content the user
                    // hasn't opened the chat to read yet.
                    val unread = db.messageDao().getUnreadCount(peerId)
                    // Prefer the first unread message; fall back to the most
                    // recent visible message once everything has been read.
                    val msg = (if (unread > 0) db.messageDao().getFirstUnreadMessageForChat(peerId) else null)
                        ?: db.messageDao().getLastVisibleMessageForChat(peerId)
                        ?: return@mapNotNull null
                    // Read per chat inside the loop, so each item is compared against a slightly
                    // different "now" across a long list.
                    val nowSec = System.currentTimeMillis() / 1000
                    val peer = db.peerDao().getPeer(peerId)
                    val modeVal = peer?.userStatus ?: -1
                    // Prefer the custom name, then the paired name when verified;
                    // otherwise the name known to the service or the last 12 chars
                    // of the id.
                    val displayName = run {
                        val ms = meshService
                        // Falls back to the last 12 characters of the id when the service is not
                        // bound or has no name for this peer, e.g. a 20-character id shows only
                        // its tail.
                        val dn = ms?.peerNames?.get(peerId) ?: peerId.takeLast(12)
                        val isVerified = peer?.isVerified ?: false
                        when {
                            // The system-messages id always gets the fixed title, even if a custom
                            // name or verified name is stored for it, because this branch is
                            // checked first.
                            peerId == SecretManager.SERVER_SYSTEM_ID -> getString(R.string.chat_title_system_messages)
                            // A blank custom name ("") is skipped here, so it falls through to the
                            // verified, ND- or service-name branches.
                            !peer?.customName.isNullOrEmpty() -> peer!!.customName!!
                            isVerified -> {
                                val name = peer?.displayName ?: dn
                                // A verified peer with an empty stored name shows the full id
                                // rather than an empty title.
                                name.ifEmpty { peerId }
                            }
                            peerId.startsWith("ND-") -> {
                                LicenseManager.getInstance(requireContext()).getDisplayIdForPeer(peerId)
                            }
                            else -> dn
                        }
                    }
                    val timeText = formatTime(msg.timestamp)
                    // When the chat still has unread messages, replace the
                    // preview snippet with a generic "new message" line so
                    // opening the chat remains the act of reading.
                    val previewText = if (unread > 0) {
                        getString(R.string.chat_unread_preview)
                    } else {
                        previewText(msg)
                    }
                    // Counts as paired when either verified or chat-approved, so the badge can
                    // show for peers that the new-chat dialog (verified only) does not list.
                    val isPaired = peer?.isVerified == true || peer?.chatApproved == true
                    val lastSeen = peer?.lastSeen
                    val isOnline = meshService?.peerNames?.containsKey(peerId) == true
                        && lastSeen != null && lastSeen > 0 && (nowSec - lastSeen) < 15
                    val customStatusText = peer?.customStatusText ?: ""
                    ChatListItem(
                        chatId = peerId,
                        displayName = displayName,
                        lastMessage = previewText,
                        timeText = timeText,
                        unreadCount = unread,
                        isPaired = isPaired,
                        isOnline = isOnline,
                        peerStatus = modeVal,
                        customStatusText = customStatusText,
                        batteryPct = peer?.batteryPct ?: -1,
                        rssi = peer?.rssi,
                        signalHidden = peer?.signalHidden ?: false
                    ) to msg.timestamp
                }
                    // Newest first, ordered by the message timestamp
                    .sortedByDescending { it.second }
                    .map { it.first }
            }
            // Runs back on the main thread because lifecycleScope defaults to the main dispatcher.
            chatListAdapter.submitList(items)
        }
    }

    // ── Peer connected broadcast receiver ────────────────────────────────────

    /**
     * Register a receiver for PEER_CONNECTED / PEER_DISCONNECTED. Triggers an
     * immediate chat list refresh so online status changes appear without
     * waiting for the 2-second timer.
     */
    private fun registerPeerConnectedReceiver() {
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Uses lastChatIds rather than a snapshot, so an empty list switches to the empty
                // view.
                refreshChatListItems(lastChatIds)
            }
        }
        peerConnectedReceiver = receiver
        val filter = IntentFilter().apply {
            addAction("app.calvotra.mesh.PEER_CONNECTED")
            addAction("app.calvotra.mesh.PEER_DISCONNECTED")
        }
        // From Android 13 a dynamically registered receiver must declare exported or not;
        // NOT_EXPORTED limits delivery to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requireContext().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            @Suppress("UnspecifiedRegisterReceiverFlag")
            requireContext().registerReceiver(receiver, filter)
        }
    }

    private fun unregisterPeerConnectedReceiver() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException; errors
        // are swallowed so onPause cannot crash, and the field is cleared in either case.
        try {
            peerConnectedReceiver?.let { requireContext().unregisterReceiver(it) }
        } catch (_: Exception) {}
        peerConnectedReceiver = null
    }

    private fun truncatePreview(text: String, hasUnread: Boolean): String {
        val words = text.trim().split("\\s+".toRegex())
        // More than 6 words become the first 6 joined by single spaces plus "..."; e.g. "a b c d e
        // f g" gives "a b c d e f...". Shorter text keeps its original inner spacing and is only
        // trimmed. hasUnread does not affect the result.
        return if (words.size > 6) words.take(6).joinToString(" ") + "..." else text.trim()
    }

    internal fun previewText(msg: MessageEntity): String {
        when (msg.messageType) {
            "CALL_LOG_OUTGOING" -> return getString(
                if (msg.isOutgoing) R.string.chat_preview_outgoing_call
                else R.string.chat_preview_incoming_call
            )
            "CALL_LOG_INCOMING" -> return getString(
                if (msg.isOutgoing) R.string.chat_preview_outgoing_call
                else R.string.chat_preview_incoming_call
            )
            "CALL_LOG_COMPLETED" -> return getString(
                if (msg.isOutgoing) R.string.chat_preview_outgoing_call
                else R.string.chat_preview_incoming_call
            )
            // Missed calls read the same on both sides.
            "CALL_LOG_MISSED" -> return getString(
                if (msg.isOutgoing) R.string.chat_preview_missed_outgoing
                else R.string.chat_preview_missed_incoming
            )
            // Rejected call: show it in the chat-list preview too instead of
            // a message from before the call.
            "CALL_LOG_REJECTED" -> return getString(R.string.call_log_rejected)
            // Contact request: show readable "sent"/"incoming" wording instead
            // of the raw marker.
            "VERIFY_CONFIRM:request" -> return getString(
                if (msg.isOutgoing) R.string.sysmsg_verify_request_sent
                else R.string.sysmsg_verify_request_incoming
            )
            "CHAT_PERMISSION_REQUEST" -> return getString(
                if (msg.isOutgoing) R.string.sysmsg_perm_request_sent
                else R.string.sysmsg_perm_request_incoming
            )
            "SERVER_2FA" -> return getString(R.string.sysmsg_type_2fa)
            // The third "|"-separated field carries the login result.
            "ADMIN_LOGIN_RESULT" -> return getString(
                if (msg.text.split("|").getOrNull(2) == "confirmed") R.string.sysmsg_admin_login_result_ok
                else R.string.sysmsg_admin_login_result_denied
            )
            "LOGIN_CONFIRM" -> return getString(R.string.sysmsg_login_confirm)
            "ADMIN_LOGIN_CONFIRM" -> return getString(R.string.sysmsg_admin_login_confirm)
            "WEB_LOGOUT_CONFIRM" -> return getString(R.string.sysmsg_web_logout_confirm)
        }
        // A null messageType becomes "", so neither prefix branch matches.
        val mt = msg.messageType ?: ""
        when {
            mt.startsWith("GROUP_JOIN_REQUEST:") -> return getString(R.string.groups_join_request)
            mt.startsWith("GROUP_INVITE:") -> return getString(R.string.groups_invite_member)
        }
        // PTT markers are detected in the text, not the message type, and are checked before the
        // plain-text fallback so the raw marker is never shown.
        if (msg.text.startsWith("PTT_REQ|")) return getString(R.string.ptt_msg_request_in)
        if (msg.text.startsWith("PTT_RESP|")) {
            // Any occurrence of "accepted" anywhere in the text counts as accepted; everything
            // else reads as declined.
            return if (msg.text.contains("accepted")) getString(R.string.ptt_msg_accepted)
            else getString(R.string.ptt_msg_declined)
        }
        return truncatePreview(msg.text, hasUnread = false)
    }

    internal fun formatTime(timestamp: Long): String {
        val now = java.util.Calendar.getInstance()
        val msgTime = java.util.Calendar.getInstance().apply { timeInMillis = timestamp }

        // Compares year and day-of-year in the default time zone: same calendar day shows "HH:mm",
        // e.g. 14:05; any other day, including a past year, shows "MM-dd" with no year.
        return if (now.get(java.util.Calendar.YEAR) == msgTime.get(java.util.Calendar.YEAR) &&
            now.get(java.util.Calendar.DAY_OF_YEAR) == msgTime.get(java.util.Calendar.DAY_OF_YEAR)) {
            SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(timestamp))
        } else {
            SimpleDateFormat("MM-dd", Locale.getDefault()).format(Date(timestamp))
        }
    }

    /**
     * Show dialog with paired partners only (verified). No unpaired peers here.
     */
    private fun showPairedPartnersDialog() {
        lifecycleScope.launch {
            val db = MeshDatabase.getInstance(requireContext())
            // Only verified peers
            val pairedPeers = withContext(Dispatchers.IO) {
                // Loaded off the main thread since this is the blocking, non-flow query.
                db.peerDao().getAllPeersSync().filter { it.isVerified }
            }

            withContext(Dispatchers.Main) {
                if (pairedPeers.isEmpty()) {
                    Toast.makeText(
                        requireContext(),
                        getString(R.string.chat_no_paired_partners),
                        Toast.LENGTH_SHORT
                    ).show()
                    return@withContext
                }

                val items = pairedPeers.map { peer ->
                    val name = peer.customName ?: peer.displayName ?: peer.systemId.takeLast(12)
                    name.ifEmpty { peer.systemId }
                }.toTypedArray()

                // One row per partner: avatar, name with its badge, connection type (NewChatPeerAdapter)
                val peerList = RecyclerView(requireContext())
                peerList.layoutManager = LinearLayoutManager(requireContext())
                val dialog = MaterialAlertDialogBuilder(requireContext())
                    .setTitle(R.string.chat_select_partner)
                    .setView(peerList)
                    .setNegativeButton(android.R.string.cancel, null)
                    .show()
                peerList.adapter = NewChatPeerAdapter { selectedPeer ->
                    dialog.dismiss()
                    // Passes the partner's plain name as the chat name, which may differ from the
                    // name the chat list computes.
                    val selectedName = items[pairedPeers.indexOf(selectedPeer)]
                    val intent = Intent(requireContext(), ChatActivity::class.java).apply {
                        putExtra("chat_id", selectedPeer.systemId)
                        putExtra("chat_name", selectedName)
                    }
                    startActivity(intent)
                }.apply { submitList(pairedPeers) }
            }
        }
    }

}
