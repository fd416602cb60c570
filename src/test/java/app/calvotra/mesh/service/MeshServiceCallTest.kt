/*
 * Runs MeshService in Robolectric on loopback LAN ports and plays a second node, Bob, through
 * TestPeer, which sends CALL_* messages to the service and waits for those it sends back. setUp
 * starts the service, has Bob meet it and starts collecting every event of CallManager.sip. Tests
 * drive the call machine from both ends and poll with waitFor, since replies arrive on other
 * threads. Outgoing and incoming calls are followed to their call-log rows, then checked beside
 * conferences that must not disturb, or be disturbed by, the main call machine.
 */
package app.calvotra.mesh.service

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import app.calvotra.mesh.TestHost
import app.calvotra.mesh.TestHost.waitFor
import app.calvotra.mesh.call.CallManager
import app.calvotra.mesh.call.SipCallStateMachine.CallEndReason
import app.calvotra.mesh.call.SipCallStateMachine.CallEvent
import app.calvotra.mesh.call.SipCallStateMachine.CallState
import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.proto.CallAudioBody
import app.calvotra.mesh.proto.CallByeBody
import app.calvotra.mesh.proto.CallCancelBody
import app.calvotra.mesh.proto.CallInviteBody
import app.calvotra.mesh.proto.CallOkBody
import app.calvotra.mesh.proto.CallRingingBody
import app.calvotra.mesh.proto.CallTryingBody
import app.calvotra.mesh.proto.MessageType
import app.calvotra.mesh.transport.rtp.RtpSession
import app.calvotra.mesh.ui.call.CallActivity
import com.google.protobuf.ByteString
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

/** Calls between the service and a second peer on loopback, over the CALL_* messages. */
@RunWith(RobolectricTestRunner::class)
class MeshServiceCallTest {
    private lateinit var context: Context
    private lateinit var controller: ServiceController<MeshService>
    private lateinit var service: MeshService
    private lateinit var bob: TestPeer
    private val ports = LanPorts()
    /**
     * The collector writes to this list on a Default-dispatcher thread while the test thread reads
     * and clears it, so the list must be thread-safe.
     */
    private val events = CopyOnWriteArrayList<CallEvent>()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    @Before
    fun setUp() = runBlocking<Unit> {
        context = RuntimeEnvironment.getApplication()
        controller = startLanService(context, ports)
        service = controller.get()
        bob = TestPeer(context, "ND-PEER-BOB", ports) { service }
        bob.meet()
        // UNDISPATCHED runs the collector up to its first suspension before launch returns. It is
        // therefore subscribed before any test starts a call, and no early event is missed.
        scope.launch(start = CoroutineStart.UNDISPATCHED) { CallManager.sip.events.collect { events += it } }
    }

    @After
    fun tearDown() {
        // Stops the event collector first, then Bob's TCP side and the service. It then closes the
        // database singleton so the next test opens it anew.
        scope.cancel()
        bob.tcp.stop()
        controller.destroy()
        TestHost.closeDatabase()
    }

    /** The main machine calls Bob and he answers: the call's INVITE. */
    private fun confirmedCallWithBob(): CallInviteBody {
        val sip = CallManager.sip
        sip.startOutgoingCall(bob.id, "Bob")
        val invite = bob.next(MessageType.CALL_INVITE).callInvite
        // Bob answers straight away with OK, carrying cseq 2 and the invite's codec and sample
        // rate, and sends no TRYING or RINGING.
        bob.send(service.myId, MessageType.CALL_OK, {
            setCallOk(CallOkBody.newBuilder().setCallId(invite.callId).setCseq(2).setCodec(invite.codec).setSampleRate(invite.sampleRate))
        })
        waitFor("CONFIRMED") { sip.state == CallState.CONFIRMED }
        return invite
    }

    /**
     * Only the StateChanged events, in arrival order, make up the state path of a call.
     */
    private fun states() = events.filterIsInstance<CallEvent.StateChanged>().map { it.state }

    /**
     * Reads Bob's chat straight from the database and returns the first row whose messageType
     * matches, or null until the service has written one.
     */
    private suspend fun callLog(type: String) =
        MeshDatabase.getInstance(context).messageDao().getChatMessagesSync(bob.id).firstOrNull { it.messageType == type }

    @Test
    fun callToAPeerRingsIsAnsweredCarriesAudioAndIsLoggedOnHangUp() = runBlocking<Unit> {
        val sip = CallManager.sip
        sip.startOutgoingCall(bob.id, "Bob")
        val invite = bob.next(MessageType.CALL_INVITE).callInvite
        // TRYING echoes the invite's call ID and cseq and must move the machine to PROCEEDING.
        // RINGING then moves it to EARLY.
        bob.send(service.myId, MessageType.CALL_TRYING, { setCallTrying(CallTryingBody.newBuilder().setCallId(invite.callId).setCseq(invite.cseq)) })
        waitFor("PROCEEDING") { sip.state == CallState.PROCEEDING }
        bob.send(service.myId, MessageType.CALL_RINGING, { setCallRinging(CallRingingBody.newBuilder().setCallId(invite.callId).setCseq(invite.cseq)) })
        waitFor("EARLY") { sip.state == CallState.EARLY }
        bob.send(service.myId, MessageType.CALL_OK, {
            setCallOk(CallOkBody.newBuilder().setCallId(invite.callId).setCseq(2).setCodec(invite.codec).setSampleRate(invite.sampleRate))
        })
        // The OK must be answered with an ACK naming the same call ID.
        assertEquals(invite.callId, bob.next(MessageType.CALL_ACK).callAck.callId)
        waitFor("CONFIRMED") { sip.state == CallState.CONFIRMED }

        // RTP both ways, in CALL_AUDIO bodies
        sip.sendRtp(RtpSession().packetize(byteArrayOf(1, 2, 3)))
        // The packetized RTP reaches Bob inside a CALL_AUDIO body with the call's ID and the
        // original payload bytes.
        val audio = bob.next(MessageType.CALL_AUDIO).callAudio
        assertEquals(invite.callId, audio.callId)
        assertArrayEquals(byteArrayOf(1, 2, 3), audio.payload.toByteArray())
        bob.send(service.myId, MessageType.CALL_AUDIO, {
            setCallAudio(CallAudioBody.newBuilder().setCallId(invite.callId).setSequence(7).setPayload(ByteString.copyFrom(byteArrayOf(4, 5))))
        })
        waitFor("RTP from Bob") { events.any { it is CallEvent.RtpPacketReceived && it.packet.sequence == 7 } }

        sip.hangup()
        assertEquals(invite.callId, bob.next(MessageType.CALL_BYE).callBye.callId)
        waitFor("ended") { states().lastOrNull() == CallState.TERMINATED }
        // The whole path must be exactly these five states in order, so any extra or repeated
        // state fails here.
        assertEquals(listOf(CallState.CALLING, CallState.PROCEEDING, CallState.EARLY, CallState.CONFIRMED, CallState.TERMINATED), states())
        // The log row may appear only after TERMINATED, so it is polled for rather than read once.
        waitFor("call log") { callLog("CALL_LOG_COMPLETED") != null }
        val row = callLog("CALL_LOG_COMPLETED")!!
        assertTrue(row.isOutgoing)
        assertEquals(service.myId, row.senderId)
    }

    @Test
    fun callFromAPeerRingsThroughTheCallNotificationWithoutTelecom() = runBlocking<Unit> {
        val callId = UUID.randomUUID().toString()
        bob.send(service.myId, MessageType.CALL_INVITE, {
            setCallInvite(CallInviteBody.newBuilder().setCallId(callId).setCseq(1).setCallerName("Bob").setSampleRate(16000))
        })
        // The service answers an incoming INVITE with TRYING and then RINGING, both naming its
        // call ID, and stays in EARLY.
        assertEquals(callId, bob.next(MessageType.CALL_TRYING).callTrying.callId)
        assertEquals(callId, bob.next(MessageType.CALL_RINGING).callRinging.callId)
        val sip = CallManager.sip
        assertEquals(CallState.EARLY, sip.state)
        assertEquals("Bob", sip.peerName)

        // no READ_PHONE_NUMBERS, so no Telecom: the call notification opens the call screen to answer
        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
        waitFor("call notification") { notifications.allNotifications.any { it.category == Notification.CATEGORY_CALL } }
        // Unwraps the notification's content intent to the Intent it would start, which must open
        // CallActivity for Bob as an incoming call.
        val screen = shadowOf(notifications.allNotifications.first { it.category == Notification.CATEGORY_CALL }.contentIntent).savedIntent
        assertEquals(CallActivity::class.java.name, screen.component!!.className)
        assertEquals(bob.id, screen.getStringExtra(CallActivity.EXTRA_PEER_ID))
        assertTrue(screen.getBooleanExtra(CallActivity.EXTRA_INCOMING, false))

        sip.acceptCall()
        assertEquals(callId, bob.next(MessageType.CALL_OK).callOk.callId)
        waitFor("notification gone") { notifications.allNotifications.none { it.category == Notification.CATEGORY_CALL } }
        bob.send(service.myId, MessageType.CALL_BYE, { setCallBye(CallByeBody.newBuilder().setCallId(callId).setCseq(3)) })
        // A BYE from Bob is answered with OK for the same call. The call is then logged as
        // incoming, with isOutgoing false.
        assertEquals(callId, bob.next(MessageType.CALL_OK).callOk.callId)
        waitFor("call log") { callLog("CALL_LOG_COMPLETED")?.isOutgoing == false }
    }

    @Test
    fun afterAConferenceWithARemovedParticipantAnUnansweredCallRetriesAndEndsUnreachable() = runBlocking<Unit> {
        val sip = CallManager.sip
        val invite = confirmedCallWithBob()
        // Carol is added and removed; Bob's hang-up then ends the conference
        val conf = CallManager.startConference(service.conferenceTransport(), service.myId)!!
        conf.addParticipant("ND-PEER-CAROL", "Carol")
        conf.kickParticipant("ND-PEER-CAROL")
        waitFor("Carol removed") { conf.legCount() == 1 }
        bob.send(service.myId, MessageType.CALL_BYE, { setCallBye(CallByeBody.newBuilder().setCallId(invite.callId).setCseq(3)) })
        waitFor("conference ended") { conf.ended.value }
        CallManager.clearConference() // as the call screen does at the conference's end

        // the main machine still works: Bob doesn't answer, the INVITE is sent again and the call ends unreachable
        events.clear()
        // With the old events cleared, the UNAVAILABLE end can only come from this new call.
        sip.startOutgoingCall(bob.id, "Bob")
        val next = bob.next(MessageType.CALL_INVITE).callInvite
        // The new call must get a new call ID, not reuse the first call's ID.
        assertNotEquals(invite.callId, next.callId)
        // Bob stays silent, so the same INVITE is sent a second time under the same call ID before
        // the call ends as UNAVAILABLE.
        assertEquals(next.callId, bob.next(MessageType.CALL_INVITE).callInvite.callId)
        waitFor("unreachable") { events.any { it is CallEvent.CallEnded && it.reason == CallEndReason.UNAVAILABLE } }
    }

    @Test
    fun aConferenceGoesOnWhenItsFirstCallEndsAndLaterCallsOfTheMainMachineLeaveItsLegs() = runBlocking<Unit> {
        val invite = confirmedCallWithBob()
        // Carol rings; Bob hangs up the first call and the conference goes on with Carol
        val conf = CallManager.startConference(service.conferenceTransport(), service.myId)!!
        conf.addParticipant("ND-PEER-CAROL", "Carol")
        bob.send(service.myId, MessageType.CALL_BYE, { setCallBye(CallByeBody.newBuilder().setCallId(invite.callId).setCseq(3)) })
        // Bob's BYE must remove only his leg, while the conference carries on with Carol's.
        waitFor("Bob's first leg removed") { !conf.hasLeg(bob.id) }
        // Bob is added again, as a leg of his own
        conf.addParticipant(bob.id, "Bob")
        // Re-adding Bob sends him a fresh INVITE for the leg, which he answers with TRYING and
        // nothing more.
        val legInvite = bob.next(MessageType.CALL_INVITE).callInvite
        bob.send(service.myId, MessageType.CALL_TRYING, { setCallTrying(CallTryingBody.newBuilder().setCallId(legInvite.callId).setCseq(legInvite.cseq)) })

        // a call of Bob's to the main machine rings and is cancelled
        events.clear()
        val callId = UUID.randomUUID().toString()
        bob.send(service.myId, MessageType.CALL_INVITE, {
            setCallInvite(CallInviteBody.newBuilder().setCallId(callId).setCseq(1).setCallerName("Bob").setSampleRate(16000))
        })
        assertEquals(callId, bob.next(MessageType.CALL_RINGING).callRinging.callId)
        // CANCEL with the INVITE's cseq 1 ends the ringing call with reason CANCELLED.
        bob.send(service.myId, MessageType.CALL_CANCEL, { setCallCancel(CallCancelBody.newBuilder().setCallId(callId).setCseq(1)) })
        waitFor("cancelled") { events.any { it is CallEvent.CallEnded && it.reason == CallEndReason.CANCELLED } }
        // The pause leaves time for any cleanup of the cancelled call to reach the conference
        // before its legs are checked.
        Thread.sleep(500)
        // Ending Bob's cancelled call must not remove the conference leg that also belongs to Bob.
        assertTrue(conf.hasLeg(bob.id))
        conf.endAll()
    }
}
