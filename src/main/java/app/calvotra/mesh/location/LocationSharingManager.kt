package app.calvotra.mesh.location

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.os.Handler
import android.os.Looper
import android.util.Log

import androidx.core.content.ContextCompat

import app.calvotra.mesh.R
import app.calvotra.mesh.data.prefs.MenuRepository

import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first

/**
 * Kezeli az időzített tartózkodási hely megosztásokat.
 */
class LocationSharingManager(
    private val context: Context,
    private val settings: MenuRepository
) {
    private val tag = "Calvotra/Location"
    /**
     * Posted on the main looper, so expiry runs on the main thread; the map is unsynchronized and
     * relies on callers sharing that thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    // Aktív csetenkénti megosztások még a lejárat előtt
    private val activeShares = mutableMapOf<String, LocationShare>()

    // Reaktív állapot az aktív megosztásokról
    private val _activeShareState = MutableStateFlow<Map<String, LocationShare>>(emptyMap())
    val activeShareState: StateFlow<Map<String, LocationShare>> = _activeShareState

    data class LocationShare(
        val chatId: String,
        val startTime: Long,
        val durationMs: Long,
        val expireAt: Long
    ) {
        /**
         * Clamped at zero, so an overdue share formats as 0 minutes rather than negative.
         */
        fun remainingMs(): Long = maxOf(expireAt - System.currentTimeMillis(), 0L)
        fun isExpired() = System.currentTimeMillis() >= expireAt

        fun remainingFormatted(context: Context): String {
            // Integer division truncates: 5_399_000 ms left gives 89 minutes, shown as 1 h 29 min.
            val minutes = remainingMs() / 1000 / 60
            val hours = minutes / 60
            val remainingMins = minutes % 60
            return if (hours > 0) context.getString(R.string.location_remaining_hm, hours, remainingMins)
            else context.getString(R.string.location_remaining_m, remainingMins)
        }

        fun durationFormatted(context: Context): String {
            val totalMinutes = durationMs / 1000 / 60
            val hours = totalMinutes / 60
            val mins = totalMinutes % 60
            // Whole hours drop the minutes: 90 minutes formats as 1 hour.
            return if (hours > 0) context.getString(R.string.location_duration_h, hours)
            else context.getString(R.string.location_duration_m, mins)
        }
    }

    /**
     * Elindítja a megosztást a megadott csetre a megadott időtartamra.
     * Visszaadja igaz, ha sikeres volt.
     */
    fun startSharing(chatId: String, durationMs: Long): Boolean {
        // Blocks the calling thread until the settings flow emits its first value.
        if (!runBlocking { settings.visGps.first() }) {
            Log.w(tag, "Tartózkodási hely megosztás nincs engedélyezve a Beállításokban")
            return false
        }

        // Ellenőrzi az engedélyt
        if (!hasLocationPermission()) {
            Log.w(tag, "Nincs helymeghatározási engedély")
            return false
        }

        val now = System.currentTimeMillis()
        val share = LocationShare(
            chatId = chatId,
            startTime = now,
            durationMs = durationMs,
            expireAt = now + durationMs
        )

        activeShares[chatId] = share
        // Publishes a snapshot copy so collectors never see later mutations of the backing map.
        _activeShareState.value = activeShares.toMap()

        // Lejáratkor a megosztás automatikusan leáll
        scheduleExpiry(chatId, durationMs)
        return true
    }

    /**
     * Megállítja az aktív megosztást egy csetenre.
     */
    fun stopSharing(chatId: String) {
        activeShares.remove(chatId)
        _activeShareState.value = activeShares.toMap()
    }

    /**
     * Ellenőrzi, hogy ezt a csetet pillanatnyilag megosztják-e.
     */
    fun isSharing(chatId: String): Boolean {
        // Expired entries are removed lazily here, besides the timer, so a late or dropped timer
        // still reports false.
        val share = activeShares[chatId] ?: return false
        if (share.isExpired()) {
            stopSharing(chatId)
            return false
        }
        return true
    }

    /**
     * Visszaadja az aktív megosztást egy csetenre, vagy null ha nincs.
     */
    fun getActiveShare(chatId: String): LocationShare? {
        val share = activeShares[chatId] ?: return null
        if (share.isExpired()) {
            stopSharing(chatId)
            return null
        }
        return share
    }

    /**
     * Visszaadja az aktuális helyzetet (friss probe – ld. FreshLocationProvider).
     */
    suspend fun getCurrentLocation(): Location? {
        if (!hasLocationPermission()) return null
        return try {
            // Suspends until the fresh fix completes, so the main looper stays free to deliver it;
            // any exception yields null.
            FreshLocationProvider.requestFresh(context)
        } catch (e: Exception) {
            Log.w(tag, "Friss helyzet lekérése sikertelen: ${e.message}")
            null
        }
    }

    /**
     * Ellenőrzi, hogy van-e helymeghatározási engedély.
     */
    fun hasLocationPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            context, Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Beállít egy időzítőt a megosztás automatikus leállítására az időtartam letelte után.
     */
    private fun scheduleExpiry(chatId: String, durationMs: Long) {
        // Captures this share's identity so a timer left by an earlier share of the same chat
        // cannot stop a newer restart.
        val scheduledShare = activeShares[chatId]
        // Timers are never cancelled; a stopped or restarted share leaves its runnable queued
        // until it fires and finds a different entry.
        handler.postDelayed({
            // Csak az ehhez az időzítőhöz tartozó megosztást állítja le
            if (activeShares[chatId] === scheduledShare) {
                stopSharing(chatId)
            }
        }, durationMs)
    }

    /**
     * Minden megosztás leállítása.
     */
    fun stopAll() {
        activeShares.clear()
        _activeShareState.value = emptyMap()
    }
}
