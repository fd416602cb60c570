package app.calvotra.mesh.util

import app.calvotra.mesh.proto.MessageType
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicIntegerArray

/**
 * Sending priority of each message type: a lower level leaves the send queue first, and level 3
 * is the first evicted when the queue is full.
 */
object TrafficPrioritizer {

    enum class Priority(val level: Int) { CRITICAL(0), REALTIME(1), NORMAL(2), BULK(3) }

    fun priorityOf(type: MessageType): Priority = when (type) {
        MessageType.SOS_ALERT, MessageType.SOS_RESPONSE, MessageType.MED_ALERT,
        MessageType.SAFETY_CHECK, MessageType.HAZARD_UPDATE -> Priority.CRITICAL

        MessageType.CALL_INVITE, MessageType.CALL_TRYING, MessageType.CALL_RINGING, MessageType.CALL_OK,
        MessageType.CALL_ACK, MessageType.CALL_BYE, MessageType.CALL_REJECT, MessageType.CALL_CANCEL,
        MessageType.CALL_AUDIO, MessageType.CALL_VOICEMAIL, MessageType.CONFERENCE_ROSTER,
        MessageType.CONFERENCE_CONTROL, MessageType.KEY_EXCHANGE, MessageType.PEER_BYE,
        MessageType.VERIFY_CONFIRM, MessageType.VERIFY_REVOKE -> Priority.REALTIME

        MessageType.MSG_FILE, MessageType.MSG_FILE_RESEND, MessageType.MESH_TOPOLOGY,
        MessageType.PEER_DISCOVERY, MessageType.MARKET_LISTING, MessageType.LOCAL_NEWS,
        MessageType.BULLETIN, MessageType.SKILL, MessageType.LOCAL_EVENT, MessageType.LOST_FOUND,
        MessageType.FEEDBACK -> Priority.BULK

        else -> Priority.NORMAL
    }

    /** Live counters of the relay send queue, shown by the traffic manager screen. */
    object Monitor {
        val queuedByPriority = IntArrayView(AtomicIntegerArray(4))
        val sentByPriority = IntArrayView(AtomicIntegerArray(4))
        val dropped = AtomicInteger()
        val expired = AtomicInteger()
        val resent = AtomicInteger()
        val acked = AtomicInteger()
        val starved = AtomicInteger()
        val sosBlocked = AtomicInteger()
        @Volatile var lastCongestion: Long = 0L
    }

    /** Per-priority counters readable as `counters[level]`. */
    class IntArrayView(private val values: AtomicIntegerArray) {
        operator fun get(level: Int): Int = values.get(level)
        fun add(level: Int, delta: Int) { values.addAndGet(level, delta) }
    }
}
