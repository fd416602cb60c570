/*
 * Checks that MeshService starts the transports the saved transport mode asks for, under
 * Robolectric. setUp writes free loopback LAN ports into the LAN preferences, and start saves the
 * mode before it builds the service. It then polls until the link manager reports at least one
 * local link type. The automatic-mode test expects a running hotspot whose listener callbacks
 * write the hotspot state and SSID into a shared-preferences file. The direct-only test expects no
 * hotspot at all. tearDown destroys any service still held and closes the test database.
 */
package app.calvotra.mesh.service

import android.content.Context
import android.content.Intent
import app.calvotra.mesh.TestHost
import app.calvotra.mesh.data.prefs.MenuRepository
import app.calvotra.mesh.transport.link.LinkManager
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

/** The transports the transport mode asks for: the hotspot, hosted in automatic mode (on Robolectric's shadows). */
@RunWith(RobolectricTestRunner::class)
class MeshServiceTransportTest {
    private lateinit var context: Context
    /**
     * Nullable so a test that destroys the service itself can clear it, and tearDown then skips a
     * second destroy.
     */
    private var controller: ServiceController<MeshService>? = null

    @Before
    fun setUp() {
        context = RuntimeEnvironment.getApplication()
        LanPorts().writeTo(context)
    }

    @After
    fun tearDown() {
        controller?.destroy()
        TestHost.closeDatabase()
    }

    private fun start(mode: Int): MeshService {
        // The mode is stored before the service is created, and the test relies on that for the
        // service to start with this mode.
        runBlocking { MenuRepository(context).setTransportMode(mode) }
        val c = Robolectric.buildService(MeshService::class.java, Intent(context, MeshService::class.java)).create()
        controller = c
        val service = c.get()
        // Transports come up asynchronously. An empty set of supported local types means none has
        // started yet. Each round idles the main looper so that posted work runs, then sleeps 50
        // ms. After 20 s the loop fails with an AssertionError.
        val deadline = System.currentTimeMillis() + 20_000
        while (service.linkManager.supportedLocalTypes().isEmpty()) {
            if (System.currentTimeMillis() > deadline) throw AssertionError("transports not started")
            shadowOf(android.os.Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        return service
    }

    @Test
    fun automaticModeHostsAHotspotAndTellsTheStatusScreens() {
        val service = start(MenuRepository.TRANSPORT_AUTOMATIC)
        val hotspot = service.hotspotTransport!!
        assertTrue(hotspot.isRunning)
        assertTrue(LinkManager.LinkType.HOTSPOT in service.linkManager.supportedLocalTypes())

        // the system's callbacks as a device gives them: up with its SSID, then down
        val details = context.getSharedPreferences("calvotra_net_details", Context.MODE_PRIVATE)
        // Plays the platform callback for a started hotspot. The service is expected to record
        // AP_MODE and the SSID in the details preferences, and to return to IDLE once the stopped
        // callback arrives.
        hotspot.listener!!.onHotspotStarted("AndroidShare_4821", "secret-pass", "192.168.43.1")
        assertEquals("AP_MODE", details.getString("state", "IDLE"))
        assertEquals("AndroidShare_4821", details.getString("ssid", ""))
        hotspot.listener!!.onHotspotStopped()
        assertEquals("IDLE", details.getString("state", "IDLE"))

        // The controller is destroyed here and then nulled, so tearDown does nothing more and the
        // hotspot can be checked as stopped.
        controller!!.destroy()
        controller = null
        assertFalse(hotspot.isRunning)
    }

    @Test
    fun directModeHostsNoHotspot() {
        val service = start(MenuRepository.TRANSPORT_DIRECT_ONLY)
        assertNull(service.hotspotTransport)
        assertFalse(LinkManager.LinkType.HOTSPOT in service.linkManager.supportedLocalTypes())
    }
}
