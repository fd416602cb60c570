/*
 * Lists the direct chats that contain push-to-talk events, one row per peer, and lets the user
 * open a walkie-talkie screen or delete a chat's PTT history. Data flows from two database flows
 * into lastChatIds and then into refreshItems, which builds the rows off the main thread and hands
 * them to the adapter. A bound MeshService supplies live peer names and online checks, so the list
 * is refreshed again when the service connects and when peer connect/disconnect broadcasts arrive.
 * Binding follows onStart/onStop, and the receiver and toolbar status follow onResume/onPause.
 */
package app.calvotra.mesh.ui.ptt

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.calvotra.mesh.R
import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.license.LicenseManager
import app.calvotra.mesh.service.MeshService
import app.calvotra.mesh.ui.accessibility.AccessibilityActivity
import app.calvotra.mesh.ui.chat.ChatListAdapter
import app.calvotra.mesh.ui.chat.ChatListItem
import app.calvotra.mesh.ui.common.NetStatusToolbarHelper
import app.calvotra.mesh.ui.common.ProfileMenuHelper
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * PTT History fragment — shows all chats with PTT messages (requests, responses, voice notes).
 */
class PttListFragment : Fragment() {

    private lateinit var recycler: RecyclerView
    private lateinit var textEmpty: View
    private lateinit var listAdapter: ChatListAdapter
    private var netToolbarHelper: NetStatusToolbarHelper? = null

    private var meshService: MeshService? = null
    private var bound = false
    /**
     * Holds the most recent chat ids after the group filter, so the service connection, the peer
     * flow and the broadcast receiver can rebuild the rows without querying the chat list again.
     */
    private var lastChatIds: List<String> = emptyList()
    private var peerConnectedReceiver: BroadcastReceiver? = null

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // If the binder is not a MeshService.LocalBinder, meshService stays null and rows fall
            // back to database data only.
            meshService = (service as? MeshService.LocalBinder)?.service
            bound = true
            // Rows built before the service connected had no live peer names, so they are rebuilt
            // once the service is available.
            if (lastChatIds.isNotEmpty()) refreshItems(lastChatIds)
        }
        override fun onServiceDisconnected(name: ComponentName?) {
            meshService = null
            bound = false
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_ptt_list, container, false)
        recycler = view.findViewById(R.id.recycler_ptt_chats)
        textEmpty = view.findViewById(R.id.text_ptt_empty)

        val toolbar = view.findViewById<com.google.android.material.appbar.MaterialToolbar>(R.id.toolbar_ptt_list)
        netToolbarHelper = NetStatusToolbarHelper(requireContext(), toolbar)

        // Accessibility button — navigate to AccessibilityActivity
        view.findViewById<android.widget.ImageButton>(R.id.btn_accessibility)?.setOnClickListener {
            startActivity(Intent(requireContext(), AccessibilityActivity::class.java))
        }

        view.findViewById<android.widget.ImageButton>(R.id.btn_menu)?.setOnClickListener {
            // This guard avoids pushing the menu destination again when it is already the current
            // one.
            if (findNavController().currentDestination?.id != R.id.nav_menu) findNavController().navigate(R.id.nav_menu)
        }
        // Profile menu
        ProfileMenuHelper.bind(this, view)

        view.findViewById<android.widget.ImageButton>(R.id.btn_search)?.setOnClickListener {
            findNavController().navigate(R.id.nav_search)
        }

        listAdapter = ChatListAdapter(
            onClick = { chatId, displayName ->
                // Navigate to PTT Walkie-Talkie screen for this chat
                val intent = Intent(requireContext(), PttActivity::class.java)
                intent.putExtra("peer_id", chatId)
                intent.putExtra("peer_name", displayName)
                startActivity(intent)
            },
            onLongClick = { chatId, displayName ->
                showPttActionsDialog(chatId, displayName)
            }
        )
        recycler.layoutManager = LinearLayoutManager(context)
        recycler.adapter = listAdapter

        // Starts collecting the data only after listAdapter and recycler are set, because the
        // first emission uses both.
        loadList()
        return view
    }

    override fun onStart() {
        super.onStart()
        context?.bindService(Intent(context, MeshService::class.java), serviceConnection, Context.BIND_AUTO_CREATE)
    }

    override fun onResume() {
        super.onResume()
        netToolbarHelper?.start()
        registerPeerConnectedReceiver()
    }

    override fun onPause() {
        super.onPause()
        netToolbarHelper?.stop()
        unregisterPeerConnectedReceiver()
    }

    override fun onStop() {
        super.onStop()
        if (bound) {
            context?.unbindService(serviceConnection)
            bound = false
        }
    }

    private fun loadList() {
        val db = MeshDatabase.getInstance(requireContext())

        // Reactively collect peer IDs that have PTT messages
        viewLifecycleOwner.lifecycleScope.launch {
            // The collector is tied to the view lifecycle, so it stops when the view is destroyed
            // and restarts with the next onCreateView.
            db.messageDao().getPttChatList().collect { chatIds ->
                val pttChatIds = chatIds.filter { !it.startsWith("GRP_") }
                lastChatIds = pttChatIds
                refreshItems(pttChatIds)
            }
        }

        // Also refresh when peers change (e.g. new peer connects)
        viewLifecycleOwner.lifecycleScope.launch {
            db.peerDao().getAllPeers().collect {
                // Any change in the peer table rebuilds the rows, because names, status, battery
                // and signal come from peer records. Before the first chat list arrives, nothing
                // is rebuilt.
                if (lastChatIds.isNotEmpty()) refreshItems(lastChatIds)
            }
        }
    }

    /**
     * The empty or non-empty state switches right away, before the query. The rows are built on
     * Dispatchers.IO and then submitted on the main thread, where lifecycleScope resumes.
     */
    private fun refreshItems(chatIds: List<String>) {
        val db = MeshDatabase.getInstance(requireContext())

        // An empty list never reaches the adapter, so the rows already submitted stay there,
        // hidden behind the empty text.
        if (chatIds.isEmpty()) {
            recycler.visibility = View.GONE
            textEmpty.visibility = View.VISIBLE
            return
        }
        recycler.visibility = View.VISIBLE
        textEmpty.visibility = View.GONE

        lifecycleScope.launch {
            val items = withContext(Dispatchers.IO) {
                chatIds.mapNotNull { peerId ->
                    val lastMsg = db.messageDao().getLastPttEventForChat(peerId) ?: return@mapNotNull null
                    val unread = db.messageDao().getUnreadPttCount(peerId)
                    val peer = db.peerDao().getPeer(peerId)

                    val currentUserStatus = peer?.userStatus ?: -1
                    val now = System.currentTimeMillis() / 1000
                    // Online needs both a live service entry and a lastSeen under 15 seconds old.
                    // For example, with lastSeen 1000 and now 1010 the difference is 10, so the
                    // peer is online; at now 1015 it is not.
                    val isOnline = meshService?.peerNames?.containsKey(peerId) == true &&
                        (peer?.let { it.lastSeen > 0 && now - it.lastSeen < 15 } ?: false)
                    // Resolve display name: custom > verified name > license display ID > known name > short ID
                    val knownName = meshService?.peerNames?.get(peerId) ?: peerId.takeLast(12)
                    val name = when {
                        // When no custom name is set, a peer with an "ND-" id that is not verified
                        // gets the LicenseManager display ID even if the service knows a name. If
                        // the service has no name, knownName falls back to the last 12 characters
                        // of the id.
                        !peer?.customName.isNullOrEmpty() -> peer?.customName!!
                        // If displayName is null, knownName is used. If the chosen value is empty,
                        // the raw peer id is shown.
                        peer?.isVerified == true -> (peer.displayName ?: knownName).ifEmpty { peerId }
                        peerId.startsWith("ND-") ->
                            LicenseManager.getInstance(requireContext()).getDisplayIdForPeer(peerId)
                        else -> knownName
                    }

                    // Build label based on PTT message type
                    val label = when {
                        lastMsg.text.startsWith("PTT_REQ|") ->
                            getString(if (lastMsg.isOutgoing) R.string.ptt_msg_request_out else R.string.ptt_msg_request_in)
                        // Any response whose text contains "accepted" anywhere counts as accepted.
                        // Every other response counts as declined.
                        lastMsg.text.startsWith("PTT_RESP|") ->
                            getString(if (lastMsg.text.contains("accepted")) R.string.ptt_msg_accepted else R.string.ptt_msg_declined)
                        else -> {
                            // Recorded audio duration, falling back to an estimate from the file size
                            val durationSec = if (lastMsg.audioDuration > 0) lastMsg.audioDuration
                                              else (lastMsg.fileSize / 16000).toInt().coerceAtLeast(1)
                            val dir = getString(if (lastMsg.isOutgoing) R.string.ptt_dir_outgoing else R.string.ptt_dir_incoming)
                            "$dir · ${getString(R.string.ptt_duration_fmt, durationSec)}"
                        }
                    }

                    val timeStr = formatTime(lastMsg.timestamp)

                    ChatListItem(
                        chatId = peerId,
                        displayName = name,
                        lastMessage = label,
                        timeText = timeStr,
                        unreadCount = unread,
                        isVerified = peer?.isVerified == true || peer?.chatApproved == true,
                        isOnline = isOnline,
                        peerStatus = currentUserStatus,
                        customStatusText = peer?.customStatusText ?: "",
                        batteryPct = peer?.batteryPct ?: -1,
                        rssi = peer?.rssi,
                        signalHidden = peer?.signalHidden ?: false
                    )
                }
            }
            listAdapter.submitList(items)
        }
    }

    private fun showPttActionsDialog(chatId: String, displayName: String) {
        val options = arrayOf(
            getString(R.string.chat_delete_local_only),
            getString(R.string.chat_delete_both)
        )

        // The click index follows the order of options: 0 deletes only on this device and 1 also
        // deletes on the peer's side.
        AlertDialog.Builder(requireContext())
            .setTitle(displayName)
            .setItems(options) { _, which ->
                when (which) {
                    0 -> confirmDeletePtt(chatId, false)
                    1 -> confirmDeletePtt(chatId, true)
                }
            }
            .show()
    }

    private fun confirmDeletePtt(chatId: String, forEveryone: Boolean) {
        val messageRes = if (forEveryone) R.string.ptt_delete_confirm_both
                         else R.string.ptt_delete_confirm_local
        // Nothing is deleted until the positive button is pressed. Cancel just dismisses the
        // dialog.
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.chat_menu_delete_conversation)
            .setMessage(messageRes)
            .setPositiveButton(R.string.delete) { _, _ ->
                deletePttHistory(chatId, forEveryone)
            }
            .setNegativeButton(R.string.cancel_btn, null)
            .show()
    }

    private fun deletePttHistory(chatId: String, forEveryone: Boolean) {
        lifecycleScope.launch(Dispatchers.IO) {
            val db = MeshDatabase.getInstance(requireContext())

            if (forEveryone) {
                // The message ids must be read before the local delete below, since after that the
                // query would return nothing to send.
                val msgIds = db.messageDao().getPttMsgIds(chatId)
                for (msgId in msgIds) {
                    try {
                        // Each remote delete is tried on its own. A failing one is logged and
                        // skipped, so the rest are still sent and the local history is still
                        // removed.
                        MeshService.sendDeleteMessage(requireContext(), msgId, chatId)
                    } catch (e: Exception) {
                        android.util.Log.e("Calvotra/PttList", "PTT remote delete hiba: ${e.message}")
                    }
                }
            }

            // This local delete does not touch the rows directly. The change reaches the list
            // through the getPttChatList flow collected in loadList.
            db.messageDao().deleteAllPttInChat(chatId)
            // Toasts must be shown on the main thread, while this coroutine runs on IO.
            withContext(Dispatchers.Main) {
                android.widget.Toast.makeText(
                    requireContext(),
                    R.string.ptt_history_deleted,
                    android.widget.Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    private fun registerPeerConnectedReceiver() {
        peerConnectedReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // A connect or disconnect only changes online state, so the stored ids are reused.
                // If they are empty, the empty view is shown.
                refreshItems(lastChatIds)
            }
        }
        val filter = IntentFilter().apply {
            addAction("app.calvotra.mesh.PEER_CONNECTED")
            addAction("app.calvotra.mesh.PEER_DISCONNECTED")
        }
        // The RECEIVER_NOT_EXPORTED flag exists only from API 33, so older versions use the
        // overload without flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requireContext().registerReceiver(
                peerConnectedReceiver, filter, Context.RECEIVER_NOT_EXPORTED
            )
        } else {
            @Suppress("UnspecifiedRegisterReceiverFlag")
            requireContext().registerReceiver(peerConnectedReceiver, filter)
        }
    }

    private fun unregisterPeerConnectedReceiver() {
        // The error is ignored so that pausing never fails when the receiver was not registered.
        // The field is cleared either way.
        try {
            peerConnectedReceiver?.let { requireContext().unregisterReceiver(it) }
        } catch (_: Exception) {}
        peerConnectedReceiver = null
    }

    private fun formatTime(timestamp: Long): String {
        val now = Calendar.getInstance()
        val msgCal = Calendar.getInstance().apply { timeInMillis = timestamp }
        // Today's messages show the time, and all others show month-day. Both year and day-of-year
        // are compared, so the same date in a different year still shows month-day.
        return if (now.get(Calendar.YEAR) == msgCal.get(Calendar.YEAR) &&
            now.get(Calendar.DAY_OF_YEAR) == msgCal.get(Calendar.DAY_OF_YEAR)
        ) {
            SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(timestamp))
        } else {
            SimpleDateFormat("MM-dd", Locale.getDefault()).format(Date(timestamp))
        }
    }
}
