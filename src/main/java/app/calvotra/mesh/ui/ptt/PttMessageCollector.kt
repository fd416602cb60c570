package app.calvotra.mesh.ui.ptt

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import app.calvotra.mesh.R
import app.calvotra.mesh.audio.PttTones
import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.entity.MessageEntity
import kotlinx.coroutines.flow.FlowCollector

/**
 * Processes PTT messages for the chat: handles PTT_REQ, PTT_RESP, PTT_ALERT
 * control messages, builds the row list for the adapter, and queues voice
 * messages for autoplay.
 */
internal class PttMessageCollector(private val activity: PttActivity) :
    FlowCollector<List<MessageEntity>> {

    // Set once the first emission has been processed.
    private var baselineTaken = false

    /**
     * Runs on every list emission, so each control message must be acted on once; the
     * handled*MsgId fields hold the last processed id per kind.
     */
    override suspend fun emit(list: List<MessageEntity>) {
        // Internal state (latestMessages) must update on every emission
        activity.latestMessages = list

        // PTT_REQ from peer, only handled while in foreground
        val reqMsg = list.lastOrNull { !it.isOutgoing && it.text.startsWith("PTT_REQ|") }
        // A request arriving while not resumed is left unhandled, so it is picked up on a later
        // emission once the activity resumes.
        if (reqMsg != null && reqMsg.msgId != activity.handledReqMsgId &&
            activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
        ) {
            // Recorded before the callback, so a re-entrant or repeated emission with the same
            // list cannot trigger a second prompt.
            activity.handledReqMsgId = reqMsg.msgId
            activity.onPttRequest(reqMsg)
        }

        // PTT_RESP from peer
        val respMsg = list.lastOrNull { !it.isOutgoing && it.text.startsWith("PTT_RESP|") }
        if (respMsg != null && respMsg.msgId != activity.handledRespMsgId) {
            activity.handledRespMsgId = respMsg.msgId
            activity.onPttResponse(respMsg)
        }

        // PTT_ALERT from peer — tone + short status
        val alertMsg = list.lastOrNull { !it.isOutgoing && it.text.startsWith("PTT_ALERT|") }
        // The id is marked handled even when muted, so unmuting later never replays an old alert.
        if (alertMsg != null && alertMsg.msgId != activity.handledAlertMsgId) {
            activity.handledAlertMsgId = alertMsg.msgId
            // Mute check: if peer is muted, suppress tone + status.
            if (!PttConsent.isMuted(activity, activity.peerId)) {
                PttTones.playRxStart(activity)
                activity.setStatus(activity.getString(R.string.ptt_ev_alert_in, activity.peerName))
            }
        }

        // Audio files become transmission rows; control/event messages (PTT_REQ/PTT_RESP/PTT_ALERT/PTT_TXS/PTT_TXE) become event rows.
        val txMessages = list.filter { msg ->
            msg.messageType == "FILE" && (
                msg.fileMimeType?.startsWith("audio/") == true ||
                    msg.fileName?.endsWith(".aac") == true
            )
        }
        // Outgoing control messages are included too, so both sides' events show in the timeline.
        val eventMessages = list.filter { msg ->
            msg.text.startsWith("PTT_ALERT|") ||
                msg.text.startsWith("PTT_TXS|") ||
                msg.text.startsWith("PTT_TXE|") ||
                msg.text.startsWith("PTT_REQ|") ||
                msg.text.startsWith("PTT_RESP|")
        }

        val events = eventMessages.map { PttActivity.PttRow.Event(it) }
        val txRows = txMessages.map { PttActivity.PttRow.Tx(it) }
        // Newest first and capped at 50 rows; position 0 is always the newest row, which the
        // scroll below relies on.
        val merged = (txRows + events).sortedByDescending {
            when (it) {
                is PttActivity.PttRow.Tx -> it.msg.timestamp
                is PttActivity.PttRow.Event -> it.msg.timestamp
            }
        }.take(50)
        activity.adapter.submit(merged)

        // Scroll to the newest item only if a new row was actually added.
        if (activity.adapter.itemCount > activity.lastAdapterCount) {
            // Posted so the scroll runs after the adapter has laid out the new list.
            activity.recyclerRef?.post { activity.recyclerRef?.scrollToPosition(0) }
        }
        activity.lastAdapterCount = activity.adapter.itemCount
        activity.findViewById<TextView>(R.id.text_ptt_empty).visibility =
            if (merged.isEmpty()) View.VISIBLE else View.GONE

        // Mark peer's PTT messages read and notify the main chat UI when PTT is in foreground
        if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            // Runs on each emission while resumed, so unread counts stay at zero while the screen
            // is visible.
            val dao = MeshDatabase.getInstance(activity).messageDao()
            dao.markPttReadInChat(activity.peerId)
            activity.sendBroadcast(Intent("app.calvotra.mesh.CHAT_MESSAGE_RECEIVED"))
        }

        // Try to play a message that was held back earlier.
        activity.tryAutoplayPending()

        // Auto-play the last new voice message from the peer that has an audio file.
        val lastAudio = txMessages.lastOrNull {
            !it.isOutgoing && (it.filePath != null || it.audioPath != null)
        }
        // The first list seen only records a baseline so history is not played.
        if (lastAudio != null && lastAudio.msgId != activity.lastSeenMsgId) {
            if (activity.lastSeenMsgId == null && !baselineTaken) {
                // First load of the list — don't play history, only remember the position.
                activity.lastSeenMsgId = lastAudio.msgId
            } else if (activity.canAutoPlay(lastAudio)) {
                activity.lastSeenMsgId = lastAudio.msgId
                activity.playMessage(lastAudio)
            } else {
                // Guard engaged — remember it as pending.
                activity.pendingAutoplayMsgId = lastAudio.msgId
            }
        } else if (lastAudio == null && activity.lastSeenMsgId == null && !baselineTaken) {
            // Initialize lastSeenMsgId to the last voice row (or null if none)
            activity.lastSeenMsgId = txMessages.lastOrNull()?.msgId
        }
        baselineTaken = true
    }
}
