/*
 * Runs a peer-to-peer link over Classic Bluetooth RFCOMM, in which every connection, whether
 * accepted by the local server or opened toward a discovered or paired device, passes through the
 * same socket handler. `start` checks the adapter, permissions and power, renames the adapter,
 * then (after an optional discoverability step) calls `startTransportIo`, which opens the server,
 * dials paired peers and begins discovery. Every frame on the wire, the handshake included, is a
 * 4-byte big-endian length followed by that many bytes. The `peers` map, keyed by remote ID, is
 * shared by the read loops, `send`, discovery and `stop`. Listener callbacks are always posted to
 * the main looper.
 */
package app.calvotra.mesh.transport.bluetooth

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothServerSocket
import android.bluetooth.BluetoothSocket
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.calvotra.mesh.crypto.SecurePrefs
import app.calvotra.mesh.ui.bluetooth.BluetoothDiscoverableActivity
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Bluetooth Transport Layer.
 *
 * Uses Classic Bluetooth RFCOMM with persistent connections.
 * No certificates, no SSL, no complex encryption — just raw bytes.
 *
 * - Server accepts incoming connections
 * - Discovery finds nearby Calvotra devices and connects to them
 * - Duplicate connection detection (lower peer ID's outgoing connection wins)
 */
class BluetoothTransport(private val context: Context) {

    companion object {
        private const val TAG = "BluetoothTransport"
        /**
         * Written into the adapter name by `start` and matched against scanned and paired device
         * names, so only devices carrying this prefix are ever dialled.
         */
        private const val DEVICE_NAME_PREFIX = "CALVOTRA-"

        // Discoverable window duration (5 minutes)
        private const val DISCOVERABLE_DURATION_SECONDS = 300

        /**
         * Used both to publish the server record and to open client sockets, so both ends must
         * hold the same value.
         */
        val CALVOTRA_UUID: UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e")
    }

    /**
     * Every callback except `onError` is posted through the main-thread handler; `onError` is
     * invoked directly on whichever thread hit the failure.
     */
    interface Listener {
        fun onPeerConnected(peerId: String, peerName: String)
        fun onPeerDisconnected(peerId: String)
        fun onMessageReceived(peerId: String, data: ByteArray)
        fun onError(message: String)
        /** Called when RSSI is measured for a connected peer */
        fun onPeerRssiMeasured(peerId: String, rssi: Int) {}
    }

    /**
     * The input and output streams are taken once in `handleSocket`; `send` locks on `output`, so
     * any writer to a peer must use this instance.
     */
    data class BluetoothPeer(
        val peerId: String,
        val peerName: String,
        val socket: BluetoothSocket,
        val input: InputStream,
        val output: OutputStream
    )

    /**
     * Read at the moment each event fires; a null listener silently drops events.
     */
    var listener: Listener? = null

    private val bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager
    private val bluetoothAdapter: BluetoothAdapter? = bluetoothManager?.adapter
    /**
     * Replaced in `start` after `stop` has shut it down, because a shut-down executor rejects new
     * tasks.
     */
    @Volatile private var executor: ExecutorService = Executors.newCachedThreadPool()
    private val handler = Handler(Looper.getMainLooper())

    private var serverSocket: BluetoothServerSocket? = null
    private var discoveryReceiver: BroadcastReceiver? = null
    @Volatile private var running = false
    /**
     * Set in `start` before any socket work; it is sent in the handshake and used as the
     * tie-breaker for duplicate connections.
     */
    @Volatile private var myId = ""
    @Volatile private var myName = ""

    // Connected peers: peerId → BluetoothPeer
    private val peers = ConcurrentHashMap<String, BluetoothPeer>()
    
    // Address currently being connected to (prevent duplicates)
    private val connecting = ConcurrentHashMap.newKeySet<String>()
    /**
     * Only touched from the main looper and from `start`, and prevents more than one pending
     * 60-second discovery restart from queueing.
     */
    private var discoveryRestartPending = false
    
    // Store RSSI by peer address (for matching with peerId after handshake)
    private val rssiByAddress = ConcurrentHashMap<String, Int>()
    
    // Periodic RSSI measurement runnable
    private var rssiMeasurementRunnable: Runnable? = null

    /** Dynamic check — returns true if a call is currently active */
    @Volatile var callActiveChecker: (() -> Boolean)? = null
    
    // Receiver for discoverable activity completion
    private var discoverableDoneReceiver: BroadcastReceiver? = null

    /**
     * True whenever the device has an adapter, even if it is off or permissions are missing.
     */
    val isSupported: Boolean get() = bluetoothAdapter != null
    val isRunning: Boolean get() = running

    /**
     * Start Bluetooth transport.
     */
    fun start(myId: String, myName: String) {
        // A second call while running changes nothing, not even the stored ID and name.
        if (running) return
        this.myId = myId
        this.myName = myName

        if (bluetoothAdapter == null) {
            Log.w(TAG, "Bluetooth not supported")
            listener?.onError("Bluetooth not supported")
            return
        }

        if (!hasPermissions()) {
            Log.w(TAG, "Bluetooth permissions not granted")
            listener?.onError("Bluetooth permissions not granted")
            return
        }

        if (!bluetoothAdapter.isEnabled) {
            Log.w(TAG, "Bluetooth not enabled")
            listener?.onError("Bluetooth not enabled")
            return
        }

        // Set only after all three checks pass, so a failed start leaves the transport stopped and
        // a later call can retry.
        running = true
        if (executor.isShutdown) executor = Executors.newCachedThreadPool()

        // Set BT device name so peers can identify us via scan
        try {
            // The name holds at most 20 characters of the display name plus the last 4 characters
            // of the ID; for example, name "Node" and an ID ending "9f3c" give
            // "CALVOTRA-Node-9f3c".
            val calvotraName = "${DEVICE_NAME_PREFIX}${myName.take(20)}-${myId.takeLast(4)}"
            bluetoothAdapter.setName(calvotraName)
            Log.i(TAG, "Set Bluetooth name: $calvotraName")
        } catch (e: Exception) {
            Log.w(TAG, "Failed to set Bluetooth name: ${e.message}")
        }

        // Request discoverability with user consent.
        // If the user chose "never", we start directly without showing any dialog.
        val prefs = SecurePrefs.get(context, "bluetooth_transport")
        // The branches below are tried in order: an active discoverable window wins over "always
        // allow", which wins over "never ask"; only the last branch waits for the dialog activity.
        val neverAsk = prefs.getBoolean("never_ask_discoverable", false)
        val alwaysAllow = prefs.getBoolean("always_allow_discoverable", false)

        // I/O starts right away here without a new request, which avoids asking again within the
        // 300-second window.
        if (isDiscoverableWindowActive(prefs)) {
            Log.d(TAG, "Bluetooth discoverability window still active; skip request")
            startTransportIo()
        } else if (alwaysAllow) {
            startTransportIo()
            requestDiscoverable(prefs)
        } else if (neverAsk) {
            // User declined discoverability — start transport immediately (no discoverability needed)
            startTransportIo()
        } else {
            // Ask every time — delegate to an Activity that shows the dialog
            val activityFilter = IntentFilter("app.calvotra.mesh.BT_DISCOVERABLE_DONE")
            // Starts I/O only when the dialog activity broadcasts completion, whatever the user
            // chose, then unregisters itself so it fires once.
            val doneReceiver = object : BroadcastReceiver() {
                override fun onReceive(ctx: Context?, intent: Intent?) {
                    Log.i(TAG, "Discoverable dialog done — starting server and discovery")
                    startTransportIo()
                    try { context.unregisterReceiver(discoverableDoneReceiver) } catch (e: Exception) { Log.w(TAG, "Failed to unregister discoverable receiver: ${e.message}") }
                    discoverableDoneReceiver = null
                }
            }
            // Stored in a field so `stop` can unregister it if the dialog never reports back.
            discoverableDoneReceiver = doneReceiver
            try {
                context.registerReceiver(doneReceiver, activityFilter, Context.RECEIVER_NOT_EXPORTED)
            } catch (e: Exception) {
                Log.w(TAG, "Failed to register discoverable receiver: ${e.message}")
            }

            try {
                val dialogIntent = Intent(context, BluetoothDiscoverableActivity::class.java)
                dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(dialogIntent)
            } catch (e: Exception) {
                Log.w(TAG, "Failed to launch discoverable dialog activity: ${e.message}")
                // If the dialog cannot be shown, I/O starts anyway, so the transport never waits
                // on a broadcast that will not come.
                startTransportIo()
            }
        }
    }

    /**
     * Also called from the receiver and the fallback path; the null check on `serverSocket` keeps
     * a second call from opening another listener once one exists.
     */
    private fun startTransportIo() {
        if (serverSocket == null) {
            startServer()
        }
        connectBondedCalvotraDevices()
        startDiscovery()
    }

    /** Connects to already paired Calvotra devices without waiting for discovery. */
    @android.annotation.SuppressLint("MissingPermission")
    private fun connectBondedCalvotraDevices() {
        if (!hasPermissions()) return
        // A failure to read paired devices ends this step only; discovery still runs afterwards in
        // `startTransportIo`.
        val bonded = try {
            bluetoothAdapter?.bondedDevices ?: emptySet()
        } catch (e: Exception) {
            Log.w(TAG, "Cannot read bonded Bluetooth devices: ${e.message}")
            return
        }
        for (device in bonded) {
            val name = try { device.name } catch (_: Exception) { null }
            // Paired devices without the prefix are skipped, as are any whose name or address
            // cannot be read.
            if (name == null || !name.startsWith(DEVICE_NAME_PREFIX)) continue
            val address = try { device.address } catch (_: Exception) { null } ?: continue
            // `connecting` is shared with `onDeviceFound`, so a device found by both paths is
            // dialled once.
            if (!connecting.add(address)) continue
            Log.i(TAG, "Auto-connecting to bonded Calvotra peer: $name ($address)")
            // The address stays in `connecting` until `connectToDevice` returns, and that includes
            // the whole read loop, so it blocks redials for the life of the connection.
            executor.execute {
                try { connectToDevice(device) } finally { connecting.remove(address) }
            }
        }
    }

    /**
     * Check if discoverable window is still active (within DISCOVERABLE_DURATION_SECONDS).
     */
    private fun isDiscoverableWindowActive(prefs: SharedPreferences): Boolean {
        // Returns true at once while the adapter already reports connectable-and-discoverable,
        // without looking at the stored time.
        val currentScanMode = bluetoothAdapter?.scanMode
        if (currentScanMode == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
            // Already discoverable — no need to request again
            return true
        }
        // Check time window
        val discoverableStartTime = prefs.getLong("last_discoverable_time", 0)
        // With no stored time the default is 0, so elapsed is huge and the result is false; a time
        // stored 120 s ago gives 120000 < 300000, which is true.
        val elapsed = System.currentTimeMillis() - discoverableStartTime
        return elapsed < DISCOVERABLE_DURATION_SECONDS * 1000L
    }

    /**
     * Request Bluetooth discoverability via the system dialog.
     */
    private fun requestDiscoverable(prefs: SharedPreferences) {
        try {
            // The system dialog is asked for the same 300 seconds that
            // `isDiscoverableWindowActive` measures against.
            val discoverableIntent = Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE).apply {
                putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, DISCOVERABLE_DURATION_SECONDS)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(discoverableIntent)

            // Store start time to avoid repeated requests
            prefs.edit().putLong("last_discoverable_time", System.currentTimeMillis()).apply()
            Log.i(TAG, "Requested Bluetooth discoverability")
        } catch (e: Exception) {
            Log.w(TAG, "Discoverability request failed: ${e.message}")
        }
    }

    fun stop() {
        // Cleared first so the accept loop, read loops and scheduled runnables see it and exit,
        // and so server errors caused by closing the socket are not reported.
        running = false
        // Removes pending discovery restarts, RSSI measurements and any listener posts not yet
        // delivered.
        handler.removeCallbacksAndMessages(null)
        rssiMeasurementRunnable = null

        stopDiscovery()

        try {
            discoveryReceiver?.let { context.unregisterReceiver(it) }
        } catch (_: Exception) {}
        discoveryReceiver = null
        
        // Unregister discoverable activity receiver
        try {
            discoverableDoneReceiver?.let { context.unregisterReceiver(it) }
        } catch (_: Exception) {}
        discoverableDoneReceiver = null

        // Closing each socket makes its blocked read fail, so each read loop ends and runs its
        // cleanup.
        for ((_, peer) in peers) {
            try { peer.socket.close() } catch (_: Exception) {}
        }
        peers.clear()
        rssiByAddress.clear()

        try { serverSocket?.close() } catch (_: Exception) {}
        serverSocket = null

        // Interrupts the running tasks; `start` creates a fresh pool on the next run.
        executor.shutdownNow()
        Log.i(TAG, "Bluetooth transport stopped")
    }

    /**
     * Send raw bytes to a peer.
     */
    fun send(peerId: String, data: ByteArray): Boolean {
        // Returns false without error when the ID is unknown, so callers cannot tell a missing
        // peer from a failed write by the result alone.
        val peer = peers[peerId] ?: return false
        return try {
            // Holding the stream lock across the prefix and the payload stops two senders from
            // interleaving their frames; for example, a 300-byte message goes out as 00 00 01 2C
            // and then the 300 bytes.
            synchronized(peer.output) {
                val length = toLengthBytes(data.size)
                peer.output.write(length)
                peer.output.write(data)
                peer.output.flush()
            }
            true
        } catch (e: Exception) {
            Log.w(TAG, "Send failed to $peerId: ${e.message}")
            disconnect(peerId)
            false
        }
    }

    /** All connected peer IDs */
    fun getConnectedPeers(): Set<String> = peers.keys.toSet()

    // ─── Server ──────────────────────────────────────────────────────────

    private fun startServer() {
        executor.execute {
            try {
                // Runs on a pool thread because `accept` blocks until a peer dials in.
                val server = bluetoothAdapter?.listenUsingRfcommWithServiceRecord("Calvotra", CALVOTRA_UUID)
                serverSocket = server
                Log.i(TAG, "RFCOMM server listening")
                
                // If the adapter is missing, `server` is null and the loop never runs.
                while (running && server != null) {
                    // Closing `serverSocket` in `stop` makes `accept` throw, which ends this loop
                    // through the catch below.
                    val socket = server.accept() ?: break
                    Log.i(TAG, "Incoming RFCOMM connection from ${socket.remoteDevice.address}")
                    // Each accepted socket gets its own pool thread, so the loop goes back to
                    // `accept` at once.
                    executor.execute { handleSocket(socket, isServer = true) }
                }
            } catch (e: Exception) {
                // Errors after `stop` are expected from closing the socket and are not reported.
                if (running) {
                    Log.e(TAG, "Server socket error: ${e.message}")
                    listener?.onError("Bluetooth server error: ${e.message}")
                }
            }
        }
    }

    // ─── Discovery ───────────────────────────────────────────────────────

    private fun startDiscovery() {
        if (!running) return
        
        // Any scan already running is cancelled first, because the adapter runs one discovery at a
        // time.
        try { bluetoothAdapter?.cancelDiscovery() } catch (_: Exception) {}
        
        // Already have peers → periodic RSSI measurement (short scan without reconnecting)
        if (peers.isNotEmpty()) {
            // With peers connected and a call active, only the 30-second RSSI timer is armed and
            // no scan starts now.
            if (callActiveChecker?.invoke() == true) {
                scheduleRssiMeasurement()
                return
            }
            Log.i(TAG, "Starting brief discovery for RSSI refresh (connected peers: ${peers.keys})")
        }
        // With no peers and a call active, the scan is pushed back 60 s instead of being started.
        if (callActiveChecker?.invoke() == true) {
            Log.i(TAG, "Discovery skipped: call active")
            scheduleDiscoveryRestart()
            return
        }
        
        // The receiver is registered once and kept until `stop`; later restarts reuse it.
        if (discoveryReceiver == null) {
            val filter = IntentFilter().apply {
                addAction(BluetoothDevice.ACTION_FOUND)
                addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
            }
            
            discoveryReceiver = object : BroadcastReceiver() {
                override fun onReceive(ctx: Context?, intent: Intent?) {
                    if (intent == null) return
                    when (intent.action) {
                        BluetoothDevice.ACTION_FOUND -> {
                            val device = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothDevice::class.java)
                            } else {
                                @Suppress("DEPRECATION")
                                intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                            }
                            // If the broadcast carries no RSSI, the value is Short.MIN_VALUE
                            // (-32768), and it is still stored and passed on.
                            val rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE).toInt()
                            if (device != null) onDeviceFound(device, rssi)
                        }
                        BluetoothAdapter.ACTION_DISCOVERY_FINISHED -> {
                            // Schedule a coarse retry instead of chaining immediately.
                            // Immediate restarts keep Bluetooth busy and can starve call audio.
                            scheduleDiscoveryRestart()
                        }
                    }
                }
            }
            context.registerReceiver(discoveryReceiver, filter)
        }
        
        // Cleared here because this call is itself the restart that a pending flag would have
        // waited for.
        discoveryRestartPending = false
        try {
            val started = bluetoothAdapter?.startDiscovery() == true
            Log.i(TAG, "Bluetooth discovery started: $started")
        } catch (e: Exception) {
            Log.e(TAG, "Discovery start failed: ${e.message}")
            // Still schedule a coarse retry.
            scheduleDiscoveryRestart()
        }
    }

    private fun scheduleDiscoveryRestart() {
        // Collapses repeated requests, such as a finished scan plus a failed start, into one
        // restart 60 s later.
        if (discoveryRestartPending || !running) return
        discoveryRestartPending = true
        // Each finished scan leads to the next one only through this 60-second delay.
        handler.postDelayed({
            discoveryRestartPending = false
            if (running) {
                startDiscovery()
            }
        }, 60_000L)
    }
    
    /**
     * Schedule periodic RSSI measurement when we already have peers.
     * Does a short discovery scan every 30 seconds to refresh RSSI values
     * without reconnecting.
     */
    private fun scheduleRssiMeasurement() {
        // Cancels any earlier chain so that repeated calls, one per new connection, leave a single
        // 30-second timer.
        rssiMeasurementRunnable?.let { handler.removeCallbacks(it) }
        val runnable = object : Runnable {
            override fun run() {
                if (!running) return
                // Do a brief discovery scan for RSSI measurement, unless a call is active.
                if (peers.isNotEmpty()) {
                    // While a call is active the scan is skipped, but the timer keeps rescheduling
                    // itself.
                    if (callActiveChecker?.invoke() != true) {
                    try { bluetoothAdapter?.cancelDiscovery() } catch (_: Exception) {}
                    try {
                        val started = bluetoothAdapter?.startDiscovery() == true
                        if (started) Log.d(TAG, "RSSI measurement discovery started")
                    } catch (e: Exception) {
                        Log.w(TAG, "RSSI measurement discovery failed: ${e.message}")
                    }
                    }
                }
                // Reschedules itself until `running` turns false or `stop` clears the handler; an
                // empty peer map skips the scan but keeps the timer going.
                handler.postDelayed(this, 30_000L) // Every 30 seconds
            }
        }
        rssiMeasurementRunnable = runnable
        handler.postDelayed(runnable, 30_000L)
    }

    private fun stopDiscovery() {
        // The flag is cleared without removing the posted runnable, so a pending restart still
        // runs `startDiscovery` later.
        discoveryRestartPending = false
        try { bluetoothAdapter?.cancelDiscovery() } catch (_: Exception) {}
    }

    private fun onDeviceFound(device: BluetoothDevice, rssi: Int) {
        val name = device.name ?: return
        val address = device.address ?: return
        // Non-Calvotra devices are ignored before their RSSI is stored.
        if (!name.startsWith(DEVICE_NAME_PREFIX)) return
        
        // Remember RSSI for this address
        rssiByAddress[address] = rssi
        
        // Check if already connected by address
        val existingPeer = peers.entries.firstOrNull { (_, peer) ->
            peer.socket.remoteDevice.address == address
        }
        
        // The match is by the socket's remote address, so a peer seen again in a scan only yields
        // an RSSI update and is never redialled.
        if (existingPeer != null) {
            // Already connected — notify RSSI update without reconnecting
            handler.post {
                listener?.onPeerRssiMeasured(existingPeer.key, rssi)
            }
            return
        }
        
        // Prevent concurrent connection attempts to same address
        if (!connecting.add(address)) return
        
        // The address was just claimed in `connecting`, so concurrent scan results for the same
        // device stop at the check above.
        Log.i(TAG, "Found Calvotra peer: $name ($address) RSSI=$rssi dBm")
        executor.execute {
            try {
                connectToDevice(device)
            } finally {
                connecting.remove(address)
            }
        }
    }

    // ─── Client Connection ───────────────────────────────────────────────

    @android.annotation.SuppressLint("MissingPermission")
    private fun connectToDevice(device: BluetoothDevice) {
        if (!hasPermissions()) return
        try {
            Log.i(TAG, "Connecting RFCOMM to ${device.address}")
            // Opens a secure RFCOMM socket to the service record; `connect` blocks until the link
            // is up or throws.
            val socket = device.createRfcommSocketToServiceRecord(CALVOTRA_UUID)
            socket.connect()
            Log.i(TAG, "RFCOMM connected to ${device.address}")
            // Runs the handshake and read loop on this same thread, so this call returns only when
            // the connection ends.
            handleSocket(socket, isServer = false)
        } catch (e: Exception) {
            Log.w(TAG, "Connect to ${device.address} failed: ${e.message}")
        }
    }

    // ─── Socket Handler ──────────────────────────────────────────────────

    private fun handleSocket(socket: BluetoothSocket, isServer: Boolean) {
        try {
            val input = socket.inputStream
            val output = socket.outputStream

            // Handshake: exchange device IDs
            val handshake = "$myId\n$myName\n".toByteArray(Charsets.UTF_8)
            // Each side writes its own handshake before reading, so both ends can send at once
            // without waiting on each other.
            output.write(toLengthBytes(handshake.size))
            output.write(handshake)
            output.flush()

            // A stream that ends before 4 length bytes arrive fails the handshake here.
            val remoteHandshakeLength = readLength(input) ?: throw IOException("Handshake length read failed")
            // A remote handshake longer than 1024 bytes is rejected before any buffer is
            // allocated.
            if (remoteHandshakeLength > 1024) throw IOException("Handshake too large")
            
            val remoteHandshakeData = readNBytes(input, remoteHandshakeLength)
            // The payload is split into lines: the first must hold a non-blank ID, and a missing
            // second line gives the name "Unknown".
            val lines = String(remoteHandshakeData, Charsets.UTF_8).split("\n")
            val remoteId = lines.getOrNull(0)?.trim() ?: throw IOException("Missing peer ID")
            val remoteName = lines.getOrNull(1)?.trim() ?: "Unknown"

            // Blank IDs are refused because the ID is the key for `peers` and for the duplicate
            // tie-break.
            if (remoteId.isEmpty()) throw IOException("Empty peer ID")

            // Disconnect existing connection from same peer
            val existing = peers[remoteId]
            if (existing != null) {
                // The connection started by the peer with the lower ID is kept. With myId "B" and
                // remoteId "A", an accepted socket (server) replaces the old one, while an
                // outgoing one is closed. With myId "A" and remoteId "B", our outgoing socket
                // replaces the old one.
                if (isServer == (remoteId < myId)) {
                    Log.i(TAG, "Replacing existing connection with new one from $remoteName ($remoteId)")
                    try { existing.socket.close() } catch (_: Exception) {}
                    peers.remove(remoteId)
                } else {
                    Log.w(TAG, "Duplicate connection from $remoteName ($remoteId) — keeping existing")
                    socket.close()
                    return
                }
            }

            // Replacing under the same key means a superseded handler's cleanup no longer finds
            // its own socket in the map.
            val peer = BluetoothPeer(remoteId, remoteName, socket, input, output)
            peers[remoteId] = peer
            Log.i(TAG, "Bluetooth peer ready: $remoteName ($remoteId)")
            
            // Stop discovery — we're satisfied with current peers.
            // We will refresh RSSI periodically using scheduleRssiMeasurement().
            stopDiscovery()
            
            // Notify initial RSSI if available
            val rssi = rssiByAddress[socket.remoteDevice.address]
            if (rssi != null) {
                Log.i(TAG, "Initial RSSI for $remoteId: $rssi dBm")
            }

            // Connection and initial RSSI are posted together, so the listener sees the peer
            // before its first signal value.
            handler.post {
                listener?.onPeerConnected(remoteId, remoteName)
                if (rssi != null) {
                    listener?.onPeerRssiMeasured(remoteId, rssi)
                }
            }

            // Rearms the 30-second RSSI timer, replacing any earlier chain.
            scheduleRssiMeasurement()

            // Read loop
            while (running) {
                // Ends the loop when the stream closes before a full length prefix.
                val length = readLength(input) ?: break
                // A zero-length frame is skipped as a keepalive and never reaches the listener.
                if (length == 0) continue // Keepalive ping
                // Frames over 1,000,000 bytes end the connection, because their payload is never
                // read and the stream could not stay in step.
                if (length > 1_000_000) {
                    Log.w(TAG, "Oversized message from $remoteId: $length")
                    break
                }
                val data = readNBytes(input, length)
                // The byte array is handed straight to the listener on the main thread, so each
                // message is a separate buffer.
                handler.post { listener?.onMessageReceived(remoteId, data) }
            }
        } catch (e: Exception) {
            val msg = e.message ?: ""
            // Messages that contain these texts are the usual way a closed socket ends the loop
            // and are logged at debug level only.
            if (msg.contains("bt socket closed") || msg.contains("read return")) {
                Log.d(TAG, "Socket handler ended: $msg")
            } else {
                Log.w(TAG, "Socket handler error: $msg")
            }
        } finally {
            // Runs on every exit path, including the duplicate-rejected return, so the socket is
            // always released.
            try { socket.close() } catch (_: Exception) {}
            // Looks the peer up by socket identity, so a connection that was replaced, or never
            // registered, does not remove or announce the newer one.
            val peerId = peers.entries.firstOrNull { it.value.socket == socket }?.key
            if (peerId != null) {
                peers.remove(peerId)
                handler.post { listener?.onPeerDisconnected(peerId) }
            }
        }
    }

    /**
     * Keepalive: send zero-length ping every 5 seconds to all peers
     * This detects dead connections early via IOException on write
     */
    private fun startKeepalive() {
        handler.postDelayed(object : Runnable {
            override fun run() {
                if (!running) return
                for ((peerId, peer) in peers) {
                    try {
                        val ping = toLengthBytes(0)
                        peer.output.write(ping)
                        peer.output.flush()
                    } catch (e: Exception) {
                        Log.w(TAG, "Keepalive failed for $peerId: ${e.message}")
                        disconnect(peerId)
                    }
                }
                handler.postDelayed(this, 5000)
            }
        }, 5000)
    }

    /**
     * Returns quietly when the peer is already gone, so a failed send and the read loop's cleanup
     * cannot both report the same disconnect.
     */
    private fun disconnect(peerId: String) {
        val peer = peers.remove(peerId) ?: return
        try { peer.socket.close() } catch (_: Exception) {}
        handler.post { listener?.onPeerDisconnected(peerId) }
    }

    private fun hasPermissions(): Boolean {
        // On API 31 and later both scan and connect permissions are required; older versions need
        // fine location instead.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            context.checkSelfPermission(android.Manifest.permission.BLUETOOTH_SCAN) ==
                android.content.pm.PackageManager.PERMISSION_GRANTED &&
            context.checkSelfPermission(android.Manifest.permission.BLUETOOTH_CONNECT) ==
                android.content.pm.PackageManager.PERMISSION_GRANTED
        } else {
            context.checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) ==
                android.content.pm.PackageManager.PERMISSION_GRANTED
        }
    }

    // ─── Length-prefixed framing ─────────────────────────────────────────

    private fun toLengthBytes(value: Int): ByteArray {
        // Big-endian: 300 becomes 00 00 01 2C, and `readLength` reverses it exactly.
        return byteArrayOf(
            ((value shr 24) and 0xFF).toByte(),
            ((value shr 16) and 0xFF).toByte(),
            ((value shr 8) and 0xFF).toByte(),
            (value and 0xFF).toByte(),
        )
    }

    private fun readLength(input: InputStream): Int? {
        val buf = ByteArray(4)
        val bytesRead = readNBytesHelper(input, buf, 4)
        if (bytesRead < 4) return null
        // Each byte is masked with 0xFF before shifting so that negative byte values are read as
        // unsigned.
        return ((buf[0].toInt() and 0xFF) shl 24) or
               ((buf[1].toInt() and 0xFF) shl 16) or
               ((buf[2].toInt() and 0xFF) shl 8) or
               (buf[3].toInt() and 0xFF)
    }

    /**
     * Loops because one `read` may return fewer bytes than asked for; an early end of stream
     * throws instead of returning a short buffer.
     */
    private fun readNBytes(input: InputStream, count: Int): ByteArray {
        val buf = ByteArray(count)
        var offset = 0
        while (offset < count) {
            val read = input.read(buf, offset, count - offset)
            if (read < 0) throw IOException("EOF")
            offset += read
        }
        return buf
    }

    /**
     * Returns how many bytes were filled, or -1 if the stream ended before the first byte, so
     * `readLength` can treat any count below 4 as a failure.
     */
    private fun readNBytesHelper(input: InputStream, buf: ByteArray, len: Int): Int {
        var offset = 0
        while (offset < len) {
            val read = input.read(buf, offset, len - offset)
            // A partial count is returned rather than an error, which keeps an early end of stream
            // from being mixed up with a thrown I/O error.
            if (read < 0) return if (offset == 0) -1 else offset
            offset += read
        }
        return offset
    }
}
