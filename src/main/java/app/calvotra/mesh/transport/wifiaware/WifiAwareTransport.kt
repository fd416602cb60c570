/*
 * Runs Wi-Fi Aware discovery for the mesh. start() checks availability and attaches; the attach
 * callback then opens a publish session advertising myName and a subscribe session for the same
 * service name. Peers found by the subscriber, or announced in a HELLO message, go into two
 * concurrent maps keyed by peer ID and are reported to the Listener, while other messages pass
 * straight through. requestNetwork builds a TCP data-path request to one peer and reports the
 * resulting Network. stop() closes the sessions, cancels pending retries and clears the maps, so a
 * later start() begins fresh.
 */
package app.calvotra.mesh.transport.wifiaware

import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.aware.AttachCallback
import android.net.wifi.aware.DiscoverySession
import android.net.wifi.aware.DiscoverySessionCallback
import android.net.wifi.aware.IdentityChangedListener
import android.net.wifi.aware.PeerHandle
import android.net.wifi.aware.PublishConfig
import android.net.wifi.aware.PublishDiscoverySession
import android.net.wifi.aware.SubscribeConfig
import android.net.wifi.aware.SubscribeDiscoverySession
import android.net.wifi.aware.WifiAwareManager
import android.net.wifi.aware.WifiAwareNetworkSpecifier
import android.net.wifi.aware.WifiAwareSession
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.calvotra.mesh.transport.WifiBandManager
import java.util.concurrent.ConcurrentHashMap

/**
 * WiFi Aware (NAN) transport layer.
 *
 * Architecture:
 * - Publish session: advertises our service name with our display name as match filter
 * - Subscribe session: listens for other publishers with same service
 * - On discovery → Listener.onPeerDiscovered()
 * - Data link uses WifiAwareNetworkSpecifier for TCP
 */
class WifiAwareTransport(private val context: Context) {

    companion object {
        private const val TAG = "WifiAwareTransport"
        private const val SERVICE_NAME = "app.calvotra.mesh"
        private const val PORT = 54321
        /**
         * IP protocol number for TCP, passed to the network specifier together with PORT.
         */
        private const val PROTOCOL_TCP = 6
    }

    /**
     * One device can be reported under two IDs: an aware-prefixed one from subscribe discovery and
     * the ID it sends in a HELLO message.
     */
    interface Listener {
        fun onPeerDiscovered(peerId: String, peerName: String, peerHandle: PeerHandle)
        fun onPeerLost(peerId: String)
        fun onNetworkAvailable(peerId: String, network: Network, port: Int)
        fun onMessageReceived(peerHandle: PeerHandle, data: ByteArray)
        fun onError(message: String)
    }

    /**
     * Every callback uses a safe call, so events that arrive while this is null are dropped.
     */
    var listener: Listener? = null

    private var awareManager: WifiAwareManager? = null
    private var awareSession: WifiAwareSession? = null
    private var subscribeSession: SubscribeDiscoverySession? = null
    private var publishSession: PublishDiscoverySession? = null
    /**
     * Used only for the attach retry; stop() removes everything still queued on it.
     */
    private val handler = Handler(Looper.getMainLooper())

    @Volatile private var running = false
    @Volatile var myId: String = ""
    /**
     * Read when the publish config is built, so a change after start() is not advertised until the
     * next attach.
     */
    @Volatile var myName: String = ""

    // Discovered peers
    private val peerHandles = ConcurrentHashMap<String, PeerHandle>()
    /**
     * Holds the same keys as peerHandles because every write and removal touches both maps
     * together.
     */
    private val peerInfo = ConcurrentHashMap<String, String>() // peerId → name

    /**
     * Keeps repeated failed start() calls from logging the warning each time; onError still fires
     * on every attempt.
     */
    @Volatile private var unavailableLogged = false

    /**
     * Checks only that the hardware feature exists, whereas isAvailable() reports whether Aware
     * can be used right now.
     */
    fun isSupported(): Boolean {
        return context.packageManager.hasSystemFeature(PackageManager.FEATURE_WIFI_AWARE)
    }

    fun start(myId: String, myName: String) {
        // Calling start() again while running is a no-op. After an unavailable start, running
        // stays false, so start() can be retried later.
        if (running) return
        this.myId = myId
        this.myName = myName

        awareManager = context.getSystemService(Context.WIFI_AWARE_SERVICE) as? WifiAwareManager

        if (awareManager != null && awareManager?.isAvailable == true) {
            unavailableLogged = false
            // Set before attach() so the retry path in onAttachFailed sees the transport as
            // running.
            running = true
            attach()
            Log.i(TAG, "WiFi Aware transport started (id=$myId name=$myName)")
        } else {
            if (!unavailableLogged) {
                unavailableLogged = true
                Log.w(TAG, "WiFi Aware not available")
            }
            listener?.onError("WiFi Aware not available")
        }
    }

    fun stop() {
        // Cleared first so a retry that is already executing does not re-attach; queued retries
        // are removed on the next line.
        running = false
        handler.removeCallbacksAndMessages(null)
        publishSession?.close()
        subscribeSession?.close()
        awareSession?.close()
        publishSession = null
        subscribeSession = null
        awareSession = null
        // Peers dropped here get no onPeerLost callback.
        peerHandles.clear()
        peerInfo.clear()
        Log.i(TAG, "WiFi Aware transport stopped")
    }

    fun isRunning(): Boolean = running

    fun hasPeers(): Boolean = peerHandles.isNotEmpty()

    fun peerCount(): Int = peerHandles.size

    private fun attach() {
        awareManager?.attach(object : AttachCallback() {
            override fun onAttached(session: WifiAwareSession) {
                Log.i(TAG, "Aware session attached")
                // Kept only so stop() can close it; the publish and subscribe calls receive the
                // session directly.
                awareSession = session
                startPublish(session)
                startSubscribe(session)
            }

            override fun onAttachFailed() {
                // Retry after a fixed delay while the transport is still running.
                Log.e(TAG, "Aware attach failed — retrying in 5s")
                // running is checked both when the retry is scheduled and when it runs. Repeated
                // failures therefore attach once every 5 s until stop().
                if (running) handler.postDelayed({ if (running) attach() }, 5_000L)
            }
        }, object : IdentityChangedListener() {
            // A change of identity is only logged; stored peer IDs and handles are kept.
            override fun onIdentityChanged(mac: ByteArray) {
                Log.i(TAG, "Aware identity changed")
            }
        }, null)
    }

    private fun startPublish(session: WifiAwareSession?) {
        // The UTF-8 bytes of myName serve as both the service-specific info and a single-element
        // match filter. The subscriber sets no filter, so it matches any publisher of
        // SERVICE_NAME.
        val serviceInfo = listOf(myName.toByteArray())
        val publishConfig = PublishConfig.Builder()
            .setServiceName(SERVICE_NAME)
            .setServiceSpecificInfo(myName.toByteArray())
            .setMatchFilter(serviceInfo)
            .build()

        session?.publish(publishConfig, object : DiscoverySessionCallback() {
            override fun onPublishStarted(session: PublishDiscoverySession) {
                Log.i(TAG, "Publish started")
                publishSession = session
            }

            override fun onMessageReceived(peerHandle: PeerHandle, message: ByteArray) {
                handlePeerMessage(peerHandle, message)
            }
        }, null)
    }

    private fun startSubscribe(session: WifiAwareSession?) {
        val subscribeConfig = SubscribeConfig.Builder()
            .setServiceName(SERVICE_NAME)
            .build()

        session?.subscribe(subscribeConfig, object : DiscoverySessionCallback() {
            override fun onSubscribeStarted(session: SubscribeDiscoverySession) {
                Log.i(TAG, "Subscribe started")
                subscribeSession = session
            }

            override fun onServiceDiscovered(
                peerHandle: PeerHandle,
                serviceSpecificInfo: ByteArray,
                matchFilter: List<ByteArray>
            ) {
                // The peer's name is decoded from the publisher's service-specific info, which is
                // its myName.
                val name = String(serviceSpecificInfo)
                // The same handle object yields the same ID, so onServiceLost can find this entry.
                // A rediscovery overwrites the entry and notifies the listener again.
                val peerId = "aware-${peerHandle.hashCode()}"
                peerHandles[peerId] = peerHandle
                peerInfo[peerId] = name
                Log.i(TAG, "Peer discovered: $name ($peerId)")
                listener?.onPeerDiscovered(peerId, name, peerHandle)
            }

            override fun onServiceLost(peerHandle: PeerHandle, reason: Int) {
                // Only the aware-prefixed entry is removed; an entry registered through HELLO for
                // the same device stays.
                val peerId = "aware-${peerHandle.hashCode()}"
                peerHandles.remove(peerId)
                peerInfo.remove(peerId)
                Log.i(TAG, "Peer lost: $peerId (reason=$reason)")
                listener?.onPeerLost(peerId)
            }

            override fun onMessageReceived(peerHandle: PeerHandle, message: ByteArray) {
                handlePeerMessage(peerHandle, message)
            }
        }, null)
    }

    private fun handlePeerMessage(peerHandle: PeerHandle, data: ByteArray) {
        // Only the first five bytes are checked, so messages shorter than five bytes are always
        // forwarded as data.
        if (String(data, 0, minOf(data.size, 5)).startsWith("HELLO")) {
            // Registration handshake: "HELLO:<peerId>:<name>"
            val parts = String(data).split(":")
            // A HELLO with fewer than three fields is dropped without being forwarded.
            if (parts.size >= 3) {
                val peerId = parts[1]
                val name = parts[2]
                peerHandles[peerId] = peerHandle
                peerInfo[peerId] = name
                Log.i(TAG, "Hello from: $name ($peerId)")
                listener?.onPeerDiscovered(peerId, name, peerHandle)
            }
        } else {
            // Forwarded with the raw handle; no peer ID is looked up.
            listener?.onMessageReceived(peerHandle, data)
        }
    }

    /**
     * Request a network to a peer for TCP data transport.
     * The resulting Network is delivered through Listener.onNetworkAvailable().
     */
    fun requestNetwork(
        session: DiscoverySession,
        peerHandle: PeerHandle,
        peerId: String
    ) {
        try {
            val bandInfo = WifiBandManager.detectBands(context)
            val freq = WifiBandManager.getPreferredAwareFrequency(bandInfo)

            val specifierBuilder = WifiAwareNetworkSpecifier.Builder(session, peerHandle)
                .setPort(PORT)
                .setTransportProtocol(PROTOCOL_TCP)
            // A positive frequency is a preference, not a requirement (required = false).
            // Otherwise the system picks the channel.
            if (freq > 0) {
                specifierBuilder.setChannelFrequencyMhz(freq, false)
                Log.i(TAG, "Data path on ${freq}MHz (${WifiBandManager.bandName(bandInfo.preferredBand)})")
            }
            val specifier = specifierBuilder.build()

            val request = NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI_AWARE)
                .setNetworkSpecifier(specifier)
                .build()

            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            manager.requestNetwork(request, object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    Log.i(TAG, "Data path available: $peerId")
                    // Always reports the fixed PORT, which is also the port set in the specifier.
                    listener?.onNetworkAvailable(peerId, network, PORT)
                }

                override fun onLost(network: Network) {
                    Log.i(TAG, "Data path lost: $peerId")
                    // Reports the peer as lost but leaves its entries in peerHandles and peerInfo.
                    listener?.onPeerLost(peerId)
                }
            })
        } catch (e: Exception) {
            Log.e(TAG, "requestNetwork error: ${e.message}")
        }
    }

    /**
     * Get all discovered peers as a map of peerId -> name.
     */
    fun getDiscoveredPeers(): Map<String, String> {
        // Returns a copy, so later discoveries or removals do not change the map the caller holds.
        return peerInfo.toMap()
    }

    fun isAvailable(): Boolean {
        // Returns false before the first start(), because awareManager is only fetched there.
        return awareManager?.isAvailable == true
    }
}
