package app.calvotra.mesh

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.calvotra.mesh.crypto.SecretManager
import app.calvotra.mesh.service.MeshService
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.emergencypack.EmergencyPackServer
import stubs.host.HostNames
import stubs.logs.LogsServer
import stubs.psi.PsiServer
import stubs.registry.RegistryServer
import stubs.tiles.TileServer
import java.io.File
import java.time.Duration
import java.io.FileOutputStream

/**
 * What Android does around the app that Robolectric leaves to the host: open the manifest's launcher
 * activity, run the services the app started and hand their binder to those that bind, and look at
 * the screen.
 */
object AndroidHost {
    /** The logs stand-in (debug log uploads), started with the app's key, and logs.example mapped to it. */
    fun startLogsServer(): LogsServer = LogsServer(SecretManager.APP_API_KEY).also {
        HostNames.map("logs.example", "http://127.0.0.1:${it.start()}")
    }

    /** The username registry stand-in (the licence stand-in, which refuses, behind it on api.example), its host names mapped to it. */
    fun startRegistryServer(): RegistryServer = RegistryServer(SecretManager.APP_API_KEY).also { registry ->
        val port = registry.start()
        RegistryServer.HOSTS.forEach { HostNames.map(it, "http://127.0.0.1:$port") }
    }

    /** The contact discovery (PSI) stand-in, and psi-backend.example mapped to it. */
    fun startPsiServer(): PsiServer = PsiServer(SecretManager.APP_API_KEY).also {
        HostNames.map("psi-backend.example", "http://127.0.0.1:${it.start()}")
    }

    /** The host's Wi-Fi, with internet (ConnectivityManager's active network). */
    fun wifiWithInternet(context: Context) = wifi(context, NetworkCapabilities.NET_CAPABILITY_INTERNET)

    /** The host's Wi-Fi with [capabilities] (ConnectivityManager's active network). */
    fun wifi(context: Context, vararg capabilities: Int) {
        val cm = context.getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        for (capability in capabilities) shadowOf(caps).addCapability(capability)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    /** The map tile stand-in, and osmdroid's tile host (the Mapnik source) mapped to it. */
    fun startTileServer(): TileServer = TileServer().also {
        HostNames.map("tile.openstreetmap.org", "http://127.0.0.1:${it.start()}")
    }

    /** The emergency pack stand-in serving [pack], started with the app's key, under both host names the app gives it. */
    fun startEmergencyPackServer(pack: File): EmergencyPackServer = EmergencyPackServer(SecretManager.APP_API_KEY, pack).also {
        val port = it.start()
        for (host in listOf("relay.example", "mesh-pack.example")) HostNames.map(host, "http://127.0.0.1:$port")
    }

    /** The LAN transport on this machine: own ports, the other copy's ports, discovery to loopback. */
    fun setLan(context: Context, port: Int, discoveryPort: Int, peerPort: Int, peerDiscoveryPort: Int) {
        context.getSharedPreferences(MeshService.LAN_PREFS, Context.MODE_PRIVATE).edit()
            .putInt("lan_port", port).putInt("lan_discovery_port", discoveryPort)
            .putString("lan_discovery_address", "127.0.0.1")
            .putInt("lan_peer_port", peerPort).putInt("lan_peer_discovery_port", peerDiscoveryPort)
            .commit()
    }

    /**
     * The activity the package manager names for the LAUNCHER intent, created; then the services it
     * started run (so its screens' bindService calls reach them), and it is started and resumed.
     */
    @Suppress("UNCHECKED_CAST")
    fun launch(app: Application): Pair<ActivityController<Activity>, ServiceController<MeshService>?> {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: throw AssertionError("no launcher activity in the manifest")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        val controller = Robolectric.buildActivity(cls, intent).create()
        val service = runStartedMeshService(app)
        controller.start().postCreate(null).resume().visible()
        return controller to service
    }

    /**
     * Creates the MeshService the app asked to start (its own startService/startForegroundService call),
     * delivers the start intent, and serves its binder to later bindService calls.
     */
    fun runStartedMeshService(app: Application): ServiceController<MeshService>? {
        var controller: ServiceController<MeshService>? = null
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: break
            if (intent.component?.className != MeshService::class.java.name) continue
            if (controller == null) {
                controller = Robolectric.buildService(MeshService::class.java, intent).create()
                shadowOf(app).setComponentNameAndServiceForBindService(
                    ComponentName(app, MeshService::class.java), controller.get().onBind(intent)
                )
            }
            controller.get().onStartCommand(intent, 0, 1)
        }
        return controller
    }

    /**
     * Ends what a test or run started with a live service: the service first (its transports stop, so no
     * more broadcasts start), then each screen. Broadcasts the service queued on the main looper while a
     * screen's receivers were registered are delivered (idle) once the screen has paused and before it is
     * destroyed: Robolectric delivers such a queued broadcast even after the receiver is gone.
     */
    fun close(service: ServiceController<MeshService>?, vararg screens: ActivityController<*>?) {
        service?.destroy()
        for (screen in screens) {
            if (screen == null) continue
            screen.pause()
            idle()
            screen.stop().destroy()
        }
    }

    /** The Modules tab's rows in [activity] (MainActivity), the tab selected as a user taps it. */
    fun moduleRows(activity: Activity): List<View> = tabRows(activity, R.id.nav_modules, R.id.recycler_modules, "modules tab")

    /** The Places tab's rows in [activity] (MainActivity), the tab selected as a user taps it. */
    fun placeRows(activity: Activity): List<View> = tabRows(activity, R.id.nav_places, R.id.places_list, "places tab")

    private fun tabRows(activity: Activity, tab: Int, list: Int, what: String): List<View> {
        val bar = activity.findViewById<BottomNavigationView>(R.id.nav_view)
        if (bar.selectedItemId != tab) bar.selectedItemId = tab
        waitFor(what) { activity.findViewById<View?>(list) != null }
        return rows(activity.findViewById(list))
    }

    /** The chats tab's toolbar button in [activity] (MainActivity) opens the menu: its list of cards. */
    fun openMenu(activity: Activity): RecyclerView {
        activity.findViewById<View>(R.id.btn_menu).performClick()
        waitFor("the menu") { activity.findViewById<RecyclerView?>(R.id.menu_home_list) != null }
        return activity.findViewById(R.id.menu_home_list)
    }

    /** The menu's card labelled [label] in [list]. */
    fun menuCard(list: RecyclerView, label: Int): View =
        rows(list).single { it.findViewById<TextView>(R.id.grid_label).text == list.context.getString(label) }

    /** The activity [from] started, checked to be [cls] and built as Android does (created, started, resumed). */
    fun <T : Activity> started(from: Activity, cls: Class<T>): ActivityController<T> {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component?.className)
        return Robolectric.buildActivity(cls, intent).setup()
    }

    /** Runs the main looper's due work and lets a frame pass (layout of lists waits for the next frame). */
    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    /** Idles the main looper until [check] holds (10 s at most). */
    fun waitFor(what: String, timeoutMs: Long = 10_000, check: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (!check()) {
            if (System.currentTimeMillis() > deadline) throw AssertionError("timed out waiting for $what")
            idle()
            Thread.sleep(50)
        }
    }

    /** The rows [list] shows, laid out [width] wide (a list is laid out here, not only when a frame draws it). */
    fun rows(list: RecyclerView, width: Int = 1080, height: Int = 1920): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, width, height)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** The shown dialog that offers a list of actions (another one, such as the first-start username dialog, may be open too). */
    fun actionsDialog(): AlertDialog? =
        ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().firstOrNull { it.isShowing && it.listView != null }

    /** [root] and every view under it, in layout order. */
    fun views(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** The views of type [T] in [root], in layout order. */
    inline fun <reified T : View> find(root: View): List<T> = views(root).filterIsInstance<T>()

    /** The texts a user sees in [root]: every shown TextView's text, in layout order. */
    fun visibleTexts(root: View): List<String> {
        val out = mutableListOf<String>()
        fun walk(v: View) {
            if (!v.isShown) return
            if (v is TextView && v.text.isNotBlank()) out += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    /** The texts a user sees in [dialog], if it is showing (none otherwise). */
    fun dialogTexts(dialog: Dialog?): List<String> =
        dialog?.takeIf { it.isShowing }?.window?.decorView?.let { visibleTexts(it) } ?: emptyList()

    /** Draws [views] (the activity's window first, then dialogs over it) into a [width]x[height] PNG. */
    fun savePng(file: File, width: Int, height: Int, vararg views: View) {
        val bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        for (v in views) {
            if (v.width == 0) {
                v.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST))
                v.layout(0, 0, v.measuredWidth, v.measuredHeight)
            }
            canvas.save()
            canvas.translate(((width - v.width) / 2f).coerceAtLeast(0f), ((height - v.height) / 2f).coerceAtLeast(0f))
            v.draw(canvas)
            canvas.restore()
        }
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
