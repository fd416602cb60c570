/*
 * Runs a Wi-Fi Direct link for the mesh. It advertises this device as a DNS-SD service whose
 * instance name is its id, discovers peers that advertise the same service type, connects to a
 * chosen peer, and reports link events and periodic RSSI to a Listener. start() gets the P2P
 * manager and channel, registers a broadcast receiver and the DNS-SD response listeners, then
 * waits for P2P to be enabled before registering the local service. It learns this from a state
 * query, a state broadcast or a 3-second check. A successful registration leads to adding a
 * service request and then starting discovery, and a BUSY failure at any of these steps is retried
 * on the main-thread handler with a shared, linearly growing delay. State lives in volatile flags
 * and two concurrent maps keyed by peer id, and stop() resets the flags, cancels every posted task
 * and removes the framework registrations.
 */
package app.calvotra.mesh.transport.wifidirect

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.MacAddress
import android.net.wifi.WifiManager
import android.net.wifi.p2p.WifiP2pConfig
import android.net.wifi.p2p.WifiP2pDevice
import android.net.wifi.p2p.WifiP2pInfo
import android.net.wifi.p2p.WifiP2pManager
import android.net.wifi.p2p.nsd.WifiP2pDnsSdServiceInfo
import android.net.wifi.p2p.nsd.WifiP2pDnsSdServiceRequest
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.calvotra.mesh.transport.WifiBandManager
import java.util.concurrent.ConcurrentHashMap

class WifiDirectTransport(private val context: Context) {

    /**
     * Callbacks are made from framework and handler callbacks, and onPeerRssiMeasured has an empty
     * default so implementers may ignore it.
     */
    interface Listener {
        fun onDirectPeerDiscovered(peerId: String, peerName: String, device: WifiP2pDevice)
        fun onDirectPeerLost(peerId: String)
        fun onConnectionEstablished(info: WifiP2pInfo)
        fun onConnectionDisconnected()
        fun onPeerRssiMeasured(peerId: String, rssi: Int) {}
        fun onError(message: String)
    }

    var listener: Listener? = null

    private var manager: WifiP2pManager? = null
    private var channel: WifiP2pManager.Channel? = null
    private var receiver: BroadcastReceiver? = null

    /**
     * Keyed by the DNS-SD instance name, which a remote running this class sets to its own myId;
     * the first device seen for an id is kept.
     */
    private val peers = ConcurrentHashMap<String, WifiP2pDevice>()
    /**
     * Filled by the TXT record listener, keyed by the part of the full domain before the first
     * dot.
     */
    private val peerNames = ConcurrentHashMap<String, String>()

    @Volatile var myId: String = ""
    @Volatile var myName: String = ""
    @Volatile internal var running = false
    @Volatile private var connected = false
    /**
     * Set only when addLocalService succeeds; cleared when P2P is reported disabled and by stop(),
     * which lets a later enable register again.
     */
    @Volatile private var serviceRegistered = false
    /**
     * Set from the API 29+ state query and from state broadcasts; it gates registration and
     * decides whether a failed step is retried or left to wait for a state change.
     */
    @Volatile internal var p2pEnabled = false
    private var serviceRequest: WifiP2pDnsSdServiceRequest? = null
    private var localServiceInfo: WifiP2pDnsSdServiceInfo? = null
    /**
     * Shared by the registration, addServiceRequest and discoverServices retries, so BUSY attempts
     * across all three steps draw on one MAX_RETRY budget; any success resets it.
     */
    internal var retryCount = 0
    /**
     * Not reset by stop(), so the scan attempt happens at most once per instance.
     */
    private var wifiToggleAttempted = false
    /**
     * Main-looper handler that runs the 3-second check, every retry and the RSSI loop; stop()
     * removes everything posted to it.
     */
    internal val handler = Handler(Looper.getMainLooper())

    /**
     * Set by connectToDevice through a reverse MAC lookup; while it is empty no RSSI is reported.
     */
    @Volatile private var connectedPeerId: String = ""
    private var rssiRunnable: Runnable? = null

    /**
     * Returns a snapshot copy, so callers can iterate while the response listener keeps adding
     * entries.
     */
    fun getDiscoveredPeers(): Map<String, WifiP2pDevice> = peers.toMap()
    fun getPeerDevice(peerId: String): WifiP2pDevice? = peers[peerId]
    fun isConnected(): Boolean = connected
    fun isRunning(): Boolean = running

    /**
     * Host address of the group owner from the last formed-group broadcast, or empty when the info
     * carries no address.
     */
    @Volatile var groupOwnerAddress: String = ""

    /**
     * Only checks the device feature; start() does not consult it.
     */
    val isSupported: Boolean get() = context.packageManager.hasSystemFeature(PackageManager.FEATURE_WIFI_DIRECT)

    fun start(myId: String, myName: String) {
        // A second start while running is ignored, and the id and name from the first call are
        // kept.
        if (running) return
        this.myId = myId
        this.myName = myName

        // If the service is missing, running stays false and no receiver or listeners are set up.
        manager = context.getSystemService(Context.WIFI_P2P_SERVICE) as? WifiP2pManager
        if (manager == null) {
            Log.w(TAG, "WiFi Direct not supported")
            listener?.onError("WiFi Direct not supported")
            return
        }

        // The channel uses the main looper, so ActionListener and DNS-SD callbacks run on the same
        // thread as the handler's posted tasks.
        channel = manager?.initialize(context, context.mainLooper, null)
        running = true

        // The receiver and response listeners are installed before anything can register, so state
        // broadcasts and service responses already have handlers when discovery starts.
        registerReceiver()
        setupServiceDiscovery()

        // Query current P2P state (API 29+)
        requestCurrentP2pState()

        Log.i(TAG, "WiFi Direct transport started (id=$myId name=$myName service=$SERVICE_TYPE)")

        // If the service is still not registered after 3 seconds, register it or try to wake P2P
        handler.postDelayed({
            // After 3000 ms, if nothing is registered yet, registration is retried when P2P is
            // known to be enabled; otherwise the one-time scan nudge is tried.
            if (running && !serviceRegistered) {
                if (p2pEnabled) {
                    Log.i(TAG, "P2P already enabled — registering service")
                    startServiceRegistration()
                } else {
                    Log.w(TAG, "P2P not enabled after 3s — trying WiFi toggle to activate P2P")
                    tryWifiToggle()
                }
            }
        }, 3000)
    }

    /**
     * Its callback goes through the same guard as the state broadcast; below API 29 or without a
     * channel, only the receiver can report enablement.
     */
    private fun requestCurrentP2pState() {
        // requestP2pState() is only available on API 29+
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return
        if (channel == null) return
        try {
            // channel was checked non-null just above.
            manager?.requestP2pState(channel!!) { state ->
                p2pEnabled = state == WifiP2pManager.WIFI_P2P_STATE_ENABLED
                Log.i(TAG, "Current WiFi P2P state queried: enabled=$p2pEnabled")
                if (running && p2pEnabled && !serviceRegistered) {
                    startServiceRegistration()
                }
            }
        } catch (e: Exception) {
            Log.w(TAG, "Current WiFi P2P state query failed: ${e.message}")
        }
    }

    /**
     * Runs at most once per instance and ignores the scan's result; enablement is then left to the
     * receiver's state broadcast.
     */
    private fun tryWifiToggle() {
        if (wifiToggleAttempted || !running) return
        wifiToggleAttempted = true

        // Request a WiFi scan in the hope of waking up the P2P hardware
        try {
            val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as? WifiManager
            if (wifiManager != null) {
                Log.i(TAG, "Toggling WiFi to activate P2P...")
                @Suppress("DEPRECATION")
                wifiManager.startScan()  // Trigger WiFi scan which may activate P2P
                Log.i(TAG, "WiFi scan requested — may trigger P2P activation")
            }
        } catch (e: Exception) {
            Log.e(TAG, "WiFi toggle error: ${e.message}")
        }

        // Check again after scan
        handler.postDelayed({
            // Only logs; no further action is taken here.
            if (running && !serviceRegistered && !p2pEnabled) {
                Log.w(TAG, "P2P still not enabled after WiFi scan — will keep waiting for state change")
                // The BroadcastReceiver picks up a later state change
            }
        }, 5000)
    }

    /**
     * Clearing running first makes any callback that arrives later bail out on its running check,
     * and removeCallbacksAndMessages(null) drops pending retries, the 3-second check and the RSSI
     * loop.
     */
    fun stop() {
        running = false
        p2pEnabled = false
        serviceRegistered = false
        retryCount = 0
        connectedPeerId = ""
        rssiRunnable = null
        handler.removeCallbacksAndMessages(null)

        // unregisterReceiver throws if the receiver was never registered, so the failure is
        // swallowed.
        try { receiver?.let { context.unregisterReceiver(it) } } catch (_: Exception) {}
        receiver = null

        // Removes the specific request and service, then clears all of them; each call goes
        // through ?. and does nothing if start() never obtained a manager.
        try { serviceRequest?.let { manager?.removeServiceRequest(channel, it, null) } } catch (_: Exception) {}
        try { localServiceInfo?.let { manager?.removeLocalService(channel, it, null) } } catch (_: Exception) {}
        manager?.clearLocalServices(channel, null)
        manager?.clearServiceRequests(channel, null)
        manager?.stopPeerDiscovery(channel, null)
        manager?.removeGroup(channel, null)

        // Clearing the maps means the next start rediscovers peers and fires
        // onDirectPeerDiscovered again.
        peers.clear()
        peerNames.clear()
        Log.i(TAG, "WiFi Direct transport stopped")
    }

    private fun registerReceiver() {
        val filter = IntentFilter().apply {
            addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION)
            addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION)
            addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION)
            addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION)
        }

        receiver = object : BroadcastReceiver() {
            override fun onReceive(ctx: Context?, intent: Intent?) {
                if (intent == null) return
                // Of the four filtered actions, only state and connection changes have branches;
                // peer-list and this-device changes are received but ignored.
                when (intent.action) {
                    WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION -> {
                        // A missing extra yields -1, which falls into the disabled branch.
                        val state = intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, -1)
                        if (state == WifiP2pManager.WIFI_P2P_STATE_ENABLED) {
                            Log.i(TAG, "WiFi P2P enabled — starting service registration")
                            p2pEnabled = true
                            if (running && !serviceRegistered) {
                                startServiceRegistration()
                            }
                        } else {
                            Log.w(TAG, "WiFi P2P disabled (state=$state) — waiting for enable")
                            p2pEnabled = false
                            serviceRegistered = false
                        }
                    }
                    WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION -> {
                        // API 33 adds the typed getParcelableExtra; older versions use the
                        // deprecated untyped form.
                        val info: WifiP2pInfo? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_INFO, WifiP2pInfo::class.java)
                        } else {
                            @Suppress("DEPRECATION")
                            intent.getParcelableExtra<WifiP2pInfo>(WifiP2pManager.EXTRA_WIFI_P2P_INFO)
                        }
                        // A missing info or groupFormed false counts as a disconnect, so each such
                        // broadcast fires onConnectionDisconnected even when no link existed.
                        if (info?.groupFormed == true) {
                            handleConnectionInfo(info)
                        } else {
                            connected = false
                            Log.i(TAG, "WiFi Direct disconnected")
                            listener?.onConnectionDisconnected()
                            // Goes through the guard, so it does nothing while the service is
                            // still marked registered.
                            if (running) startServiceRegistration()
                        }
                    }
                }
            }
        }
        context.registerReceiver(receiver, filter)
    }

    private fun setupServiceDiscovery() {
        // The first listener handles service responses and the second handles TXT records; both
        // fill the two peer maps.
        manager?.setDnsSdResponseListeners(channel,
            { instanceName, serviceType, device ->
                if (serviceType.contains(SERVICE_TYPE)) {
                    // Uses the TXT name if that record has already arrived, otherwise the device
                    // name, otherwise "Unknown".
                    val name = peerNames[instanceName] ?: device.deviceName ?: "Unknown"
                    // Only the first response for an id stores the device and notifies; repeats
                    // neither replace the device nor notify again.
                    if (!peers.containsKey(instanceName)) {
                        peers[instanceName] = device
                        Log.i(TAG, "CALVOTRA peer discovered: $name ($instanceName) — ${device.deviceAddress}")
                        listener?.onDirectPeerDiscovered(instanceName, name, device)
                    }
                }
            },
            { fullDomain, record, device ->
                val name = record?.get("name") ?: "Unknown"
                // For example "abc._calvotra._tcp.local." gives "abc", the same key the response
                // listener uses in peers.
                val peerId = fullDomain.substringBefore(".")
                peerNames[peerId] = name
                Log.d(TAG, "TXT record: $peerId name=$name")
            }
        )
    }

    private fun startServiceRegistration() {
        // Any one failed condition makes this a no-op, so redundant triggers from the query,
        // broadcast and timer do no harm once registered.
        if (!running || !p2pEnabled || serviceRegistered) return
        registerLocalService()
    }

    private fun registerLocalService() {
        // The TXT record carries the name and id, and the instance name is myId, so remotes use
        // myId as this device's peer id.
        val service = mapOf("name" to myName, "id" to myId)
        val info = WifiP2pDnsSdServiceInfo.newInstance(myId, SERVICE_TYPE, service)
        // Kept so stop() can remove this exact service.
        localServiceInfo = info
        manager?.addLocalService(channel, info, object : WifiP2pManager.ActionListener {
            override fun onSuccess() {
                Log.i(TAG, "Local service registered: $myId")
                // If stop() ran meanwhile, the success is not recorded and discovery is not
                // started.
                if (!running) return
                retryCount = 0
                serviceRegistered = true
                startServiceDiscovery()
            }
            override fun onFailure(reason: Int) {
                if (reason == WifiP2pManager.BUSY) Log.d(TAG, "Local service registration BUSY (retry=$retryCount p2pEnabled=$p2pEnabled)")
                else Log.e(TAG, "Local service registration failed: $reason (retry=$retryCount p2pEnabled=$p2pEnabled)")

                // While P2P is disabled nothing is retried; the next enable broadcast starts
                // registration again.
                if (!p2pEnabled) { Log.w(TAG, "P2P not enabled — waiting for state change before retry"); return }
                if (reason == WifiP2pManager.BUSY && running && retryCount < MAX_RETRY) {
                    retryCount++
                    val delay = (retryCount * RETRY_DELAY_MS).coerceAtMost(15000L)
                    Log.d(TAG, "WiFi Direct BUSY — retrying in ${delay}ms (attempt $retryCount)")
                    handler.postDelayed({ if (running) registerLocalService() }, delay)
                } else if (reason == WifiP2pManager.BUSY) {
                    Log.w(TAG, "WiFi Direct BUSY — max retries reached, giving up silently (other transports still active)")
                    retryCount = 0  // Reset for next time
                } else {
                    // Non-BUSY reasons are reported and not retried.
                    listener?.onError("WiFi Direct service registration failed: $reason")
                }
            }
        })
    }

    internal fun startServiceDiscovery() {
        // A fresh request is built on each call and replaces the stored one that stop() removes.
        val request = WifiP2pDnsSdServiceRequest.newInstance(SERVICE_TYPE)
        serviceRequest = request

        manager?.addServiceRequest(channel, request, object : WifiP2pManager.ActionListener {
            override fun onSuccess() {
                Log.i(TAG, "Service request added")
                // Discovery starts only after the framework has accepted the service request.
                manager?.discoverServices(channel, object : WifiP2pManager.ActionListener {
                    override fun onSuccess() {
                        Log.i(TAG, "Service discovery started")
                        retryCount = 0
                    }
                    override fun onFailure(reason: Int) {
                        if (reason == WifiP2pManager.BUSY) Log.d(TAG, "Service discovery BUSY (retry=$retryCount p2pEnabled=$p2pEnabled)")
                        else Log.e(TAG, "Service discovery failed: $reason (retry=$retryCount p2pEnabled=$p2pEnabled)")
                        if (!p2pEnabled) { Log.w(TAG, "P2P not enabled — waiting for state change"); return }
                        if (reason == WifiP2pManager.BUSY && running && retryCount < MAX_RETRY) {
                            retryCount++
                            val delay = (retryCount * RETRY_DELAY_MS).coerceAtMost(15000L)
                            Log.d(TAG, "WiFi Direct BUSY — retrying discovery in ${delay}ms (attempt $retryCount)")
                            // A discovery retry re-runs the whole method, adding the service
                            // request again before discovering.
                            handler.postDelayed({ if (running) startServiceDiscovery() }, delay)
                        } else if (reason == WifiP2pManager.BUSY) {
                            Log.w(TAG, "WiFi Direct BUSY — max retries reached, giving up silently (other transports still active)")
                            retryCount = 0
                        } else {
                            listener?.onError("WiFi Direct service discovery failed: $reason")
                        }
                    }
                })
            }
            override fun onFailure(reason: Int) {
                if (reason == WifiP2pManager.BUSY) Log.d(TAG, "Add service request BUSY (retry=$retryCount p2pEnabled=$p2pEnabled)")
                else Log.e(TAG, "Add service request failed: $reason (retry=$retryCount p2pEnabled=$p2pEnabled)")
                if (!p2pEnabled) { Log.w(TAG, "P2P not enabled — waiting for state change"); return }
                if (reason == WifiP2pManager.BUSY && running && retryCount < MAX_RETRY) {
                    retryCount++
                    val delay = (retryCount * RETRY_DELAY_MS).coerceAtMost(15000L)
                    Log.d(TAG, "WiFi Direct BUSY — retrying addServiceRequest in ${delay}ms (attempt $retryCount)")
                    handler.postDelayed({ if (running) startServiceDiscovery() }, delay)
                } else if (reason == WifiP2pManager.BUSY) {
                    Log.w(TAG, "WiFi Direct BUSY — max retries reached, giving up silently (other transports still active)")
                    retryCount = 0
                } else {
                    listener?.onError("WiFi Direct add service request failed: $reason")
                }
            }
        })
    }

    fun connectToDevice(device: WifiP2pDevice) {
        // Find the peerId for this device
        try {
            // Reverse lookup by MAC; a device not found through DNS-SD leaves the peer id empty.
            val entry = peers.entries.find { it.value.deviceAddress == device.deviceAddress }
            connectedPeerId = entry?.key ?: ""

            val preferredBand = WifiBandManager.getPreferredP2pBand(WifiBandManager.detectBands(context))
            // From API 33 the builder also applies the preferred band; older versions use the
            // legacy config with the address only.
            val config = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                WifiP2pConfig.Builder()
                    .setDeviceAddress(MacAddress.fromString(device.deviceAddress))
                    .setGroupOperatingBand(preferredBand)
                    .build()
            } else {
                @Suppress("DEPRECATION")
                WifiP2pConfig().apply {
                    deviceAddress = device.deviceAddress
                }
            }
            Log.i(TAG, "Connecting to ${device.deviceName} on band ${WifiBandManager.bandName(preferredBand)}")
            // onSuccess only means the request was accepted; the established link is reported
            // through the connection broadcast and handleConnectionInfo.
            manager?.connect(channel, config, object : WifiP2pManager.ActionListener {
                override fun onSuccess() { Log.i(TAG, "Connecting: ${device.deviceName}") }
                override fun onFailure(reason: Int) {
                    Log.e(TAG, "Connect failed: $reason")
                    listener?.onError("WiFi Direct connect failed: $reason")
                }
            })
        } catch (e: Exception) {
            // Catches errors such as an address MacAddress.fromString rejects; they are only
            // logged, not passed to onError.
            Log.e(TAG, "connectToDevice error: ${e.message}")
        }
    }

    /**
     * Called from the receiver on each formed-group broadcast; it records the owner address, marks
     * the link connected, notifies the listener and restarts RSSI sampling.
     */
    private fun handleConnectionInfo(info: WifiP2pInfo) {
        groupOwnerAddress = info.groupOwnerAddress?.hostAddress ?: ""
        connected = true
        Log.i(TAG, "Connection: groupOwner=${info.isGroupOwner} addr=${groupOwnerAddress} connected=true")
        listener?.onConnectionEstablished(info)
        startRssiMeasurement()
    }

    private fun startRssiMeasurement() {
        // Cancels the previous loop so repeated formed-group broadcasts don't run parallel
        // measurement loops.
        rssiRunnable?.let { handler.removeCallbacks(it) }
        rssiRunnable = object : Runnable {
            override fun run() {
                // Returning without reposting ends the loop once stopped or disconnected.
                if (!running || !connected) return
                if (connectedPeerId.isNotEmpty()) {
                    try {
                        val wm = context.getSystemService(Context.WIFI_SERVICE) as? WifiManager
                        // -127 is the fallback when no reading is available, and it is filtered
                        // out together with 0.
                        val rssi = wm?.connectionInfo?.rssi ?: -127
                        if (rssi != -127 && rssi != 0) {
                            listener?.onPeerRssiMeasured(connectedPeerId, rssi)
                        }
                    } catch (_: Exception) {}
                }
                // Periodic re-measure
                handler.postDelayed(this, RSSI_PERIODIC_MS)
            }
        }
        // The first sample comes one interval after the connection, not immediately.
        handler.postDelayed(rssiRunnable!!, RSSI_PERIODIC_MS)
    }

    companion object {
        private const val TAG = "WifiDirectTransport"
        /**
         * Used as the advertised type, the discovery request filter and the substring matched in
         * responses.
         */
        private const val SERVICE_TYPE = "_calvotra._tcp"
        private const val PORT = 54321
    }

    /**
     * Base step of the linear retry delay, multiplied by the attempt count and capped at 15000 ms.
     */
    private val RETRY_DELAY_MS = 3000L  // 3s base, grows linearly per attempt
    private val MAX_RETRY = 20
    private val RSSI_PERIODIC_MS = 15000L  // RSSI re-measurement interval (15s)
}
