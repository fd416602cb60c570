/*
 * Connects SipCallStateMachine instances in memory. Each machine's transport is a Wire that logs
 * "from>to KIND" and calls the addressed machine's handler on the same thread, so the states are
 * already set when a call such as startOutgoingCall returns. Events reach per-peer lists through
 * collectors on a background scope, so event assertions first wait with settle. invitesToLose
 * drops INVITEs, as if they were lost.
 */
package app.calvotra.mesh.call

import app.calvotra.mesh.call.SipCallStateMachine.CallEndReason
import app.calvotra.mesh.call.SipCallStateMachine.CallEvent
import app.calvotra.mesh.call.SipCallStateMachine.CallState
import app.calvotra.mesh.transport.rtp.RtpPacket
import app.calvotra.mesh.transport.rtp.RtpSession
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SipCallStateMachineTest {

    /** Peers joined in memory: what one sends, the addressed peer's machine handles at once. */
    private val machines = HashMap<String, SipCallStateMachine>()
    /**
     * Every message sent, in order. It is written from more than one thread, hence the
     * copy-on-write list.
     */
    private val wire = CopyOnWriteArrayList<String>()
    private val events = HashMap<String, MutableList<CallEvent>>()
    /**
     * SupervisorJob keeps one failing collector from cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /** INVITEs still to drop on the wire, as if lost. */
    private var invitesToLose = 0

    private inner class Wire(private val me: String) : SipTransport {
        private fun to(peerId: String, what: String): SipCallStateMachine {
            wire += "$me>$peerId $what"
            // getValue throws for a peer that has not joined.
            return machines.getValue(peerId)
        }
        override fun sendInvite(peerId: String, peerName: String, callId: String, cseq: Int, codec: Int, sampleRate: Int, reconnect: Boolean, confId: String) {
            // A lost INVITE counts down and reaches no one.
            if (invitesToLose > 0) { invitesToLose--; return }
            // The caller's id is passed as both peer id and name.
            to(peerId, "INVITE").handleIncomingInvite(me, me, callId, cseq, codec, sampleRate, reconnect, confId)
        }
        override fun sendTrying(peerId: String, callId: String, cseq: Int) = to(peerId, "TRYING").handleTrying(callId)
        override fun sendRinging(peerId: String, callId: String, cseq: Int) = to(peerId, "RINGING").handleRinging(callId)
        override fun sendOk(peerId: String, callId: String, cseq: Int, codec: Int, sampleRate: Int) =
            to(peerId, "OK").handleOk(callId, codec, sampleRate)
        override fun sendReject(peerId: String, callId: String, cseq: Int, reason: Int) = to(peerId, "REJECT").handleReject(callId, reason)
        override fun sendCancel(peerId: String, callId: String, cseq: Int) = to(peerId, "CANCEL").handleCancel(callId)
        override fun sendAck(peerId: String, callId: String, cseq: Int) = to(peerId, "ACK").handleAck(callId)
        override fun sendBye(peerId: String, callId: String, cseq: Int) = to(peerId, "BYE").handleBye(callId)
        override fun sendRtp(peerId: String, packet: RtpPacket) = to(peerId, "RTP").handleRtpPacket(packet)
        override fun sendVoicemailNotify(peerId: String, callId: String, cseq: Int, phase: Int) =
            to(peerId, "NOTIFY").handleVoicemailNotify(callId, phase)
    }

    private fun join(id: String) = SipCallStateMachine(Wire(id)).also { sm ->
        machines[id] = sm
        val seen = CopyOnWriteArrayList<CallEvent>().also { events[id] = it }
        // UNDISPATCHED starts the collector on this thread, so it is collecting before join
        // returns and the machine's early events are not missed.
        scope.launch(start = CoroutineStart.UNDISPATCHED) { sm.events.collect { seen += it } }
    }

    private fun states(id: String) = events.getValue(id).filterIsInstance<CallEvent.StateChanged>().map { it.state }
    private fun ended(id: String) = events.getValue(id).filterIsInstance<CallEvent.CallEnded>().map { it.reason }

    /** Waits (bounded) for the collectors to see what the machines emitted. */
    private fun settle(until: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5_000
        // Gives up quietly after 5 s and leaves failing to the asserts that follow.
        while (!until() && System.currentTimeMillis() < deadline) Thread.sleep(10)
    }

    @After
    fun tearDown() {
        machines.values.forEach { it.shutdown() }
        // Cancelling the scope ends the collectors, which would otherwise never finish.
        scope.cancel()
    }

    @Test(timeout = 15_000)
    fun aCallGoesInviteRingingOkBye() {
        val alice = join("alice")
        val bob = join("bob")

        alice.startOutgoingCall("bob", "Bob")
        assertEquals(CallState.EARLY, alice.state)
        assertEquals(CallState.EARLY, bob.state)
        bob.acceptCall()
        assertEquals(CallState.CONFIRMED, alice.state)
        assertEquals(CallState.CONFIRMED, bob.state)

        val audio = byteArrayOf(1, 2, 3)
        alice.sendRtp(RtpSession().packetize(audio))
        alice.hangup()
        assertEquals(CallState.IDLE, alice.state)
        assertEquals(CallState.IDLE, bob.state)

        assertEquals(
            listOf("INVITE", "TRYING", "RINGING", "OK", "ACK", "RTP", "BYE", "OK"),
            wire.map { it.substringAfter(' ') })
        settle { ended("alice").isNotEmpty() && ended("bob").isNotEmpty() }
        assertEquals(
            listOf(CallState.CALLING, CallState.PROCEEDING, CallState.EARLY, CallState.CONFIRMED, CallState.TERMINATED),
            states("alice"))
        assertEquals(listOf(CallState.EARLY, CallState.CONFIRMED, CallState.TERMINATED), states("bob"))
        assertEquals(listOf(CallEndReason.NORMAL), ended("alice"))
        assertEquals(listOf(CallEndReason.NORMAL), ended("bob"))
        val rtp = events.getValue("bob").filterIsInstance<CallEvent.RtpPacketReceived>().single()
        assertArrayEquals(audio, rtp.packet.payload)
    }

    @Test(timeout = 15_000)
    fun aDeclinedCallEndsRejectedAndABusyPeerAnswersBusy() {
        val alice = join("alice")
        val bob = join("bob")
        val carol = join("carol")

        alice.startOutgoingCall("bob", "Bob")
        // Carol's INVITE reaches bob while he is busy with alice, and carol is back to IDLE at
        // once.
        carol.startOutgoingCall("bob", "Bob")
        assertEquals(CallState.IDLE, carol.state)
        assertEquals("alice", bob.peerId)

        bob.rejectCall()
        assertEquals(CallState.IDLE, alice.state)
        settle { ended("alice").isNotEmpty() && ended("carol").isNotEmpty() }
        assertEquals(listOf(CallEndReason.REJECTED), ended("alice"))
        assertEquals(listOf(CallEndReason.BUSY), ended("carol"))
    }

    @Test(timeout = 15_000)
    fun aConferenceLegWhoseFirstInviteIsLostStillReachesTheCalleeAsALeg() {
        val alice = join("alice")
        val bob = join("bob")

        invitesToLose = 1
        alice.startOutgoingCall("bob", "Bob", confId = "conf-1")
        // Bob can only get the INVITE when it is sent again, which settle waits for. The resent
        // INVITE must still carry confId.
        settle { bob.state == CallState.EARLY }
        assertEquals(CallState.EARLY, bob.state)
        assertEquals("conf-1", bob.confId)
    }
}
