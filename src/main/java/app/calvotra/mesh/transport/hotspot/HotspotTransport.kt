/*
 * Runs this device either as a local-only Wi-Fi hotspot host or as a client that joins a peer's
 * hotspot, and reports each outcome to one optional Listener. startHost and startClient each set
 * isRunning before their asynchronous request, so a second start is ignored until stop or a
 * failure callback calls cleanup. Host callbacks run on the main looper through the shared
 * handler. The client callback is registered without a handler. Host SSID, passphrase and IP are
 * read from the reservation once it starts and cleared by cleanupHost, while cleanupClient clears
 * the client fields.
 */
package app.calvotra.mesh.transport.hotspot

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiManager
import android.net.wifi.WifiNetworkSpecifier
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log

import java.net.Inet4Address
import java.net.NetworkInterface
import java.util.Collections

/**
 * Wi-Fi hotspot transport.
 *
 * Host mode:   enables a Wi-Fi hotspot via [WifiManager.startLocalOnlyHotspot]
 * Client mode: connects to a hotspot via [WifiNetworkSpecifier]
 *
 * This transport manages the hotspot lifecycle and notifies listeners
 * of connection state changes.
 */
class HotspotTransport(
    private val context: Context,
    private val fallbackApIp: String = "192.168.43.1"
) {

    companion object {
        private const val TAG = "HotspotTransport"
        const val DEFAULT_PORT = 54321
    }

    /**
     * onError receives either a platform failure reason code or an exception message, each
     * prefixed with the step that failed.
     */
    interface Listener {
        /** Hotspot is up (host mode). */
        fun onHotspotStarted(ssid: String, passphrase: String, ip: String?)
        /** Hotspot stopped (host mode). */
        fun onHotspotStopped()
        /** Connected to a peer's hotspot (client mode). */
        fun onClientConnected(ssid: String, ip: String?)
        /** Disconnected from peer hotspot (client mode). */
        fun onClientDisconnected()
        /** Transport-level error. */
        fun onError(message: String)
    }

    var listener: Listener? = null

    /**
     * The platform callbacks write this flag and the start methods read it, so it is volatile to
     * make writes visible across threads. Only this field is volatile.
     */
    @Volatile
    var isRunning = false
        private set

    /**
     * This flag decides which branch stop() tears down. cleanup resets it to false, so after any
     * cleanup, stop() takes the client branch.
     */
    private var isHost = false
    private var hostIp: String? = null
    private var hostSsid: String? = null
    private var hostPassphrase: String? = null

    /**
     * as? yields null instead of throwing when the service is not the expected type, and every use
     * goes through ?.
     */
    private val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as? WifiManager
    private val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
    /**
     * Passed to startLocalOnlyHotspot so the hotspot callbacks run on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    // LocalOnlyHotspot
    private var hotspotReservation: WifiManager.LocalOnlyHotspotReservation? = null

    // WifiNetworkSpecifier
    private var clientNetworkCallback: ConnectivityManager.NetworkCallback? = null
    private var clientSsid: String? = null

    /** Always reports hotspot support; failures surface through the listener. */
    val isSupported: Boolean
        get() = true

    // ── Host mode ─────────────────────────────────────────────────────────────

    /**
     * Start a local-only hotspot.
     * On success, [Listener.onHotspotStarted] fires with SSID/passphrase/IP.
     */
    fun startHost() {
        // Any start, in either mode, is ignored while a session is running.
        if (isRunning) return
        isHost = true
        // Both flags are set before the request so that onStarted can tell whether host mode is
        // still wanted when the reservation arrives.
        isRunning = true

        try {
            wifiManager?.startLocalOnlyHotspot(object : WifiManager.LocalOnlyHotspotCallback() {

                override fun onStarted(reservation: WifiManager.LocalOnlyHotspotReservation?) {
                    // If stop() or a failure path already cleared the flags before the platform
                    // delivered the reservation, the reservation is closed at once instead of
                    // being kept with no owner.
                    if (!isRunning || !isHost) {
                        try {
                            reservation?.close()
                        } catch (_: Exception) {}
                        return
                    }
                    hotspotReservation = reservation

                    // Extract SSID/passphrase
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        val config = reservation?.softApConfiguration
                        @Suppress("DEPRECATION")
                        hostSsid = config?.ssid?.toString()
                        hostPassphrase = config?.passphrase
                    } else {
                        @Suppress("DEPRECATION")
                        val config = reservation?.wifiConfiguration
                        hostSsid = config?.SSID
                        @Suppress("DEPRECATION")
                        hostPassphrase = config?.preSharedKey
                    }

                    // Never null: it falls back to fallbackApIp when no matching interface address
                    // is found.
                    hostIp = getApIpAddress()

                    Log.i(TAG, "Hotspot started: ssid=$hostSsid ip=$hostIp")
                    // A null SSID or passphrase is reported as an empty string. The IP may be the
                    // fallback address rather than a detected one.
                    listener?.onHotspotStarted(
                        ssid = hostSsid ?: "",
                        passphrase = hostPassphrase ?: "",
                        ip = hostIp
                    )
                }

                // The platform ended the hotspot. The reservation and credentials are dropped and
                // the flags are reset, so startHost can run again.
                override fun onStopped() {
                    Log.i(TAG, "Hotspot stopped")
                    cleanupHost()
                    listener?.onHotspotStopped()
                }

                // reason is the platform's failure code, passed through unchanged in the log and
                // the error message.
                override fun onFailed(reason: Int) {
                    Log.e(TAG, "Hotspot failed: $reason")
                    cleanupHost()
                    listener?.onError("Hotspot failed: $reason")
                }
            }, handler)
        } catch (e: Exception) {
            Log.e(TAG, "startHost error: ${e.message}")
            // startLocalOnlyHotspot can throw synchronously, for example on a permission problem.
            // In that case state is reset the same way as in onFailed.
            cleanupHost()
            listener?.onError("startHost error: ${e.message}")
        }
    }

    // ── Client mode ───────────────────────────────────────────────────────────

    /**
     * Connect to a discovered peer's hotspot.
     * @param ssid The hotspot SSID to connect to.
     * @param passphrase The hotspot passphrase.
     */
    fun startClient(ssid: String, passphrase: String) {
        if (isRunning) return
        isHost = false
        isRunning = true
        clientSsid = ssid

        try {
            // The request targets exactly this SSID with a WPA2 passphrase. It does not scan for
            // or choose among other networks.
            val specifier = WifiNetworkSpecifier.Builder()
                .setSsid(ssid)
                .setWpa2Passphrase(passphrase)
                .build()

            val request = NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .setNetworkSpecifier(specifier)
                .build()

            clientNetworkCallback = object : ConnectivityManager.NetworkCallback() {

                override fun onAvailable(network: Network) {
                    super.onAvailable(network)
                    // This is this device's own address on the peer network, not the host's.
                    val localAddress = getNetworkLocalIp(network)
                    // The address reported to the listener is the one found by getNetworkLocalIp
                    // and may be null.
                    Log.i(TAG, "Connected to hotspot: ssid=$ssid ip=$localAddress")
                    listener?.onClientConnected(ssid, localAddress)
                }

                override fun onLost(network: Network) {
                    super.onLost(network)
                    Log.w(TAG, "Hotspot connection lost: $ssid")
                    // The request is released here, so a later stop() has nothing left to
                    // unregister.
                    try {
                        connectivityManager?.unregisterNetworkCallback(this)
                    } catch (_: Exception) {}
                    cleanupClient()
                    listener?.onClientDisconnected()
                }

                // The requested network could not be provided. Client state and the flags are
                // cleared, and the failure is reported as an error rather than as a disconnect.
                override fun onUnavailable() {
                    super.onUnavailable()
                    Log.e(TAG, "Hotspot unavailable: $ssid")
                    cleanupClient()
                    listener?.onError("Hotspot unavailable: $ssid")
                }
            }

            // clientNetworkCallback was assigned just above, so the !! does not fail here.
            connectivityManager?.requestNetwork(request, clientNetworkCallback!!)
        } catch (e: Exception) {
            Log.e(TAG, "startClient error: ${e.message}")
            cleanupClient()
            listener?.onError("startClient error: ${e.message}")
        }
    }

    // ── Stop ──────────────────────────────────────────────────────────────────

    /** Stop the hotspot (host) or disconnect (client). */
    fun stop() {
        // If the host session already ended through onStopped or onFailed, isHost is false and
        // this goes to the client branch, where the callback is normally null, so nothing is
        // unregistered.
        if (isHost) {
            try {
                // Closing the reservation releases the local-only hotspot. Exceptions are
                // swallowed so that the flags are still reset below.
                hotspotReservation?.close()
            } catch (_: Exception) {}
            hotspotReservation = null
        } else {
            clientNetworkCallback?.let {
                connectivityManager?.unregisterNetworkCallback(it)
            }
            clientNetworkCallback = null
        }
        // cleanup resets only isRunning and isHost, which is enough to allow a new start. The host
        // SSID, passphrase and IP fields are left as they were.
        cleanup()
        Log.i(TAG, "Hotspot transport stopped")
    }

    private fun cleanupHost() {
        hotspotReservation = null
        hostSsid = null
        hostPassphrase = null
        hostIp = null
        cleanup()
    }

    private fun cleanupClient() {
        clientNetworkCallback = null
        clientSsid = null
        cleanup()
    }

    /**
     * This is shared by both cleanup paths and by stop, and it is the only place the running flags
     * are cleared.
     */
    private fun cleanup() {
        isRunning = false
        isHost = false
    }

    // ── IP resolution helpers ─────────────────────────────────────────────────

    /**
     * Get the local IP of the hotspot's AP interface.
     * Falls back to [fallbackApIp] when no non-loopback 192.168.x.x address is found.
     */
    private fun getApIpAddress(): String {
        try {
            val interfaces = Collections.list(NetworkInterface.getNetworkInterfaces())
            for (
                iface in interfaces.flatMap { it.interfaceAddresses }
                    .map { it.address }
                    .filterIsInstance<Inet4Address>()
                    .filter { !it.isLoopbackAddress && it.hostAddress?.startsWith("192.168.") == true }
            ) {
                return iface.hostAddress
            }
        } catch (e: Exception) {
            Log.w(TAG, "AP IP detection failed: ${e.message}")
        }
        // Reached when no address matches or when enumeration throws, including when
        // getNetworkInterfaces returns null and Collections.list fails.
        return fallbackApIp
    }

    /** Get the local IP address on this network from LinkProperties. */
    private fun getNetworkLocalIp(network: Network): String? {
        // Takes the first non-loopback IPv4 link address of the given network. It returns null
        // when the LinkProperties are missing, no such address exists, or a call throws.
        return try {
            val linkProps = connectivityManager?.getLinkProperties(network)
            linkProps?.linkAddresses?.map { it.address }
                ?.filterIsInstance<Inet4Address>()
                ?.firstOrNull { !it.isLoopbackAddress }
                ?.hostAddress
        } catch (e: Exception) {
            Log.w(TAG, "Local IP detection failed: ${e.message}")
            null
        }
    }

    /**
     * Applies the same API 33 split as onStarted. It casts config to the matching type and returns
     * null when config has the wrong type or is null.
     */
    private fun getPassphrase(config: Any?): String? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            (config as? android.net.wifi.SoftApConfiguration)?.passphrase
        } else {
            @Suppress("DEPRECATION")
            (config as? android.net.wifi.WifiConfiguration)?.preSharedKey
        }
    }
}
