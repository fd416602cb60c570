package app.calvotra.mesh.location

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Gets a fresh GPS or network fix on demand, ignoring any cached location.
 *
 * Cooperates with permission: caller must already have ACCESS_FINE_LOCATION or
 * ACCESS_COARSE_LOCATION granted; otherwise returns null immediately.
 */
object FreshLocationProvider {

    const val DEFAULT_TIMEOUT_MS = 20_000L

    fun hasPermission(context: Context): Boolean =
        ContextCompat.checkSelfPermission(
            context, Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(
                context, Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED

    /**
     * Hard timeout at [timeoutMs]. Returns a GPS fix (or a network fix when no GPS request is active);
     * otherwise falls back to the last network fix seen, or null.
     */
    suspend fun requestFresh(context: Context, timeoutMs: Long = DEFAULT_TIMEOUT_MS): Location? {
        if (!hasPermission(context)) return null

        val lm = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
            ?: return null

        val gpsEnabled = try {
            lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
        } catch (e: Exception) {
            false
        }
        val networkEnabled = try {
            lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        } catch (e: Exception) {
            false
        }
        // With both providers off there is nothing to wait for, so the call returns at once
        // instead of waiting out the timeout.
        if (!gpsEnabled && !networkEnabled) return null

        val providers = buildList {
            if (gpsEnabled) add(LocationManager.GPS_PROVIDER)
            if (networkEnabled) add(LocationManager.NETWORK_PROVIDER)
        }

        val latestNetwork = AtomicReference<Location?>(null)

        return withTimeoutOrNull(timeoutMs) {
            suspendCancellableCoroutine<Location?> { cont ->
                val cleanupCompleted = AtomicBoolean(false)
                val listeners = CopyOnWriteArrayList<LocationListener>()
                val gpsRequested = AtomicBoolean(false)
                val handler = Handler(Looper.getMainLooper())

                fun cleanup() {
                    // Updates are removed on the main looper, the same looper they were registered
                    // on. This runs whether finish was called from a callback or cancellation came
                    // from a timeout thread.
                    handler.post {
                        listeners.forEach {
                            try { lm.removeUpdates(it) } catch (_: Exception) {}
                        }
                    }
                }

                fun finish(location: Location?) {
                    // A callback and cancellation can race. The flag makes sure that only one of
                    // them cleans up and that resume is called at most once.
                    if (cleanupCompleted.compareAndSet(false, true)) {
                        cleanup()
                        cont.resume(location)
                    }
                }

                for (provider in providers) {
                    val listener = object : LocationListener {
                        override fun onLocationChanged(location: Location) {
                            // A network fix only ends the wait when no GPS request is active. Otherwise
                            // it is kept and used only if the GPS fix never arrives before the timeout.
                            if (provider == LocationManager.GPS_PROVIDER || !gpsRequested.get()) {
                                finish(location)
                            } else {
                                // Save network as fallback while waiting for GPS
                                latestNetwork.set(location)
                            }
                        }
                        @Deprecated("onStatusChanged is deprecated")
                        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
                        override fun onProviderEnabled(provider: String) {}
                        override fun onProviderDisabled(provider: String) {}
                    }
                    listeners.add(listener)
                    try {
                        // requestSingleUpdate delivers one fix per provider, so each listener
                        // fires at most once.
                        lm.requestSingleUpdate(provider, listener, Looper.getMainLooper())
                        if (provider == LocationManager.GPS_PROVIDER) gpsRequested.set(true)
                    } catch (e: Exception) {
                        // Provider request failed — silently skip
                        listeners.remove(listener)
                    }
                }

                // If all requests failed immediately, resume with null
                if (listeners.isEmpty()) {
                    // Every request threw, so no callback can ever arrive. Resuming now avoids a
                    // guaranteed wait for the full timeout.
                    cont.resume(null)
                }

                // Coroutine cancellation (e.g. timeout): cleanup on cancel
                cont.invokeOnCancellation {
                    // On timeout the pending listeners must be unregistered, or they would stay
                    // attached to LocationManager after this call has returned.
                    if (cleanupCompleted.compareAndSet(false, true)) {
                        cleanup()
                    }
                }
            }
        }?.also { return it } ?: latestNetwork.get()
    }
}
