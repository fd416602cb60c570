/*
 * Gives tests a device location through DeviceLocation, a shadow of LocationManager that reports
 * one shared GPS fix in every context while fix is set and falls back to the normal shadow
 * otherwise. PlacesHost, on which this shadow is installed, sets that fix at HERE and grants fine
 * location (unless located is false). It then writes LAN-only ports, launches the app and meets
 * Bob, and in teardown closes Bob, the screens, the service, the database and the fix in that
 * order. Tests open Places rows with openPlace, build started screens with started, and wait for
 * Bob's messages with bobGets.
 */
package app.calvotra.mesh.ui.places

import android.Manifest
import android.app.Activity
import android.location.Location
import android.location.LocationManager
import android.widget.TextView
import app.calvotra.mesh.AndroidHost
import app.calvotra.mesh.R
import app.calvotra.mesh.TestHost
import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.proto.MeshMessage
import app.calvotra.mesh.proto.MessageType
import app.calvotra.mesh.service.LanPorts
import app.calvotra.mesh.service.MeshService
import app.calvotra.mesh.service.TestPeer
import app.calvotra.mesh.service.bobWhenUp
import org.junit.After
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLocationManager

/**
 * The device's one location system: under Robolectric each context (an activity's, a locale-wrapped one) has a
 * LocationManager of its own, so the fix the host sets in [fix] is what every one of them reports, from GPS.
 */
@Implements(LocationManager::class)
class DeviceLocation : ShadowLocationManager() {
    @Implementation
    override fun getProviders(enabledOnly: Boolean): List<String> = if (fix != null) listOf(LocationManager.GPS_PROVIDER) else super.getProviders(enabledOnly)

    @Implementation
    override fun isProviderEnabled(provider: String): Boolean = if (fix != null) provider == LocationManager.GPS_PROVIDER else super.isProviderEnabled(provider)

    @Implementation
    override fun getLastKnownLocation(provider: String): Location? =
        if (fix != null) fix?.takeIf { provider == LocationManager.GPS_PROVIDER }?.let { Location(it) } else super.getLastKnownLocation(provider)

    companion object {
        // Static so that every LocationManager instance sees it; @Volatile because the app may
        // read it from threads other than the test's.
        @Volatile var fix: Location? = null
    }
}

/**
 * The launched app with a second peer (Bob) on loopback, this device at [HERE] (the last known fix the
 * host gives the device's LocationManager, location permission granted) unless not [located], and the way a
 * user goes through the Places tab.
 */
@Config(shadows = [DeviceLocation::class])
abstract class PlacesHost(private val located: Boolean = true) {
    protected val app = RuntimeEnvironment.getApplication()
    protected lateinit var main: ActivityController<Activity>
    protected var service: ServiceController<MeshService>? = null
    protected lateinit var bob: TestPeer
    protected lateinit var db: MeshDatabase
    private val screens = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        if (located) {
            // The permission is granted before the launch, so the app sees it from the start.
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
            DeviceLocation.fix = Location(LocationManager.GPS_PROVIDER).apply {
                // The fix's time is now, so it reads as a current position.
                latitude = HERE.first; longitude = HERE.second; time = System.currentTimeMillis()
            }
        }
        val ports = LanPorts().also { it.writeLanOnly(app) }
        val (a, s) = AndroidHost.launch(app)
        main = a; service = s
        // bobWhenUp needs the running service, so Bob is met only after the launch.
        bob = bobWhenUp(app, ports, s!!.get()).also { it.meet() }
        db = MeshDatabase.getInstance(app)
    }

    @After
    fun tearDown() {
        bob.tcp.stop()
        // Screens are closed newest first, then main.
        AndroidHost.close(service, *screens.reversed().toTypedArray(), main)
        TestHost.closeDatabase()
        // The fix is static and would carry into the next test, so it is cleared here.
        DeviceLocation.fix = null
    }

    protected val myId get() = service!!.get().myId

    /** Places tab → the row labelled [label]. */
    protected fun openPlace(label: Int) {
        // single fails unless exactly one Places row has the label.
        AndroidHost.placeRows(main.get()).single { it.findViewById<TextView>(R.id.grid_label).text == app.getString(label) }.performClick()
        AndroidHost.idle()
    }

    /** The activity [from] started, built as Android would. */
    protected fun <T : Activity> started(from: Activity, cls: Class<T>): T = AndroidHost.started(from, cls).also { screens.add(it) }.get()

    /** What the screens asked of the service reaches it, until a [type] arrives at Bob. */
    protected fun bobGets(type: MessageType): MeshMessage = bob.arrived(type) { TestHost.deliverStartedServices(service!!.get()) }

    companion object {
        /**
         * Latitude first, longitude second; the post tests measure distances from here.
         */
        val HERE = 47.50 to 19.05
    }
}
