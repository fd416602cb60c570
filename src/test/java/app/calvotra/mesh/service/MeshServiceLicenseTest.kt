/*
 * Starts the whole app, activity and service, through AndroidHost against a local registry server
 * and relay, and checks how LicenseManager's state follows from registration and from the install
 * time. Each test clears the DataStore preferences and writes the LAN ports before launching.
 * tearDown closes the launched controllers, stops both servers and unmaps every host name a test
 * could have mapped.
 */
package app.calvotra.mesh.service

import android.app.Activity
import android.provider.Settings
import androidx.datastore.preferences.core.edit
import app.calvotra.mesh.AndroidHost
import app.calvotra.mesh.TestHost
import app.calvotra.mesh.crypto.SecretManager
import app.calvotra.mesh.crypto.SecurePrefs
import app.calvotra.mesh.data.prefs.MenuRepository
import app.calvotra.mesh.data.prefs.dataStore
import app.calvotra.mesh.license.LicenseManager
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import stubs.host.HostNames
import stubs.registry.RegistryServer
import stubs.relay.RelayServer

/** The licence from the app's start, with the licence stand-in (which refuses) behind the registry's host. */
@RunWith(RobolectricTestRunner::class)
class MeshServiceLicenseTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The registry's licence endpoint refuses, and its received list records every posted
     * registration body, which the first test searches by system_id.
     */
    private val registry = AndroidHost.startRegistryServer()
    private val relay = RelayServer(SecretManager.APP_API_KEY, pollHoldMs = 500)
    private var main: ActivityController<Activity>? = null
    private var service: ServiceController<MeshService>? = null

    @Before
    fun setUp() = runBlocking {
        app.dataStore.edit { it.clear() }   // the automatic transport mode, the internet off
        LanPorts().writeTo(app)
    }

    @After
    fun tearDown() {
        AndroidHost.close(service, main)
        registry.stop()
        relay.stop()
        (RegistryServer.HOSTS + "mesh-relay.example").forEach { HostNames.unmap(it) }
        TestHost.closeDatabase()
    }

    /**
     * launch keeps both controllers in fields so tearDown can close them even when an assertion
     * fails; the service controller is required to be non-null.
     */
    private fun launch(): MeshService = AndroidHost.launch(app).let { (a, s) -> main = a; service = s; s!!.get() }

    @Test
    fun theStartPostsTheRegistrationAndTheRefusalLeavesTheTrial() = runBlocking {
        HostNames.map("mesh-relay.example", "http://127.0.0.1:${relay.start()}")
        AndroidHost.wifiWithInternet(app)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-a")   // what the server is told
        MenuRepository(app).setTransportMode(3)   // direct + internet
        MenuRepository(app).setInternetEnabled(true)
        val mesh = launch()
        // Waits until a registration naming this service's id has been posted; after the refusal
        // the licence stays TRIAL_ACTIVE with no token.
        AndroidHost.waitFor("registration posted") { registry.licence.received.any { it.optString("system_id") == mesh.myId } }
        val license = LicenseManager.getInstance(app)
        assertEquals(LicenseManager.LicenseState.TRIAL_ACTIVE, license.getState())
        assertNull(license.getLicenseToken())
    }

    @Test
    fun withTheTrialOverTheServiceStartsNoLocalTransport() {
        // installed 73 hours ago: the 72-hour trial is over, and no licence came
        SecurePrefs.get(app, "calvotra_license").edit().putLong("install_time", System.currentTimeMillis() - 73 * 3_600_000L).commit()
        val mesh = launch()
        AndroidHost.waitFor("transports started") { shadowOf(app).broadcastIntents.any { it.action == MeshService.ACTION_NET_STATE } }
        // All five local transports stay null even after the service has broadcast its network
        // state, the point the wait above takes as its transport start having run.
        assertEquals(
            listOf(null, null, null, null, null),
            listOf(mesh.tcpTransport, mesh.wifiDirectTransport, mesh.bluetoothTransport, mesh.wifiAwareTransport, mesh.hotspotTransport)
        )
    }
}
