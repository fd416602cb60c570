/*
 * A base for the menu tests that holds the launched app's controllers and a cleanup list. start()
 * records the activity and service controllers, serve() points a host name at a local port and
 * registers its unmapping, and closeApp() closes everything recorded and empties the settings.
 */
package app.calvotra.mesh.ui.menu

import android.app.Activity
import android.app.Application
import androidx.datastore.preferences.core.edit
import app.calvotra.mesh.AndroidHost
import app.calvotra.mesh.data.prefs.dataStore
import app.calvotra.mesh.service.LanPorts
import app.calvotra.mesh.service.MeshService
import kotlinx.coroutines.runBlocking
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import stubs.host.HostNames

/**
 * The launched app as the menu's tests start it: its settings cleared, the LAN only; the stand-ins a test
 * starts are stopped after it ([stops]). The tests' @After calls [closeApp] before their own resets.
 */
abstract class MenuHost {
    protected val context: Application = RuntimeEnvironment.getApplication()
    protected var activity: ActivityController<Activity>? = null
    protected var service: ServiceController<MeshService>? = null
    /**
     * Extra activities a test opened; closeApp closes them along with the main activity and the
     * service.
     */
    protected val screens = mutableListOf<ActivityController<*>>()
    /**
     * Cleanup actions, run in the order they were added and after the screens and service have
     * closed.
     */
    protected val stops = mutableListOf<() -> Unit>()

    @Before
    open fun setUp(): Unit = runBlocking {
        // Clearing the DataStore and writing LAN-only ports before each test keeps a previous
        // test's settings out.
        context.dataStore.edit { it.clear() }
        LanPorts().writeLanOnly(context)
    }

    /** The service and the screens closed, the stand-ins stopped, the settings cleared. */
    protected fun closeApp() {
        // The spread passes the service first, then the extra screens, then the main activity;
        // controllers that are still null are passed as they are.
        AndroidHost.close(service, *screens.toTypedArray(), activity)
        stops.forEach { it() }
        // Clearing the settings last also drops any value written while the app was closing.
        runBlocking { context.dataStore.edit { it.clear() } }
    }

    protected fun start(): Activity {
        // The launch returns the activity and service controllers as a pair. They replace any
        // earlier ones, so after a restart closeApp closes only the latest.
        val (a, s) = AndroidHost.launch(context)
        activity = a; service = s
        return a.get()
    }

    /** [host] mapped to the stand-in on [port] for this test. */
    protected fun serve(host: String, port: Int) {
        // Each mapping adds its own unmap to stops, so after closeApp the host name no longer
        // points at the port.
        HostNames.map(host, "http://127.0.0.1:$port")
        stops += { HostNames.unmap(host) }
    }
}
