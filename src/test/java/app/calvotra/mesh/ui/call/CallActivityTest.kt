/*
 * Drives the call screen against a MeshService started on loopback ports and a TestPeer that has
 * already met it. Setup starts the service, builds the peer with a lambda that hands back the
 * service, and runs meet; teardown stops the peer's TCP, closes the service and any screen, and
 * closes the database. The one test places an outgoing call and checks that the peer receives
 * CALL_INVITE. It then checks that hanging up sends a CALL_CANCEL with the same call id, while the
 * status text moves from calling to ended.
 */
package app.calvotra.mesh.ui.call

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.calvotra.mesh.AndroidHost
import app.calvotra.mesh.R
import app.calvotra.mesh.TestHost
import app.calvotra.mesh.TestHost.waitFor
import app.calvotra.mesh.proto.MessageType
import app.calvotra.mesh.service.LanPorts
import app.calvotra.mesh.service.MeshService
import app.calvotra.mesh.service.TestPeer
import app.calvotra.mesh.service.startLanService
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController

/** The call screen against the running MeshService and a second peer on loopback. */
@RunWith(RobolectricTestRunner::class)
class CallActivityTest {
    private lateinit var context: Context
    private lateinit var controller: ServiceController<MeshService>
    private lateinit var service: MeshService
    private lateinit var bob: TestPeer
    private val ports = LanPorts()
    /**
     * The screen is null until a test builds one; AndroidHost.close gets it either way.
     */
    private var screen: ActivityController<CallActivity>? = null

    @Before
    fun setUp() = runBlocking<Unit> {
        context = RuntimeEnvironment.getApplication()
        controller = startLanService(context, ports)
        service = controller.get()
        bob = TestPeer(context, "ND-PEER-BOB", ports) { service }
        // The peer meets the service in setup, so it is already known when the call screen dials
        // it.
        bob.meet()
    }

    @After
    fun tearDown() {
        bob.tcp.stop()
        AndroidHost.close(controller, screen)
        TestHost.closeDatabase()
    }

    @Test
    fun outgoingCallShowsThePeerAndItsStateAndHangsUp() {
        val activity = Robolectric.buildActivity(CallActivity::class.java, CallActivity.createOutgoingIntent(context, bob.id, "Bob"))
            .setup().also { screen = it }.get()
        // Idling the main looper runs the work the setup posted before the test waits for the
        // invite.
        shadowOf(Looper.getMainLooper()).idle()
        val invite = bob.next(MessageType.CALL_INVITE).callInvite
        assertEquals("Bob", activity.findViewById<TextView>(R.id.text_peer_name).text.toString())
        waitFor("calling") { activity.textStatus.text == context.getString(R.string.call_status_calling) }

        activity.findViewById<View>(R.id.btn_hangup).performClick()
        // The cancel must carry the invite's callId so the peer can match the hang-up to that
        // call.
        assertEquals(invite.callId, bob.next(MessageType.CALL_CANCEL).callCancel.callId)
        waitFor("ended") { activity.textStatus.text == context.getString(R.string.call_status_ended) }
    }
}
