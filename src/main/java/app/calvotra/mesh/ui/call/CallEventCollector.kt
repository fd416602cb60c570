/*
 * Forwards each call-state event from the flow to the activity's handler, in emission order.
 */
package app.calvotra.mesh.ui.call

import app.calvotra.mesh.call.SipCallStateMachine
import kotlinx.coroutines.flow.FlowCollector

internal class CallEventCollector(
    private val activity: CallActivity,
) : FlowCollector<SipCallStateMachine.CallEvent> {
    /**
     * Runs handleCallEvent inline, so each event is handled before the flow delivers the next.
     */
    override suspend fun emit(value: SipCallStateMachine.CallEvent) {
        activity.handleCallEvent(value)
    }
}
