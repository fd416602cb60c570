/*
 * Relays encrypted mesh messages through an HTTP server while the device has internet. start()
 * registers this device, fetches the peer list and launches a poll thread. A separate sender
 * thread drains a priority queue that sendToPeer and sendToAllPeers fill. The poll loop decrypts
 * each incoming payload, hands it to onMessageReceived and, on timers, re-registers, refreshes
 * peers and asks for a web sync. refreshPeersList rebuilds the peer state in internetPeers and
 * peerLastSeenAt, and stop() clears it. The running flag gates both threads and every peer query.
 */
package app.calvotra.mesh.transport

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Base64
import android.util.Log

import app.calvotra.mesh.crypto.CryptoManager
import app.calvotra.mesh.crypto.SecretManager
import app.calvotra.mesh.proto.MeshMessage
import app.calvotra.mesh.proto.MessageType
import app.calvotra.mesh.util.TrafficPrioritizer

import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONObject

/** URL-encode a string as UTF-8 form data. */
internal fun String.urlEncode(): String = URLEncoder.encode(this, "UTF-8")

class InternetTransportManager(
    private val context: Context,
    private val cryptoManager: CryptoManager
) {
    companion object {
        private const val TAG = "Calvotra/Internet"
        private const val SERVER_BASE = "https://mesh-relay.example"

        /**
         * All endpoints share one script and pick the operation with the action parameter. Poll
         * and peers add routing_id to the URL; the other calls send it in the body.
         */
        private val ENDPOINT_REGISTER = "$SERVER_BASE/api.php?action=register"
        private val ENDPOINT_PEERS    = "$SERVER_BASE/api.php?action=peers"
        private val ENDPOINT_RELAY    = "$SERVER_BASE/api.php?action=send"
        private val ENDPOINT_POLL     = "$SERVER_BASE/api.php?action=poll"
        private val ENDPOINT_BLOCK    = "$SERVER_BASE/api.php?action=block"
        private val ENDPOINT_UNREGISTER = "$SERVER_BASE/api.php?action=unregister"

        private const val POLL_TIMEOUT_MS  = 10_000
        /**
         * How long after the last positive connectivity check hasInternetStable still reports
         * internet, so a short drop does not hide every peer at once.
         */
        private const val INTERNET_GRACE_MS = 20_000L
        /**
         * A peer missing from later refreshes is kept for 150,000 ms (2 min 30 s) after it was
         * last listed.
         */
        private const val PEER_GRACE_MS     = 2 * 60_000L + 30_000L
        /**
         * Minimum gaps, checked after each successful poll. Because polls run back to back, these
         * set the real cadence: for example, registration repeats at most about every 55 s.
         */
        private const val PEERS_REFRESH_MIN_MS = 30_000L
        private const val REGISTER_MIN_MS  = 55_000L
        private const val WEB_SYNC_MIN_MS  = 100_000L
    }

    // Sent with every request as versionName(code). On API 28+ longVersionCode is narrowed to Int,
    // and the fixed fallback is used if the package lookup throws.
    private val APP_VERSION_STR: String by lazy {
        try {
            val pi = context.packageManager.getPackageInfo(context.packageName, 0)
            @Suppress("DEPRECATION")
            val code = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) pi.longVersionCode.toInt() else pi.versionCode
            "${pi.versionName}($code)"
        } catch (_: Exception) { "3.0.0(500)" }
    }

    // None of these callbacks runs on the main thread. onMessageReceived and onWebSyncNeeded run
    // on the poll thread, and the two peer callbacks run on the short-lived refresh thread.
    var onMessageReceived: ((MeshMessage) -> Unit)? = null
    var onNewPeersDiscovered: ((List<String>) -> Unit)? = null
    var onPeersRefreshed: (() -> Unit)? = null
    var onWebSyncNeeded: (() -> Unit)? = null

    // The poll loop keeps running only while this points at its own thread, so stop() setting it
    // to null ends the loop even if the interrupt arrives outside a sleep.
    @Volatile private var pollThread: Thread? = null
    private var pollJob: Job? = null
    private val running = AtomicBoolean(false)
    val isRunning get() = running.get()

    private val relayEnabled = AtomicBoolean(false)

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    // Tiebreaker for equal priorities, so items of the same prio leave the queue in the order they
    // were queued.
    private val relaySeq = AtomicLong(0)

    // A lower prio value leaves first. 64 is only the initial capacity; enqueueRelay enforces the
    // 500-item cap.
    private val sendQueue = PriorityBlockingQueue<RelayOutbound>(64,
        compareBy<RelayOutbound> { it.prio }.thenBy { it.seq }
    )
    private var senderThread: Thread? = null
    /** The send queue's live counters (the traffic manager screen shows them). */
    private val monitor = TrafficPrioritizer.Monitor
    /** Chat messages and files gone out over the relay whose CHAT_ACK has not come yet. */
    private val awaitingAck = ConcurrentHashMap.newKeySet<String>()

    // Used as a concurrent set of reachable routing ids; every value is true.
    private val internetPeers = ConcurrentHashMap<String, Boolean>()
    // The time each routing id last appeared in a peer list response. internetPeers is rebuilt
    // from these keys.
    private val peerLastSeenAt = ConcurrentHashMap<String, Long>()

    // Replaced as a whole only when a registration response carries registered_sids. It keeps its
    // old value if that field is absent or registration fails.
    @Volatile var registeredSids: Set<String> = emptySet()
        private set

    @Volatile private var lastPeersRefreshAt = 0L
    @Volatile private var lastRegisterAt = 0L
    @Volatile private var lastWebSyncAt = 0L
    // Zero means no rate limit is in effect. Otherwise it holds the last wait returned to the poll
    // loop, which the next rate_limited answer doubles.
    @Volatile private var rateLimitBackoffMs = 0L
    // stop() resets this to 0, so after a restart hasInternetStable gives no grace period until a
    // check succeeds.
    @Volatile private var lastInternetOkAt = 0L

    enum class NetworkType { NONE, MESH, INTERNET, MOBILE }

    // Returns on the first network that matches, in the order the system lists them. Cellular with
    // internet gives MOBILE. Validated ethernet, or Wi-Fi with internet (validation not required),
    // gives INTERNET. Wi-Fi without internet only sets MESH, which is returned if no other network
    // qualifies. For example, a peer-only Wi-Fi plus mobile data yields MOBILE.
    fun getNetworkType(): NetworkType {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return NetworkType.NONE

        var hasWifiMesh = false

        for (network in cm.allNetworks) {
            val caps = cm.getNetworkCapabilities(network) ?: continue
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) &&
                caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                return NetworkType.MOBILE
            }
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) &&
                caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                return NetworkType.INTERNET
            }
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                if (caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                    return NetworkType.INTERNET
                }
                hasWifiMesh = true
            }
        }

        return if (hasWifiMesh) NetworkType.MESH else NetworkType.NONE
    }

    fun hasInternet(): Boolean {
        val type = getNetworkType()
        return type == NetworkType.INTERNET || type == NetworkType.MOBILE
    }

    fun setRelayEnabled(enabled: Boolean) {
        relayEnabled.set(enabled)
        Log.i(TAG, "Relay enabled: $enabled")
    }

    fun isRelayEnabled(): Boolean = relayEnabled.get()

    fun start() {
        if (running.get()) {
            Log.d(TAG, "Internet transport already running — start() ignored")
            return
        }
        // Without internet, start() returns and leaves running false, so a later call can try
        // again.
        if (!hasInternet()) {
            Log.w(TAG, "Internet not available — start() aborted")
            return
        }
        running.set(true)
        Log.i(TAG, "Internet transport start")
        // The three timers start at now, so the poll loop's housekeeping first fires one interval
        // later. The launch below already registers and refreshes once.
        val now = System.currentTimeMillis()
        lastPeersRefreshAt = now
        lastRegisterAt     = now
        lastWebSyncAt      = now
        rateLimitBackoffMs = 0L
        startSenderThread()
        // Runs in order on the IO scope: registration is awaited, then refreshPeersList starts its
        // own thread, then the poll thread starts without waiting for that refresh.
        scope.launch {
            registerOnServer()
            refreshPeersList()
            startPollLoop()
        }
    }

    fun stop() {
        // getAndSet lets only the first caller tear down. Later calls, or a call before start,
        // return at once.
        if (!running.getAndSet(false)) return
        Log.i(TAG, "Internet transport stop")
        pollThread?.interrupt(); pollThread = null
        senderThread?.interrupt(); senderThread = null
        // Each item still queued is counted as dropped and taken off the per-priority queued
        // gauge, so the monitor stays balanced after clear().
        sendQueue.forEach { monitor.queuedByPriority.add(it.prio, -1); monitor.dropped.incrementAndGet() }
        sendQueue.clear()
        // Unregistration runs on the scope in the background and still runs after running is
        // false; its outcome is ignored.
        scope.launch { unregisterFromServer() }
        internetPeers.clear()
        peerLastSeenAt.clear()
        lastInternetOkAt = 0L
    }

    // ── Server registration ───────────────────────────────────────────────

    private suspend fun registerOnServer() {
        try {
            val publicKey = cryptoManager.publicKey
            val routingId = cryptoManager.routingId

            // Get our user name for server (UI prefs)
            val menuPrefs = app.calvotra.mesh.data.prefs.MenuRepository(context)
            // A missing display name is sent as an empty string, as is a missing ANDROID_ID below.
            val displayName = menuPrefs.getDisplayNameSync() ?: ""

            val systemId = cryptoManager.systemId
            val androidId = android.provider.Settings.Secure.getString(context.contentResolver, android.provider.Settings.Secure.ANDROID_ID) ?: ""

            val pubKeyB64 = Base64.encodeToString(publicKey, Base64.NO_WRAP)
            val params = "routing_id=${routingId.urlEncode()}&system_id=${systemId.urlEncode()}&android_id=${androidId.urlEncode()}&public_key=${pubKeyB64.urlEncode()}&display_name=${displayName.urlEncode()}"
            val response = httpPost("$ENDPOINT_REGISTER", params)

            Log.d(TAG, "Server registration: routingId=$routingId name=$displayName response=${response.take(200)}")

            // An empty response means the request failed inside httpPost. A body that is not JSON
            // throws into the catch and leaves registeredSids unchanged.
            if (response.isNotEmpty()) {
                val json = JSONObject(response)
                val sidArray = json.optJSONArray("registered_sids")
                if (sidArray != null) {
                    val sids = mutableSetOf<String>()
                    for (i in 0 until sidArray.length()) {
                        sids.add(sidArray.getString(i))
                    }
                    registeredSids = sids
                    Log.d(TAG, "Registered SIDs from server: ${sids.size}")
                }
            }
        } catch (e: Exception) {
            // Registration errors are ignored
        }
    }

    private suspend fun unregisterFromServer() {
        try {
            val params = "routing_id=${cryptoManager.routingId.urlEncode()}"
            httpPost("$ENDPOINT_UNREGISTER", params)
            Log.i(TAG, "Server unregistered")
        } catch (_: Exception) {}
    }

    // Posts the whole block list as one JSON request on the scope. A failure is only logged and is
    // not retried.
    fun sendBlockList(blockedRoutingIds: List<String>) {
        scope.launch {
            try {
                val myRoutingId = cryptoManager.routingId
                val json = JSONObject().apply {
                    put("routing_id", myRoutingId)
                    put("blocked_ids", JSONArray(blockedRoutingIds))
                }
                val response = httpPostJson(ENDPOINT_BLOCK, json.toString())
                Log.i(TAG, "Block list sent: ${blockedRoutingIds.size} blocked, response=${response.take(100)}")
            } catch (e: Exception) {
                Log.w(TAG, "Failed to send block list: ${e.message}")
            }
        }
    }

    // Requires both the running flag and recent connectivity. Otherwise callers see no peers, even
    // though internetPeers keeps its contents.
    fun getInternetPeerRoutingIds(): List<String> =
        if (running.get() && hasInternetStable()) internetPeers.keys.toList() else emptyList()

    // ── Peer list refresh ─────────────────────────────────────────────────

    private fun refreshPeersList() {
        // Runs on a new plain thread, so a call from the poll thread returns at once. Any
        // exception, including bad JSON, silently ends this refresh.
        Thread {
            try {
                val myRoutingId = cryptoManager.routingId
                val response = httpPost("$ENDPOINT_PEERS&routing_id=${URLEncoder.encode(myRoutingId, "UTF-8")}", "")
                if (response.isEmpty()) return@Thread
                val json = JSONObject(response)
                val peers = json.optJSONArray("peers") ?: org.json.JSONArray()

                val newPeers = mutableMapOf<String, Boolean>()
                for (i in 0 until peers.length()) {
                    val obj = peers.getJSONObject(i)
                    val rId = obj.optString("routing_id")
                    // Skips this device's own routing id and entries without a routing_id.
                    if (rId.isNotEmpty() && rId != myRoutingId) newPeers[rId] = true
                }

                val currentKeys = internetPeers.keys.toSet()
                // New means absent from the previous peer set. This includes a peer that aged out
                // earlier and has come back.
                val discoveredNew = newPeers.keys.filter { it !in currentKeys }

                val now = System.currentTimeMillis()
                for (key in newPeers.keys) peerLastSeenAt[key] = now
                // Drops entries not listed for more than PEER_GRACE_MS. A peer last listed at t=0
                // survives refreshes up to t=150 s and is removed by the first refresh after that.
                peerLastSeenAt.entries.removeIf { (now - it.value) > PEER_GRACE_MS }

                // Cleared and then refilled, so a concurrent reader can briefly see an empty or
                // partial set.
                internetPeers.clear()
                for (key in peerLastSeenAt.keys) internetPeers[key] = true

                if (discoveredNew.isNotEmpty()) {
                    Log.i(TAG, "Peer list refreshed: ${newPeers.size} peers (${discoveredNew.size} new)")
                    onNewPeersDiscovered?.invoke(discoveredNew)
                }
                // Fires after every successfully parsed refresh, even when nothing changed.
                onPeersRefreshed?.invoke()
            } catch (_: Exception) {}
        }.start()
    }

    fun refreshPeersListNow() = refreshPeersList()

    // ── Poll loop ─────────────────────────────────────────────────────────

    private fun startPollLoop() {
        // Polls back to back. The only waits are the backoff that pollMessages returns and a 3 s
        // pause after an exception; an interrupt during that pause ends the loop.
        Thread {
            while (isRunning && pollThread === Thread.currentThread()) {
                try {
                    val backoff = pollMessages()
                    if (backoff > 0L) Thread.sleep(backoff)
                } catch (_: Exception) {
                    try { Thread.sleep(3_000L) } catch (_: InterruptedException) { break }
                }
            }
        }.also { it.isDaemon = true; pollThread = it; it.start() }
    }

    // Returns how long the caller should sleep: 1 s after an empty or failed response, a growing
    // backoff when rate limited, and 0 after a processed batch.
    private fun pollMessages(): Long {
        val routingId = cryptoManager.routingId
        val response = httpPost("$ENDPOINT_POLL&routing_id=${URLEncoder.encode(routingId, "UTF-8")}", "")

        if (response.isEmpty()) return 1_000L

        // Matches both a server body containing rate_limited and the body httpPost returns for
        // HTTP 429. The backoff starts at 5 s and doubles on each consecutive hit up to 30 s: 5,
        // 10, 20, 30, 30.
        if (response.contains("rate_limited")) {
            rateLimitBackoffMs = if (rateLimitBackoffMs == 0L) 5_000L
                else (rateLimitBackoffMs * 2).coerceAtMost(30_000L)
            Log.w(TAG, "Relay rate_limited — backoff ${rateLimitBackoffMs}ms")
            return rateLimitBackoffMs
        }

        rateLimitBackoffMs = 0L

        // A body that is not JSON throws here. The poll loop turns that into a 3 s pause, and the
        // housekeeping below is skipped for that round.
        val json = JSONObject(response)
        val messages = json.optJSONArray("messages") ?: JSONArray()
        for (i in 0 until messages.length()) {
            // Each message fails on its own, so one bad entry does not lose the rest of the batch.
            try {
                val obj = messages.getJSONObject(i)
                val isEnc = obj.optInt("relay_enc", 0) == 1
                if (!isEnc) { Log.w(TAG, "Relay payload not encrypted — message dropped"); continue }
                val msgBytes = Base64.decode(obj.optString("msg_data"), Base64.NO_WRAP)
                val decrypted = cryptoManager.decryptRelayPayload(msgBytes)
                if (decrypted == null) { Log.w(TAG, "Relay payload decryption failed — message dropped"); continue }
                val msg = MeshMessage.parseFrom(decrypted)
                onMessageReceived?.invoke(msg)
            } catch (e: Exception) {
                Log.w(TAG, "Poll message parse error: ${e.message}")
            }
        }

        // Housekeeping runs only after a successful poll. Each timestamp is reset before its
        // action, so an action that fails still waits a full interval before it runs again.
        val now = System.currentTimeMillis()
        if ((now - lastPeersRefreshAt) >= PEERS_REFRESH_MIN_MS) { lastPeersRefreshAt = now; refreshPeersList() }
        if ((now - lastRegisterAt)     >= REGISTER_MIN_MS)      { lastRegisterAt = now; scope.launch { registerOnServer() } }
        if ((now - lastWebSyncAt)      >= WEB_SYNC_MIN_MS)      { lastWebSyncAt = now; onWebSyncNeeded?.invoke() }

        return 0L
    }

    // ── Send ──────────────────────────────────────────────────────────────

    fun sendToPeer(recipientId: String, msg: MeshMessage): Boolean {
        // recipientId is either a routing id with the R- prefix or a system id, which
        // computeRoutingId converts. Returns true once the message is queued. Returns false if
        // encryption throws or the queue refuses the item. Delivery happens later on the sender
        // thread.
        val data = msg.toByteArray()
        val senderRoutingId = cryptoManager.routingId
        val recipientRoutingId = if (recipientId.startsWith("R-")) recipientId
            else cryptoManager.computeRoutingId(recipientId)
        return try {
            val encPayload = cryptoManager.encryptRelayPayload(data)
            val prio = TrafficPrioritizer.priorityOf(msg.type).level
            enqueueRelay(RelayOutbound(
                routingId = recipientRoutingId,
                senderRoutingId = senderRoutingId,
                encryptedData = encPayload,
                prio = prio,
                seq = relaySeq.getAndIncrement(),
                msgCat = relayCategory(msg.type),
                // a file's chunks ("<message id>_<chunk>") are acknowledged once, by the file's message id
                ackId = msg.msgId.substringBefore('_').takeIf { msg.type == MessageType.CHAT_MESSAGE || msg.type == MessageType.MSG_FILE }
            ))
        } catch (_: Exception) { false }
    }

    // Chooses the category from the enum name's prefix. A CALL_ type gives call; CHAT_, MSG_ and
    // GROUP_ types give chat; anything else gives proto.
    private fun relayCategory(type: MessageType): String = when {
        type.name.startsWith("CALL_")  -> "call"
        type.name.startsWith("CHAT_")  -> "chat"
        type.name.startsWith("MSG_")   -> "chat"
        type.name.startsWith("GROUP_") -> "chat"
        else                           -> "proto"
    }

    // Caps the queue at 500 items. When it is full, monitor.dropped counts once, for either the
    // evicted item or the refused new one. Example: a full queue holding prio 4 items takes an
    // incoming prio 1 item by evicting the prio 4 item with the highest seq, but refuses an
    // incoming prio 4 item.
    private fun enqueueRelay(item: RelayOutbound): Boolean {
        if (sendQueue.size >= 500) {
            monitor.lastCongestion = System.currentTimeMillis()
            monitor.dropped.incrementAndGet()
            // Queue full: evict the newest low-priority item only if the new one outranks it
            val evict = sendQueue.filter { it.prio >= 3 }.maxByOrNull { it.seq }
            if (evict != null && item.prio < evict.prio) {
                sendQueue.remove(evict)
                monitor.queuedByPriority.add(evict.prio, -1)
            } else {
                Log.w(TAG, "Relay send queue full — message to ${item.routingId} not queued")
                return false
            }
        }
        sendQueue.offer(item)
        monitor.queuedByPriority.add(item.prio, 1)
        return true
    }

    // Encrypts once and queues the same payload for every known peer except the excluded one. No
    // ackId is set, so broadcasts never reach the acknowledgement count. An exception from
    // encryption reaches the caller, while refusals for single peers are ignored.
    fun sendToAllPeers(msg: MeshMessage, excludeRoutingId: String? = null) {
        val peers = internetPeers.keys.toSet() - setOfNotNull(excludeRoutingId)
        if (peers.isEmpty()) return
        val senderRoutingId = cryptoManager.routingId
        val rawData = msg.toByteArray()
        val encPayload = cryptoManager.encryptRelayPayload(rawData)
        val prio = TrafficPrioritizer.priorityOf(msg.type).level
        val cat  = relayCategory(msg.type)
        for (peerId in peers) {
            try {
                enqueueRelay(RelayOutbound(
                    routingId = peerId,
                    senderRoutingId = senderRoutingId,
                    encryptedData = encPayload,
                    prio = prio,
                    seq = relaySeq.getAndIncrement(),
                    msgCat = cat
                ))
            } catch (_: Exception) {}
        }
        Log.i(TAG, "Relay broadcast: ${peers.size} peers, type=${msg.type.name}")
    }

    private fun startSenderThread() {
        // The 1 s poll timeout makes the loop re-check running about once a second. The queued
        // gauge drops as soon as an item is taken, and a failed send is not requeued. An empty
        // response, from a network error, counts as neither sent nor dropped.
        senderThread = Thread {
            while (running.get()) {
                try {
                    val item = sendQueue.poll(1, TimeUnit.SECONDS) ?: continue
                    monitor.queuedByPriority.add(item.prio, -1)
                    val params = org.json.JSONObject().apply {
                        put("recipient_id",  item.routingId)
                        put("sender_id",     item.senderRoutingId)
                        put("msg_data",      Base64.encodeToString(item.encryptedData, Base64.NO_WRAP))
                        put("relay_enc",     1)
                        put("msg_cat",       item.msgCat)
                    }.toString()
                    val response = httpPostJson(ENDPOINT_RELAY, params)
                    if (response.isNotEmpty()) {
                        val json   = org.json.JSONObject(response)
                        val status = json.optString("status")
                        if (status != "ok") Log.w(TAG, "Relay send error: ${json.optString("error", "unknown")}")
                        if (status == "ok") monitor.sentByPriority.add(item.prio, 1) else monitor.dropped.incrementAndGet()
                        // Only chat and file sends that the server accepted are tracked for
                        // acked().
                        if (status == "ok" && item.ackId != null) awaitingAck.add(item.ackId)
                    }
                } catch (_: InterruptedException) { break }
                catch (_: Exception) {}
            }
        }.also { it.isDaemon = true; it.name = "Calvotra-Relay-Sender"; it.start() }
    }

    /** A CHAT_ACK for [msgId] arrived: counted as acknowledged when that message went out over the relay. */
    fun acked(msgId: String) { if (awaitingAck.remove(msgId)) monitor.acked.incrementAndGet() }

    // Each positive check refreshes lastInternetOkAt. After a drop it keeps answering true for
    // under 20 s: if the last success was at t=100 s, it reports true until just before t=120 s.
    private fun hasInternetStable(): Boolean {
        return if (hasInternet()) { lastInternetOkAt = System.currentTimeMillis(); true }
        else (System.currentTimeMillis() - lastInternetOkAt) < INTERNET_GRACE_MS
    }

    fun hasPeerWithRoutingId(routingId: String): Boolean {
        return running.get() && hasInternetStable() && internetPeers.containsKey(routingId)
    }

    fun hasPeerWithSystemId(systemId: String): Boolean {
        if (!running.get() || !hasInternetStable()) return false
        // Converts the system id with the same computeRoutingId used when sending, then looks it
        // up among internet peers.
        val routingId = cryptoManager.computeRoutingId(systemId)
        return internetPeers.containsKey(routingId)
    }

    fun getActivePeerCount(): Int = if (running.get() && hasInternetStable()) internetPeers.size else 0

    // ── HTTP helpers ──────────────────────────────────────────────────────

    private fun httpPost(endpoint: String, params: String): String {
        // Returns the response body on 2xx and the error body otherwise. It returns an empty
        // string on any exception or missing stream, and a fixed rate_limited JSON on 429 so
        // pollMessages can detect it. Every request carries the app key and version headers.
        return try {
            val conn = (URL(endpoint).openConnection() as HttpURLConnection).apply {
                requestMethod = "POST"
                connectTimeout = 15_000
                readTimeout    = 15_000
                setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                setRequestProperty("X-Calvotra-Key",     SecretManager.APP_API_KEY)
                setRequestProperty("X-Calvotra-Version", APP_VERSION_STR)
                doOutput = true
            }
            conn.outputStream.use { it.write(params.toByteArray()) }
            // responseCode is read here first, and this read is what makes the request complete.
            if (conn.responseCode == 429) return """{"error":"rate_limited"}"""
            val input = if (conn.responseCode in 200..299) conn.inputStream else conn.errorStream
            input?.use { it.readBytes().toString(Charsets.UTF_8) } ?: ""
        } catch (_: Exception) { "" }
    }

    private fun httpPostJson(endpoint: String, jsonBody: String): String {
        // Same contract as httpPost, but with a UTF-8 JSON body and a 30 s read timeout, used by
        // the relay send and the block list.
        return try {
            val conn = (URL(endpoint).openConnection() as HttpURLConnection).apply {
                requestMethod = "POST"
                connectTimeout = 15_000
                readTimeout    = 30_000
                setRequestProperty("Content-Type",    "application/json")
                setRequestProperty("X-Calvotra-Key",     SecretManager.APP_API_KEY)
                setRequestProperty("X-Calvotra-Version", APP_VERSION_STR)
                doOutput = true
            }
            conn.outputStream.use { it.write(jsonBody.toByteArray(Charsets.UTF_8)) }
            if (conn.responseCode == 429) return """{"error":"rate_limited"}"""
            val input = if (conn.responseCode in 200..299) conn.inputStream else conn.errorStream
            input?.use { it.readBytes().toString(Charsets.UTF_8) } ?: ""
        } catch (_: Exception) { "" }
    }


    // Data class equality compares encryptedData by reference. The unique seq keeps every instance
    // distinct anyway, so sendQueue.remove(evict) removes exactly that item.
    private data class RelayOutbound(
        val routingId: String,
        val senderRoutingId: String,
        val encryptedData: ByteArray,
        val prio: Int,
        val seq: Long,
        val msgCat: String,
        val ackId: String? = null
    )
}
