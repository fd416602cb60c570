/*
 * Holds the host setup and the per-test resets that tests share: keystore selection, waiting on
 * the main looper, handing started service intents over, recording media players and clearing
 * static singletons. The keystore provider has one selected device at a time. installKeystore and
 * otherDevice both set it, and otherDevice always sets it back to default, even when its block
 * throws.
 */
package app.calvotra.mesh

import android.content.Context
import android.content.ContextWrapper
import android.content.SharedPreferences
import android.os.Looper
import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.service.MeshService
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import stubs.androidkeystore.AndroidKeyStoreProvider

/** What the host (a device, here Robolectric) provides before the app runs, and the resets between tests. */
object TestHost {
    fun installKeystore() {
        AndroidKeyStoreProvider.install()
        AndroidKeyStoreProvider.useDevice("default")
    }

    /** Runs the main looper until [check] holds; fails after [timeoutMs]. */
    fun waitFor(what: String = "condition", timeoutMs: Long = 10_000, check: suspend () -> Boolean) = runBlocking {
        val deadline = System.currentTimeMillis() + timeoutMs
        // check runs before any idling, so a condition that already holds returns at once. The
        // deadline is read only after a failed check.
        while (!check()) {
            if (System.currentTimeMillis() > deadline) throw AssertionError("timed out waiting for $what")
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    /** Hands the intents the companion helpers started (delete, verify, groups …) to the running [service]. */
    fun deliverStartedServices(service: MeshService) {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Pulls started intents until none is left. Each goes to onStartCommand with flags 0 and
        // startId 0.
        while (true) service.onStartCommand(app.nextStartedService ?: break, 0, 0)
    }

    /** The MediaPlayers the app makes from now on, each source a minute long (a started one stays started). */
    fun players(): List<ShadowMediaPlayer> {
        // The list is returned live and keeps filling after this call.
        val made = java.util.concurrent.CopyOnWriteArrayList<ShadowMediaPlayer>()
        // Every source reports a 60000 ms duration.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        ShadowMediaPlayer.setCreateListener { _, shadow -> made += shadow }
        return made
    }

    /** Closes the app's database singleton, so the next getInstance opens it again from its files. */
    fun closeDatabase() {
        (clearSingleton(MeshDatabase::class.java) as MeshDatabase?)?.close()
    }

    /** Forgets a class's static `instance` (a singleton bound to an earlier test's Application). */
    fun clearSingleton(owner: Class<*>): Any? {
        // Java reflection throws NoSuchFieldException when the class has no field named instance.
        val field = owner.getDeclaredField("instance").apply { isAccessible = true }
        // Returns the old value after setting the field to null.
        return field.get(null).also { field.set(null, null) }
    }

    /**
     * Another device's app data seen from this process: its own preferences files and keystore.
     * [block] runs with that device's keystore selected.
     */
    fun <T> otherDevice(base: Context, name: String, block: (Context) -> T): T {
        val context = object : ContextWrapper(base) {
            override fun getSharedPreferences(file: String, mode: Int): SharedPreferences =
                super.getSharedPreferences("${name}_$file", mode)
            // Code that asks for the application context keeps getting the prefixing wrapper.
            override fun getApplicationContext(): Context = this
        }
        AndroidKeyStoreProvider.useDevice(name)
        try {
            return block(context)
        } finally {
            AndroidKeyStoreProvider.useDevice("default")
        }
    }
}
