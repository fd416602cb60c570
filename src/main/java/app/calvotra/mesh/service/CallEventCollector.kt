package app.calvotra.mesh.service

import app.calvotra.mesh.call.SipCallStateMachine.CallEndReason
import app.calvotra.mesh.call.SipCallStateMachine.CallEvent
import app.calvotra.mesh.call.TelecomCallManager

import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards SIP call-state events to [TelecomCallManager] and logs ended calls to the
 * peer's chat history.
 */
class CallEventCollector(private val service: MeshService) : FlowCollector<CallEvent> {
    /**
     * Telecom is told about every confirm and end, even when no chat log is written afterwards.
     */
    override suspend fun emit(value: CallEvent) {
    val event = value
        // Notify Telecom about call state changes
            when (event) {
                is CallEvent.CallConfirmed -> TelecomCallManager.onCallConfirmed()
                is CallEvent.CallEnded     -> TelecomCallManager.onCallEnded(event.reason)
                else -> {}
            }
            // Ended calls with an empty peer id have no conversation to log into, so they are
            // skipped.
            if (event is CallEvent.CallEnded && event.peerId.isNotEmpty()) {
                val logType = when {
                    // Connection wins over the end reason: a connected call that later ends with a
                    // rejected reason is still completed.
                    event.connectedAtMs > 0L ->
                        "CALL_LOG_COMPLETED"
                    // Rejected, busy and unavailable all map to rejected; anything else without a
                    // connection counts as missed.
                    event.reason == CallEndReason.REJECTED ||
                    event.reason == CallEndReason.BUSY ||
                    event.reason == CallEndReason.UNAVAILABLE ->
                        "CALL_LOG_REJECTED"
                    else ->
                        // Missed / cancelled / error — covers outgoing no-answer + incoming never-answered
                        "CALL_LOG_MISSED"
                }

                // Duration only for calls that were actually connected, otherwise -1
                val durationSec = if (event.connectedAtMs > 0L) {
                    ((System.currentTimeMillis() - event.connectedAtMs) / 1000).toInt()
                } else {
                    -1
                }

                // Duration is measured from connection, not call start: connected at 10,000 ms and
                // ended at 75,500 ms gives 65 s after integer division.
                service.logCallEvent(
                    peerId = event.peerId,
                    callLogType = logType,
                    callStartMs = event.callStartMs,
                    durationSec = durationSec,
                    isOutgoingCall = event.outgoing
                )
            }
        }
}
