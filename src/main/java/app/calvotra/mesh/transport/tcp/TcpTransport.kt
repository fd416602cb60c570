/*
 * Carries length-prefixed byte messages between devices on one LAN over TCP and finds peers with
 * periodic UDP broadcasts. start launches an accepting server and two discovery loops, and a
 * discovery packet from an unconnected address starts an outgoing dial with retries. Every socket,
 * accepted or dialed, is wrapped in a SocketConnection with its own sender thread and receive
 * coroutine. It is first filed in connections under "ip:<address>" and moved to the peer's id once
 * its HELLO frame arrives. The shared maps tie these paths together: onConnectionClosed clears a
 * dead socket's entries so discovery can reconnect, and stop empties them all.
 */
package app.calvotra.mesh.transport.tcp

import android.util.Log
import java.io.InputStream
import java.io.OutputStream
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * TCP-транспорт для LAN-связи между устройствами в одной подсети.
 *
 * Архитектура:
 * - UDP-broadcast для peer discovery (каждые 5 сек)
 * - TCP для передачи сообщений с 4-байтовым префиксом длины
 */
class TcpTransport(
    private val port: Int = 54321,
    private val discoveryPort: Int = 54322,  // UDP discovery port
    private val discoveryAddress: String = "255.255.255.255",  // where discovery is sent
    private val peerDiscoveryPort: Int = discoveryPort,  // the peers' UDP discovery port
    private val peerPort: Int = port  // the peers' TCP port
) {
    companion object {
        private const val TAG = "TcpTransport"
        /**
         * Incoming frames whose header announces more than 1024 * 1024 = 1,048,576 bytes, or zero
         * or less, end the receive loop and close the connection.
         */
        private const val MAX_MESSAGE_SIZE = 1024 * 1024
        private const val HEADER_SIZE = 4
        /**
         * Datagrams not starting with this text are dropped unread.
         */
        private const val DISCOVERY_PREFIX = "CALVOTRA:"
        private const val DISCOVERY_INTERVAL_MS = 5000L
    }

    /**
     * Callbacks run on the transport's background threads (IO coroutines, a sender thread, or the
     * caller of stop or sendReliable), never on a thread chosen by the listener.
     */
    interface Listener {
        /**
         * ip is null when a HELLO arrives on a connection already keyed by a peer id.
         */
        fun onPeerConnected(peerId: String, peerName: String, ip: String? = null)
        fun onPeerDisconnected(peerId: String)
        /**
         * Called only for the first packet of a peerId since the last stop; later address changes
         * update discoveredPeers silently.
         */
        fun onPeerDiscovered(peerId: String, peerName: String, ip: String) // New peer found via UDP
        /**
         * peerId is the connection's current key, so frames arriving before the peer's HELLO
         * report "ip:<address>".
         */
        fun onMessageReceived(peerId: String, data: ByteArray)
    }

    var listener: Listener? = null
    /**
     * Holds every connection created since start, including ones displaced from connections by a
     * newer socket under the same key; only stop removes entries.
     */
    private val allConnections = ConcurrentHashMap.newKeySet<SocketConnection>()
    @Volatile private var running = false
    /**
     * Only advertised as the last discovery field; the flag read from peers is just logged.
     */
    @Volatile var dualBand = false

    /**
     * SupervisorJob keeps one failed coroutine from cancelling the others; stop cancels jobs one
     * by one rather than the scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private var serverSocket: ServerSocket? = null
    private var serverJob: Job? = null
    private var discoverySocket: DatagramSocket? = null
    private var discoverySendJob: Job? = null
    private var discoveryRecvJob: Job? = null

    // key -> SocketConnection (key = peerId после handshake, ip:xxx до)
    private val connections = ConcurrentHashMap<String, SocketConnection>()
    private val peerNames = ConcurrentHashMap<String, String>() // peerId -> peerName
    private val discoveredPeers = ConcurrentHashMap<String, String>() // peerId -> ip
    /**
     * Marks an address as connected or being dialed, so discovery and connectAsync do not start a
     * second dial to it.
     */
    private val connectedIps = ConcurrentHashMap<String, Boolean>() // ip -> already connected
    // peerId -> IP для возможности переподключения
    private val peerIdToIp = ConcurrentHashMap<String, String>()

    /**
     * A call while running is ignored; myId and myName are set before the server and discovery
     * start because both read them.
     */
    fun start(myId: String, myName: String, dualBand: Boolean = false) {
        if (running) return
        this.myId = myId
        this.myName = myName; this.dualBand = dualBand
        running = true

        // Start TCP server
        serverJob = scope.launch { runServer() }

        // Start UDP discovery
        startDiscovery()

        Log.i(TAG, "TCP transport started (port=$port, discovery=$discoveryPort, id=$myId, dualBand=$dualBand)")
    }

    /**
     * running goes false first so the loops exit and the errors from closing their sockets are not
     * logged. Closing each connection runs onConnectionClosed, which still finds peerNames filled
     * and so reports onPeerDisconnected for handshaken peers before the maps are cleared.
     */
    fun stop() {
        running = false
        serverJob?.cancel()
        discoverySendJob?.cancel()
        discoveryRecvJob?.cancel()
        try {
            serverSocket?.close()
        } catch (_: Exception) {}
        try {
            discoverySocket?.close()
        } catch (_: Exception) {}

        // onConnectionClosed removes entries during this loop; ConcurrentHashMap iterators
        // tolerate that.
        for (conn in connections.values) { conn.close() }
        connections.clear()
        // a second connection from the same address replaced the first under its "ip:" key before
        // the handshake renamed it: close those too, or the peer keeps seeing this device
        for (conn in allConnections) { conn.close() }
        allConnections.clear()
        peerNames.clear()
        discoveredPeers.clear()
        connectedIps.clear()
        peerIdToIp.clear()
        Log.i(TAG, "TCP transport stopped")
    }

    /** Подключиться к конкретному хосту */
    fun connect(host: String, port: Int = peerPort): Boolean {
        return try {
            val socket = Socket()
            socket.connect(InetSocketAddress(host, port), 5000)
            socket.tcpNoDelay = true
            socket.keepAlive = true
            val conn = SocketConnection(socket, scope, "ip:$host") { key -> onConnectionClosed(key) }
            allConnections += conn
            connections["ip:$host"] = conn
            // HELLO is written synchronously before receiving starts, so it leaves before anything
            // queued through send.
            sendHandshake("ip:$host")
            conn.startReceiving { data -> handleMessage(conn, data) }
            connectedIps[host] = true
            Log.i(TAG, "Connected: $host:$port")
            true
        } catch (e: Exception) {
            Log.e(TAG, "Connect error: $host:$port — ${e.message}")
            false
        }
    }

    /** Подключиться к адресу с повтором (до 5 попыток) */
    fun connectAsync(host: String, port: Int = peerPort) {
        if (connectedIps[host] == true) return
        connectedIps[host] = true

        scope.launch {
            var attempts = 0
            while (isActive && running) {
                attempts++
                try {
                    val socket = Socket()
                    socket.connect(InetSocketAddress(host, port), 3000)
                    // stop() may have run while this connect was under way
                    if (!running) { socket.close(); break }
                    socket.tcpNoDelay = true
                    socket.keepAlive = true
                    val key = "ip:$host"
                    val conn = SocketConnection(socket, scope, key) { k -> onConnectionClosed(k) }
                    allConnections += conn
                    connections[key] = conn
                    sendHandshake(key)
                    conn.startReceiving { data -> handleMessage(conn, data) }
                    Log.i(TAG, "Connected: $host:$port (attempt=$attempts)")
                    break
                } catch (e: Exception) {
                    Log.w(TAG, "Attempt $attempts failed: $host:$port — ${e.message}")
                    // Releasing the claim after the fifth failure lets a later discovery packet
                    // try again.
                    if (attempts >= 5) {
                        connectedIps.remove(host)
                        break
                    }
                    delay(2000L)
                }
            }
        }
    }

    /** Отправить данные пиру */
    fun send(peerId: String, data: ByteArray): Boolean {
        // Сначала ищем по peerId напрямую
        val direct = connections[peerId]
        // Enqueues without blocking. false means the queue held 1000 frames or the connection's
        // sender had stopped.
        if (direct != null) return direct.enqueue(data)
        // Если нет — пробуем все активные соединения
        if (connections.size == 1) return connections.values.first().enqueue(data)
        if (connections.isNotEmpty()) {
            // Бродкаст — отправляем на все активные соединения
            var sent = false
            for (conn in connections.values) {
                if (conn.enqueue(data)) sent = true
            }
            return sent
        }
        return false
    }

    /** Синхронная отправка напрямую в сокет; при ошибке соединение закрывается */
    fun sendReliable(peerId: String, data: ByteArray): Boolean {
        val conn = connections[peerId] ?: return false
        val ok = conn.send(data)
        if (!ok) {
            conn.close()
            connections.remove(peerId, conn)
        }
        return ok
    }

    /** Асинхронная отправка через очередь */
    fun sendAsync(peerId: String, data: ByteArray) { send(peerId, data) }

    /**
     * Keys include "ip:<address>" for connections whose HELLO has not arrived.
     */
    fun getConnectedPeers(): List<String> = connections.keys.toList()
    fun getPeerNames(): Map<String, String> = peerNames.toMap()
    /**
     * Maps peerId to (name, ip), using the id as the name when none is known.
     */
    fun getDiscoveredPeers(): Map<String, Pair<String, String>> =
        discoveredPeers.mapValues { (pid, ip) -> Pair(peerNames[pid] ?: pid, ip) }
    fun isConnected(peerId: String): Boolean = connections.containsKey(peerId)

    // --- UDP Discovery ---

    private fun startDiscovery() {
        try {
            discoverySocket = DatagramSocket(discoveryPort).apply {
                broadcast = true
            }
            discoverySocket?.reuseAddress = true
        } catch (e: Exception) {
            Log.e(TAG, "Discovery socket error: ${e.message}")
            return
        }

        // Periodic UDP broadcast
        discoverySendJob = scope.launch {
            // Sends once immediately, then every 5000 ms.
            while (isActive && running) {
                sendDiscoveryBroadcast()
                delay(DISCOVERY_INTERVAL_MS)
            }
        }

        // Listen for UDP broadcast messages
        discoveryRecvJob = scope.launch {
            // The buffer is reused; a datagram longer than 256 bytes is truncated to it. A fresh
            // DatagramPacket each pass restores the full receive length.
            val buf = ByteArray(256)
            while (isActive && running) {
                try {
                    val packet = DatagramPacket(buf, buf.size)
                    // Blocks until a datagram arrives; stop closes the socket, and the exception
                    // ends the loop because running is then false.
                    discoverySocket?.receive(packet)
                    handleDiscoveryPacket(packet)
                } catch (e: Exception) {
                    if (running) Log.w(TAG, "Discovery recv error: ${e.message}")
                }
            }
        }
    }

    /**
     * Set after the first unreachable-network error, so a device without network logs that error
     * once rather than every 5 s until a send succeeds.
     */
    @Volatile private var discoverySendUnreachable = false

    private fun sendDiscoveryBroadcast() {
        try {
            // Format is "CALVOTRA:<id>:<name>:<0|1>"; a ':' inside myId or myName shifts the
            // fields the receiver reads.
            val msg = "$DISCOVERY_PREFIX$myId:$myName:${if (dualBand) 1 else 0}".toByteArray()
            val broadcastAddr = InetAddress.getByName(discoveryAddress)
            val packet = DatagramPacket(msg, msg.size, broadcastAddr, peerDiscoveryPort)
            discoverySocket?.send(packet)
            if (discoverySendUnreachable) {
                discoverySendUnreachable = false
                Log.i(TAG, "Discovery send recovered — network reachable again")
            }
        } catch (e: Exception) {
            // Unreachable errors are recognised only by their message text.
            val isUnreachable = e.message?.contains("ENETUNREACH") == true
                || e.message?.contains("unreachable") == true
            if (isUnreachable) {
                if (!discoverySendUnreachable) {
                    discoverySendUnreachable = true
                    Log.w(TAG, "Discovery send error: ${e.message} (further suppressed)")
                }
            } else {
                Log.w(TAG, "Discovery send error: ${e.message}")
            }
        }
    }

    private fun handleDiscoveryPacket(packet: DatagramPacket) {
        val msg = String(packet.data, 0, packet.length).let {
            if (it.startsWith(DISCOVERY_PREFIX)) it else return
        }
        val senderIp = packet.address?.hostAddress ?: return
        // Format: "CALVOTRA:peerId:name:dualBand"
        val parts = msg.substring(DISCOVERY_PREFIX.length).split(":")
        if (parts.size < 2) return
        val peerId = parts[0]
        val peerName = parts[1]
        val isDualBand = parts.getOrElse(2) { "0" } == "1"

        // Broadcasts also reach this device's own socket; its own id drops them.
        if (peerId == myId) return

        val isNew = !discoveredPeers.containsKey(peerId)
        // The latest sender address overwrites the stored one.
        discoveredPeers[peerId] = senderIp
        peerNames[peerId] = peerName

        if (isNew) {
            Log.i(TAG, "Peer discovered via UDP: $peerName ($peerId) at $senderIp dualBand=$isDualBand")
            listener?.onPeerDiscovered(peerId, peerName, senderIp)
        }

        // Auto-connect to discovered peer
        val alreadyConnected = connections.containsKey(peerId)
        val ipAlreadyConnected = connectedIps[senderIp] == true
        // Dials only when neither the peer id has a connection nor the address is claimed. If both
        // devices hear each other first, each may dial, and the later HELLO takes the peer-id key.
        if (!alreadyConnected && !ipAlreadyConnected) {
            Log.i(TAG, "Auto-connecting to discovered peer: $senderIp")
            connectAsync(senderIp)
        }
    }

    // --- TCP Server ---

    private suspend fun runServer() {
        try {
            serverSocket = ServerSocket(port)
            while (running && coroutineContext.isActive) {
                val socket = serverSocket?.accept() ?: break
                // A setup failure closes only that socket and the accept loop continues.
                try {
                    socket.tcpNoDelay = true
                    socket.keepAlive = true
                    val ip = socket.inetAddress?.hostAddress ?: "unknown"
                    val key = "ip:$ip"
                    val conn = SocketConnection(socket, scope, key) { k -> onConnectionClosed(k) }
                    allConnections += conn
                    connections[key] = conn
                    sendHandshake(key)
                    conn.startReceiving { data -> handleMessage(conn, data) }
                    // Marks the caller's address so discovery does not dial it back.
                    connectedIps[ip] = true
                    Log.i(TAG, "New connection: $ip")
                } catch (e: Exception) {
                    Log.w(TAG, "Connection setup error: ${e.message}")
                    try { socket.close() } catch (_: Exception) {}
                }
            }
        } catch (e: Exception) {
            if (running) Log.e(TAG, "Server error: ${e.message}")
        }
    }

    // --- Handshake ---

    private fun sendHandshake(connKey: String) {
        val hello = "HELLO:$myId:$myName".toByteArray()
        val conn = connections[connKey] ?: return
        conn.send(hello)
    }

    // --- Message Handling ---

    private fun handleMessage(conn: SocketConnection, data: ByteArray) {
        // Runs on the connection's receive coroutine, so one connection's frames are handled in
        // arrival order.
        val connKey = conn.currentKey
        // Only the first five bytes are decoded for the test, so any frame whose bytes begin with
        // "HELLO" is taken as a handshake.
        val text = String(data, 0, minOf(data.size, 5))
        if (text.startsWith("HELLO")) {
            val fullText = String(data)
            // "HELLO:abc:Tab" gives id abc and name Tab; a name containing ':' is cut at its first
            // colon.
            val parts = fullText.split(":")
            if (parts.size >= 3) {
                val realPeerId = parts[1]
                val peerName2 = parts[2]

                // Переносим соединение под реальный peerId
                connections.remove(connKey, conn)
                conn.currentKey = realPeerId
                connections[realPeerId] = conn
                peerNames[realPeerId] = peerName2
                // IP извлекается из connKey (ip:xxx)
                val ip = connKey.removePrefix("ip:").takeIf { it != connKey }
                if (ip != null) peerIdToIp[realPeerId] = ip
                listener?.onPeerConnected(realPeerId, peerName2, ip)
            }
        } else {
            listener?.onMessageReceived(connKey, data)
        }
    }

    /**
     * Called from SocketConnection.close with that connection's current key, but it acts on
     * whatever connection now holds the key.
     */
    private fun onConnectionClosed(key: String) {
        val conn = connections[key] ?: return
        // another, live connection holds the key: only a replaced duplicate has closed
        if (!conn.isClosed) return
        connections.remove(key, conn)
        try {
            conn.close()
        } catch (_: Exception) {}

        // IP-ключ: просто чистим connectedIps, чтобы discovery мог переподключиться
        if (key.startsWith("ip:")) {
            val ip = key.removePrefix("ip:")
            connectedIps.remove(ip)
        } else {
            // peerId ключ (зарегистрирован после handshake) — уведомляем listener
            if (peerNames[key] != null) {
                listener?.onPeerDisconnected(key)
            }
            // Чистим IP для возможности переподключения
            peerIdToIp.remove(key)?.let { connectedIps.remove(it) }
        }
    }

    // --- SocketConnection: per-connection sender thread ---

    private class SocketConnection(
        private val socket: Socket,
        private val scope: CoroutineScope,
        @Volatile var currentKey: String,  // key изменится после handshake
        private val onClosed: (String) -> Unit
    ) {
        /**
         * Streams are fetched in the constructor, so building on a closed socket throws into the
         * calling setup code.
         */
        private var inputStream: InputStream? = socket.getInputStream()
        private var outputStream: OutputStream? = socket.getOutputStream()
        private var receiveJob: Job? = null
        /**
         * Makes a repeated close() return early.
         */
        @Volatile private var closed = false
        val isClosed: Boolean get() = closed

        /**
         * Bounded to 1000 frames; enqueue uses offer, which returns false when full instead of
         * blocking.
         */
        private val sendQueue = LinkedBlockingQueue<ByteArray>(1000)
        @Volatile private var senderRunning = false
        private var senderThread: Thread? = null

        init {
            startSender()
        }

        /**
         * Polling with a 100 ms timeout lets the thread see senderRunning or the socket change
         * even without an interrupt. Any write error ends the thread. The daemon flag keeps it
         * from holding the process alive.
         */
        private fun startSender() {
            senderRunning = true
            val t = Thread({
                while (senderRunning && !socket.isClosed) {
                    try {
                        val data = sendQueue.poll(100, TimeUnit.MILLISECONDS) ?: continue
                        val os = outputStream ?: break
                        if (socket.isClosed) break
                        // Big-endian length: a 300-byte payload gets the header 00 00 01 2C.
                        val header = byteArrayOf(
                            ((data.size shr 24) and 0xFF).toByte(),
                            ((data.size shr 16) and 0xFF).toByte(),
                            ((data.size shr 8) and 0xFF).toByte(),
                            (data.size and 0xFF).toByte()
                        )
                        // Locking the stream keeps a header and its body together against frames
                        // written by send().
                        synchronized(os) {
                            os.write(header)
                            os.write(data)
                            os.flush()
                        }
                    } catch (_: InterruptedException) { break }
                    catch (e: Exception) {
                        val msg = e.message ?: ""
                        if (senderRunning) {
                            if (msg.contains("Broken pipe") || msg.contains("Socket closed")) {
                                Log.d(TAG, "Sender ended: $msg")
                            } else {
                                Log.w(TAG, "Sender error: $msg")
                            }
                        }
                        break
                    }
                }
                // Every exit path closes the connection, so a failed write also stops receiving
                // and triggers the owner's callback.
                close()
            }, "TcpSender-${socket.remoteSocketAddress}")
            t.isDaemon = true
            t.start()
            senderThread = t
        }

        /** Асинхронная постановка в очередь — не блокирует вызывающий поток */
        fun enqueue(data: ByteArray): Boolean {
            if (!senderRunning || socket.isClosed) return false
            return sendQueue.offer(data)
        }

        /**
         * Call once after construction; end of stream, a read error or a bad length all reach
         * finally and close the connection.
         */
        fun startReceiving(onMessage: (ByteArray) -> Unit) {
            receiveJob = scope.launch {
                try {
                    val lenBuf = ByteArray(HEADER_SIZE)
                    while (isActive && !socket.isClosed) {
                        val stream = inputStream ?: break
                        if (!readFully(stream, lenBuf, HEADER_SIZE)) break

                        // Header bytes 00 10 00 00 give 1,048,576, which is accepted; 00 10 00 01
                        // gives one more and ends the loop.
                        val msgLen = ((lenBuf[0].toInt() and 0xFF) shl 24) or
                            ((lenBuf[1].toInt() and 0xFF) shl 16) or
                            ((lenBuf[2].toInt() and 0xFF) shl 8) or
                            (lenBuf[3].toInt() and 0xFF)
                        if (msgLen <= 0 || msgLen > MAX_MESSAGE_SIZE) break

                        val msgBuf = ByteArray(msgLen)
                        if (!readFully(stream, msgBuf, msgLen)) break
                        // The callback runs inline, so the next frame is not read until it
                        // returns.
                        onMessage(msgBuf)
                    }
                } catch (e: Exception) {
                    val msg = e.message ?: ""
                    if (msg.contains("Socket closed") || msg.contains("connection abort")
                        || msg.contains("No route to host")) {
                        Log.d(TAG, "Receive ended: $msg")
                    } else {
                        Log.w(TAG, "Receive ended: $msg")
                    }
                } finally { close() }
            }
        }

        /**
         * Blocks until the frame is flushed. On failure it returns false but leaves the connection
         * open; sendReliable is what closes it.
         */
        fun send(data: ByteArray): Boolean {
            if (outputStream == null) {
                Log.e(TAG, "Send error: outputStream is null (socket closed?)")
                return false
            }
            if (socket.isClosed) {
                Log.e(TAG, "Send error: socket is closed")
                return false
            }
            return try {
                val header = byteArrayOf(
                    ((data.size shr 24) and 0xFF).toByte(),
                    ((data.size shr 16) and 0xFF).toByte(),
                    ((data.size shr 8) and 0xFF).toByte(),
                    (data.size and 0xFF).toByte()
                )
                synchronized(outputStream!!) {
                    outputStream!!.write(header)
                    outputStream!!.write(data)
                    outputStream!!.flush()
                }
                true
            } catch (e: Exception) {
                Log.e(TAG, "Send error: ${e.javaClass.simpleName}: ${e.message}")
                false
            }
        }

        /**
         * Queued frames are discarded. The interrupt breaks the sender's poll, and closing the
         * socket unblocks a pending read. The callback comes last, so onConnectionClosed sees
         * isClosed already true.
         */
        fun close() {
            if (closed) return
            closed = true
            senderRunning = false
            sendQueue.clear()
            senderThread?.interrupt()
            receiveJob?.cancel()
            try { socket.close() } catch (_: Exception) {}
            onClosed(currentKey)
        }

        /**
         * InputStream.read may return fewer bytes than asked, so it loops until len bytes arrive;
         * -1 (end of stream) gives false. No socket timeout is set, so it can wait indefinitely.
         */
        private fun readFully(stream: InputStream, buf: ByteArray, len: Int): Boolean {
            var offset = 0
            while (offset < len) {
                val read = stream.read(buf, offset, len - offset)
                if (read < 0) return false
                offset += read
            }
            return true
        }
    }

    /**
     * Set by start and read by the discovery and handshake code on other threads; empty until
     * start, and a change while running affects later broadcasts and HELLOs.
     */
    @Volatile
    public var myId: String = ""
    @Volatile
    public var myName: String = ""
}
