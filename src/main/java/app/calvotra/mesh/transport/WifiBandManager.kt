package app.calvotra.mesh.transport

import android.content.Context
import android.net.wifi.WifiManager
import android.net.wifi.aware.WifiAwareManager
import android.os.Build
import android.util.Log

/**
 * Wi-Fi Band Manager — detects hardware band support and provides
 * band/frequency hints for WiFi P2P and WiFi Aware.
 *
 * Wi-Fi bands:
 * - 2.4 GHz (frequencies 2412-2484 MHz)
 * - 5 GHz (frequencies from 5180 MHz)
 * - 6 GHz (Wi-Fi 6E)
 *
 * Actual band selection is done by the OS; only a preference is expressed.
 */
object WifiBandManager {
    private const val TAG = "WifiBandManager"

    /** Constants for preferred band values. */
    const val BAND_AUTO = 0
    const val BAND_2GHZ = 1
    const val BAND_5GHZ = 2

    /** 2.4 GHz frequency range in MHz. */
    private val FREQ_2GHZ_RANGE = 2412..2484

    /** 5 GHz frequency range in MHz. */
    private val FREQ_5GHZ_RANGE = 5180..5945

    /**
     * Detect supported Wi-Fi bands from Android APIs.
     *
     * Uses three methods:
     * 1. WifiManager.is5GHzBandSupported and the current WiFi state
     * 2. WifiAware.getCharacteristics() + is6GhzSupported (API 33+, reflection-based)
     * 3. Build.MODEL heuristic fallback for known dual-band devices
     */
    fun detectBands(context: Context): BandInfo {
        var supports2 = false
        var supports5 = false
        var supports6 = false

        // 1. WifiManager — standard API for 5GHz detection.
        //    2.4GHz counts as supported only while WiFi is enabled or enabling.
        try {
            val wm = context.getSystemService(Context.WIFI_SERVICE) as? WifiManager
            if (wm != null) {
                supports5 = wm.is5GHzBandSupported
                supports2 = wm.wifiState == WifiManager.WIFI_STATE_ENABLED ||
                    wm.wifiState == WifiManager.WIFI_STATE_ENABLING
            }
        } catch (e: Exception) {
            Log.w(TAG, "WifiManager band detection failed: ${e.message}")
            // Resets 2.4GHz if the state read threw after the 5GHz read succeeded; 5GHz keeps its
            // value.
            supports2 = false
        }

        // 2. WifiAware Characteristics — Android exposes these via WifiAwareManager.
        //    Also checks is6GhzSupported (API 33+) added in WiFi 6E.
        try {
            val awareManager = context.getSystemService(Context.WIFI_AWARE_SERVICE)
                as? WifiAwareManager
            if (awareManager != null && awareManager.isAvailable) {
                val chars = awareManager.characteristics
                if (chars != null) {
                    // Usable Aware characteristics set 2.4GHz even when WifiManager reported WiFi
                    // disabled.
                    supports2 = true // Aware always implies 2.4GHz baseline
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // Instant communication mode support is taken as a 5GHz hint
                        supports5 = chars.isInstantCommunicationModeSupported || supports5
                        // Try to detect 6GHz via reflection since the API may not exist on all compile levels
                        try {
                            val is6GhzMethod = chars.javaClass.getMethod("is6GhzSupported")
                            // A missing method or a non-Boolean result leaves 6GHz false rather
                            // than failing detection.
                            supports6 = is6GhzMethod.invoke(chars) as? Boolean ?: false
                        } catch (_: Exception) {
                            // Method not available on this OS version
                        }
                        Log.i(TAG, "Aware characteristics: instantMode=${chars.isInstantCommunicationModeSupported}")
                    }
                }
            }
        } catch (e: Exception) {
            Log.w(TAG, "Aware band detection failed: ${e.message}")
        }

        // 3. Build.MODEL heuristic for known dual-band devices that don't
        //    report 5GHz support on standard WiFi API.
        val model = Build.MODEL ?: ""
        // Matches are substrings of the model name, so any model containing one of these strings
        // is treated as dual-band.
        val knownDualBand = model.contains("X14", ignoreCase = true)
            || model.contains("X11", ignoreCase = true)
            || model.contains("23127", ignoreCase = true)
            || model.contains("2107113", ignoreCase = true)
        if (knownDualBand) {
            Log.i(TAG, "Known dual-band device: $model")
            supports5 = true
            supports2 = true
        }

        // Last resort: if nothing detected, assume 2.4GHz is available.
        if (!supports2 && !supports5) {
            Log.i(TAG, "Fallback: assuming 2.4GHz support")
            supports2 = true
        }

        // Dual-band needs 2.4GHz plus a higher band; 6GHz alone with 5GHz absent still counts.
        val isDual = supports2 && (supports5 || supports6)
        // Detection never picks a band; the preference is always 2.4GHz, whatever the hardware
        // reports.
        val preferred = BAND_2GHZ

        val info = BandInfo(
            supports2GHz = supports2,
            supports5GHz = supports5,
            supports6GHz = supports6,
            isDualBand = isDual,
            preferredBand = preferred,
            preferredFrequencyMhz = 0,
        )

        Log.i(TAG, "Band detection: 2GHz=$supports2 5GHz=$supports5 6GHz=$supports6 dualBand=$isDual " +
                "preferred=${bandName(preferred)} freq=auto")
        return info
    }

    /**
     * Returns the preferred WiFi P2P band.
     * 5GHz only when forced and supported, otherwise 2.4GHz.
     */
    fun getPreferredP2pBand(info: BandInfo, force5GHz: Boolean = false): Int {
        // Forcing has no effect without 5GHz support, e.g. force5GHz true on a 2.4GHz-only device
        // gives BAND_2GHZ.
        return if (force5GHz && info.has5GHz()) BAND_5GHZ else BAND_2GHZ
    }

    /**
     * Returns a preferred frequency in MHz for WiFi Aware.
     * 0 means let the OS pick based on hardware.
     */
    fun getPreferredAwareFrequency(info: BandInfo, force5GHz: Boolean = false): Int {
        return if (force5GHz && info.has5GHz()) {
            info.preferredFrequencyMhz
        } else {
            0 // Let OS choose
        }
    }

    fun bandName(band: Int): String = when (band) {
        BAND_2GHZ -> "2.4GHz"
        BAND_5GHZ -> "5GHz"
        BAND_AUTO -> "Auto"
        else -> "Unknown($band)"
    }

    /** Information about device Wi-Fi band support */
    data class BandInfo(
        val supports2GHz: Boolean,
        val supports5GHz: Boolean,
        val supports6GHz: Boolean = false,
        val isDualBand: Boolean,
        val preferredBand: Int,
        val preferredFrequencyMhz: Int,
    ) {
        fun has5GHz(): Boolean = supports5GHz
        fun has2GHz(): Boolean = supports2GHz
        fun has6GHz(): Boolean = supports6GHz
    }
}
