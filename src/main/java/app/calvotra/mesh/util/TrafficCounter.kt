/*
 * Keeps running byte totals for this app's UID in three buckets (Wi-Fi, mobile and Bluetooth) and
 * saves them in the app's DataStore preferences so they survive restarts. initialize loads the
 * saved totals and the last raw kernel counter readings. sample then reads the current UID
 * counters from TrafficStats, adds the difference to the bucket for the network that is active at
 * that moment, and writes everything back. Bluetooth bytes are not measured here; other code
 * reports them through addBtRx and addBtTx. All state is held in this singleton's fields, and
 * sample calls initialize itself if it has not run yet.
 */
package app.calvotra.mesh.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.TrafficStats
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import app.calvotra.mesh.data.prefs.dataStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first

object TrafficCounter {

    /**
     * NONE is used when there is no connectivity service, no active network or no capabilities, or
     * when the network's transport is not one of the three checked.
     */
    private enum class NetworkType { WIFI, MOBILE, NONE }

    private val KEY_ACCUM_WIFI_RX = longPreferencesKey("traffic_accum_wifi_rx")
    private val KEY_ACCUM_WIFI_TX = longPreferencesKey("traffic_accum_wifi_tx")
    private val KEY_ACCUM_MOBILE_RX = longPreferencesKey("traffic_accum_mobile_rx")
    private val KEY_ACCUM_MOBILE_TX = longPreferencesKey("traffic_accum_mobile_tx")
    private val KEY_ACCUM_BT_RX = longPreferencesKey("traffic_accum_bt_rx")
    private val KEY_ACCUM_BT_TX = longPreferencesKey("traffic_accum_bt_tx")
    /**
     * These keys hold the raw cumulative TrafficStats readings from the last sample, so deltas can
     * still be computed after the process restarts.
     */
    private val KEY_LAST_UID_RX = longPreferencesKey("traffic_last_uid_rx")
    private val KEY_LAST_UID_TX = longPreferencesKey("traffic_last_uid_tx")
    private val KEY_LAST_SAMPLE_TIME = longPreferencesKey("traffic_last_sample_time")

    private var accumWifiRx: Long = 0L
    private var accumWifiTx: Long = 0L
    private var accumMobileRx: Long = 0L
    private var accumMobileTx: Long = 0L
    private var accumBtRx: Long = 0L
    private var accumBtTx: Long = 0L

    /**
     * A value of -1 means there is no baseline yet; initialize replaces it with a real reading.
     */
    private var lastUidRx: Long = -1L
    private var lastUidTx: Long = -1L

    /**
     * The UID is read once, when the object is first used, and every counter query uses it.
     */
    private val uid = android.os.Process.myUid()

    private var initialized = false

    /**
     * Returns at once after the first successful run. When no baseline is stored, it takes the
     * current counters as the baseline so that earlier traffic is not counted. For example, if the
     * counter reads 5,000,000 at first launch, the baseline becomes 5,000,000 and the next sample
     * counts only growth beyond that.
     */
    suspend fun initialize(context: Context) {
        if (initialized) return
        withContext(Dispatchers.IO) {
            val prefs = context.dataStore.data.first()
            accumWifiRx = prefs[KEY_ACCUM_WIFI_RX] ?: 0L
            accumWifiTx = prefs[KEY_ACCUM_WIFI_TX] ?: 0L
            accumMobileRx = prefs[KEY_ACCUM_MOBILE_RX] ?: 0L
            accumMobileTx = prefs[KEY_ACCUM_MOBILE_TX] ?: 0L
            accumBtRx = prefs[KEY_ACCUM_BT_RX] ?: 0L
            accumBtTx = prefs[KEY_ACCUM_BT_TX] ?: 0L

            lastUidRx = prefs[KEY_LAST_UID_RX] ?: -1L
            lastUidTx = prefs[KEY_LAST_UID_TX] ?: -1L

            val currentUidRx = safeUidRx()
            val currentUidTx = safeUidTx()

            // The baseline is rebuilt if either stored value is missing, so RX and TX always start
            // from the same moment.
            if (lastUidRx < 0 || lastUidTx < 0) {
                lastUidRx = currentUidRx
                lastUidTx = currentUidTx
                context.dataStore.edit { store ->
                    store[KEY_LAST_UID_RX] = currentUidRx
                    store[KEY_LAST_UID_TX] = currentUidTx
                    store[KEY_LAST_SAMPLE_TIME] = System.currentTimeMillis()
                }
            }
            initialized = true
        }
    }

    /**
     * Each call measures the traffic since the previous call. The sampling interval therefore sets
     * how finely bytes are split between networks.
     */
    suspend fun sample(context: Context) {
        if (!initialized) initialize(context)
        withContext(Dispatchers.IO) {
            val currentUidRx = safeUidRx()
            val currentUidTx = safeUidTx()

            // A counter lower than the last sample means it was reset, so the whole value is new traffic
            val deltaRx = if (currentUidRx >= lastUidRx) currentUidRx - lastUidRx else currentUidRx
            val deltaTx = if (currentUidTx >= lastUidTx) currentUidTx - lastUidTx else currentUidTx

            lastUidRx = currentUidRx
            lastUidTx = currentUidTx

            // Both deltas are taken and the baseline advanced before this early return, so a
            // sample with no traffic still moves lastUid forward in memory, and only the Bluetooth
            // totals are written to the store.
            if (deltaRx <= 0L && deltaTx <= 0L) {
                context.dataStore.edit { store ->
                    store[KEY_ACCUM_BT_RX] = accumBtRx
                    store[KEY_ACCUM_BT_TX] = accumBtTx
                }
                return@withContext
            }

            // The network is checked only now, so all bytes since the previous sample go to
            // whichever network is active at this moment, even if the device switched networks in
            // between.
            val networkType = getActiveNetworkType(context)
            when (networkType) {
                NetworkType.WIFI -> {
                    accumWifiRx += deltaRx
                    accumWifiTx += deltaTx
                }
                NetworkType.MOBILE -> {
                    accumMobileRx += deltaRx
                    accumMobileTx += deltaTx
                }
                // If no local link is found, the delta is dropped. The baseline has already
                // advanced, so those bytes are never counted.
                NetworkType.NONE -> {
                    // Without a default network, local links still count as Wi-Fi traffic
                    if (isWifiDirectOrLocalMesh(context)) {
                        accumWifiRx += deltaRx
                        accumWifiTx += deltaTx
                    }
                }
            }

            // The Bluetooth totals are written here as well as on the early return above, so
            // Bluetooth bytes added since the last write reach the store on every sample.
            context.dataStore.edit { store ->
                store[KEY_ACCUM_WIFI_RX] = accumWifiRx
                store[KEY_ACCUM_WIFI_TX] = accumWifiTx
                store[KEY_ACCUM_MOBILE_RX] = accumMobileRx
                store[KEY_ACCUM_MOBILE_TX] = accumMobileTx
                store[KEY_ACCUM_BT_RX] = accumBtRx
                store[KEY_ACCUM_BT_TX] = accumBtTx
                store[KEY_LAST_UID_RX] = lastUidRx
                store[KEY_LAST_UID_TX] = lastUidTx
                store[KEY_LAST_SAMPLE_TIME] = System.currentTimeMillis()
            }
        }
    }

    /**
     * These getters read the fields without locking and show only values held in memory. They are
     * zero until initialize has loaded the saved totals.
     */
    val wifiRx: Long get() = accumWifiRx
    val wifiTx: Long get() = accumWifiTx
    val mobileRx: Long get() = accumMobileRx
    val mobileTx: Long get() = accumMobileTx

    val wifiTotal: Long get() = accumWifiRx + accumWifiTx
    val mobileTotal: Long get() = accumMobileRx + accumMobileTx
    val btTotal: Long get() = accumBtRx + accumBtTx

    /**
     * The lock is the object's monitor, the same one that resetBt and resetAll take with
     * synchronized(this). Zero or negative amounts are ignored.
     */
    @Synchronized
    fun addBtRx(bytes: Long) {
        if (bytes > 0) {
            accumBtRx += bytes
        }
    }

    @Synchronized
    fun addBtTx(bytes: Long) {
        if (bytes > 0) {
            accumBtTx += bytes
        }
    }

    /**
     * Only the Wi-Fi totals are cleared. The lastUid baseline stays as it is, so the next sample
     * still counts only traffic that arrives after the reset.
     */
    suspend fun resetWifi(context: Context) {
        accumWifiRx = 0L
        accumWifiTx = 0L
        context.dataStore.edit { store ->
            store[KEY_ACCUM_WIFI_RX] = 0L
            store[KEY_ACCUM_WIFI_TX] = 0L
        }
    }

    suspend fun resetMobile(context: Context) {
        accumMobileRx = 0L
        accumMobileTx = 0L
        context.dataStore.edit { store ->
            store[KEY_ACCUM_MOBILE_RX] = 0L
            store[KEY_ACCUM_MOBILE_TX] = 0L
        }
    }

    /**
     * Only the in-memory zeroing is inside the lock; the store write after it is not.
     */
    suspend fun resetBt(context: Context) {
        synchronized(this) {
            accumBtRx = 0L
            accumBtTx = 0L
        }
        context.dataStore.edit { store ->
            store[KEY_ACCUM_BT_RX] = 0L
            store[KEY_ACCUM_BT_TX] = 0L
        }
    }

    suspend fun resetAll(context: Context) {
        accumWifiRx = 0L
        accumWifiTx = 0L
        accumMobileRx = 0L
        accumMobileTx = 0L
        synchronized(this) {
            accumBtRx = 0L
            accumBtTx = 0L
        }
        context.dataStore.edit { store ->
            store[KEY_ACCUM_WIFI_RX] = 0L
            store[KEY_ACCUM_WIFI_TX] = 0L
            store[KEY_ACCUM_MOBILE_RX] = 0L
            store[KEY_ACCUM_MOBILE_TX] = 0L
            store[KEY_ACCUM_BT_RX] = 0L
            store[KEY_ACCUM_BT_TX] = 0L
        }
    }

    /**
     * An UNSUPPORTED reading becomes 0. If the counter is always unsupported, both readings stay
     * at 0, every delta is 0, and each sample takes the early-return path.
     */
    private fun safeUidRx(): Long {
        val rx = TrafficStats.getUidRxBytes(uid)
        return if (rx == TrafficStats.UNSUPPORTED.toLong()) 0L else rx
    }

    private fun safeUidTx(): Long {
        val tx = TrafficStats.getUidTxBytes(uid)
        return if (tx == TrafficStats.UNSUPPORTED.toLong()) 0L else tx
    }

    /**
     * Wi-Fi is checked before cellular, so a network that reports both counts as WIFI. Ethernet is
     * also counted as WIFI. Any exception gives NONE.
     */
    private fun getActiveNetworkType(context: Context): NetworkType {
        return try {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                ?: return NetworkType.NONE
            val network = cm.activeNetwork ?: return NetworkType.NONE
            val caps = cm.getNetworkCapabilities(network) ?: return NetworkType.NONE
            when {
                caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkType.WIFI
                caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetworkType.MOBILE
                caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> NetworkType.WIFI
                else -> NetworkType.NONE
            }
        } catch (_: Exception) { NetworkType.NONE }
    }

    /**
     * Checks every network, not only the default one, and returns true if any of them has a Wi-Fi,
     * Wi-Fi Aware or Ethernet transport. A missing service or an exception gives false.
     */
    private fun isWifiDirectOrLocalMesh(context: Context): Boolean {
        return try {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                ?: return false
            cm.allNetworks.any { net ->
                cm.getNetworkCapabilities(net)?.let { c ->
                    c.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    c.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE) ||
                    c.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                } ?: false
            }
        } catch (_: Exception) { false }
    }
}
