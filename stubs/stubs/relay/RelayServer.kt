// Stand-in for the mesh relay server (https://mesh-relay.example/api.php) that the app's
// InternetTransportManager calls: a local replacement for tests that does the relay's work for real.
// Devices register, list their peers, send messages that wait until the recipient polls, keep block
// lists and unregister; every request must carry the API key (X-Calvotra-Key) it was started with.
// Started by the host side (tests' set-up, start command), never by app code:
//     val port = RelayServer(SecretManager.APP_API_KEY).start()
//     HostNames.map("mesh-relay.example", "http://127.0.0.1:$port")
package stubs.relay

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.util.Base64
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class RelayServer(
    private val apiKey: String,
    /** How long a poll waits for a message before answering with none (the client reads for 15 s). */
    private val pollHoldMs: Long = 10_000,
    /** Polls one routing id may make per minute; more get 429 (the client then backs off 5 s, doubling up to 30 s). */
    private val pollsPerMinute: Int = 120,
) {
    private class Device(val systemId: String, val publicKey: String, val displayName: String, var lastSeen: Long)
    private class Message(val senderId: String, val data: String, val relayEnc: Int)
    private class Reply(val code: Int, val body: JSONObject)

    private val lock = ReentrantLock()
    private val changed = lock.newCondition()
    private val devices = HashMap<String, Device>()               // by routing id
    private val queues = HashMap<String, ArrayDeque<Message>>()   // by recipient routing id
    private val blocked = HashMap<String, Set<String>>()          // routing id -> senders it blocked
    private val pollTimes = HashMap<String, ArrayDeque<Long>>()
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null
    private var stopped = false

    /** Starts listening on 127.0.0.1 ([port] 0: any free port) and returns the bound port. */
    fun start(port: Int = 0): Int = lock.withLock {
        check(server == null && !stopped) { "relay already started or stopped" }
        val http = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
        val pool = Executors.newCachedThreadPool { r -> Thread(r, "relay-server").apply { isDaemon = true } }
        http.createContext("/") { handle(it) }
        http.executor = pool
        http.start()
        server = http
        executor = pool
        http.address.port
    }

    fun stop() {
        val (http, pool) = lock.withLock {
            stopped = true
            changed.signalAll()   // releases held polls
            server to executor
        }
        http?.stop(0)
        pool?.shutdownNow()
    }

    private fun handle(ex: HttpExchange) {
        val body = ex.requestBody.use { it.readBytes().toString(Charsets.UTF_8) }
        val reply = try {
            when {
                ex.requestURI.path != "/api.php" -> error(404, "not_found")
                ex.requestMethod != "POST" -> error(405, "method_not_allowed")
                !keyMatches(ex.requestHeaders.getFirst("X-Calvotra-Key")) -> error(403, "invalid_api_key")
                else -> {
                    val p = params(ex.requestURI.rawQuery, ex.requestHeaders.getFirst("Content-Type"), body)
                    when (p.optString("action")) {
                        "register" -> register(p)
                        "peers" -> peers(p)
                        "send" -> send(p)
                        "poll" -> poll(p)
                        "block" -> block(p)
                        "unregister" -> unregister(p)
                        else -> error(400, "unknown_action")
                    }
                }
            }
        } catch (e: Exception) {
            if (e !is JSONException && e !is IllegalArgumentException) throw e   // bad JSON, bad %-escapes
            error(400, "bad_request")
        }
        val bytes = reply.body.toString().toByteArray(Charsets.UTF_8)
        ex.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(reply.code, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun keyMatches(key: String?) =
        key != null && MessageDigest.isEqual(key.toByteArray(), apiKey.toByteArray())

    /** Query string and body in one object: the client sends form bodies, JSON bodies and ids in the query. */
    private fun params(rawQuery: String?, contentType: String?, body: String): JSONObject {
        val p = if (contentType?.startsWith("application/json") == true) JSONObject(body) else form(body, JSONObject())
        return form(rawQuery ?: "", p)
    }

    private fun form(s: String, into: JSONObject): JSONObject {
        for (pair in s.split('&')) {
            if (pair.isEmpty()) continue
            into.put(decode(pair.substringBefore('=')), decode(pair.substringAfter('=', "")))
        }
        return into
    }

    private fun decode(s: String) = URLDecoder.decode(s, Charsets.UTF_8)

    private fun register(p: JSONObject): Reply {
        val id = p.optString("routing_id")
        val systemId = p.optString("system_id")
        val publicKey = p.optString("public_key")
        if (id.isEmpty() || systemId.isEmpty() || publicKey.isEmpty()) return error(400, "missing_fields")
        lock.withLock {
            devices[id] = Device(systemId, publicKey, p.optString("display_name"), now())
            return ok("registered_sids" to JSONArray(devices.values.map { it.systemId }.distinct()))
        }
    }

    /** Registered devices seen within [PEER_TTL_MS], less the asking one. */
    private fun peers(p: JSONObject): Reply {
        val id = p.optString("routing_id")
        if (id.isEmpty()) return error(400, "missing_fields")
        lock.withLock {
            touch(id)
            val since = now() - PEER_TTL_MS
            val peers = JSONArray()
            for ((rid, d) in devices.toSortedMap()) {
                if (rid == id || d.lastSeen < since) continue
                peers.put(JSONObject().put("routing_id", rid).put("public_key", d.publicKey)
                    .put("display_name", d.displayName).put("last_seen", d.lastSeen))
            }
            return ok("peers" to peers)
        }
    }

    private fun send(p: JSONObject): Reply {
        val to = p.optString("recipient_id")
        val from = p.optString("sender_id")
        val data = p.optString("msg_data")
        if (to.isEmpty() || from.isEmpty() || data.isEmpty()) return error(400, "missing_fields")
        // Only base64 goes into a poll reply: the client takes any reply containing "rate_limited" for a 429.
        try { Base64.getDecoder().decode(data) } catch (_: IllegalArgumentException) { return error(400, "bad_msg_data") }
        lock.withLock {
            if (to !in devices) return error(404, "unknown_recipient")
            touch(from)
            if (from in blocked[to].orEmpty()) return ok()   // dropped; the sender is not told
            val queue = queues.getOrPut(to) { ArrayDeque() }
            if (queue.size >= MAX_QUEUED) return error(503, "queue_full")
            queue.addLast(Message(from, data, p.optInt("relay_enc", 0)))
            changed.signalAll()
            return ok()
        }
    }

    /** Hands out (and forgets) the messages queued for the routing id, waiting up to [pollHoldMs] for one. */
    private fun poll(p: JSONObject): Reply {
        val id = p.optString("routing_id")
        if (id.isEmpty()) return error(400, "missing_fields")
        lock.withLock {
            if (!allowPoll(id)) return error(429, "rate_limited")
            touch(id)
            var left = TimeUnit.MILLISECONDS.toNanos(pollHoldMs)
            while (!stopped && queues[id].isNullOrEmpty() && left > 0) left = changed.awaitNanos(left)
            val block = blocked[id].orEmpty()
            val messages = JSONArray()
            for (m in queues.remove(id).orEmpty()) {
                if (m.senderId !in block) messages.put(JSONObject().put("msg_data", m.data).put("relay_enc", m.relayEnc))
            }
            return ok("messages" to messages)
        }
    }

    /** Replaces the device's block list; also drops what blocked senders already queued for it. */
    private fun block(p: JSONObject): Reply {
        val id = p.optString("routing_id")
        val ids = p.optJSONArray("blocked_ids")
        if (id.isEmpty() || ids == null) return error(400, "missing_fields")
        val set = (0 until ids.length()).map { ids.getString(it) }.toSet()
        lock.withLock {
            touch(id)
            if (set.isEmpty()) blocked.remove(id) else blocked[id] = set
            queues[id]?.removeAll { it.senderId in set }
        }
        return ok("blocked" to set.size)
    }

    /**
     * Forgets the device and its queued messages. Its block list stays: the client sends it only when
     * it changes, not on (re-)registering, and it unregisters on every stop.
     */
    private fun unregister(p: JSONObject): Reply {
        val id = p.optString("routing_id")
        if (id.isEmpty()) return error(400, "missing_fields")
        lock.withLock {
            devices.remove(id)
            queues.remove(id)
            changed.signalAll()
        }
        return ok()
    }

    /** Caller holds the lock. */
    private fun allowPoll(id: String): Boolean {
        val times = pollTimes.getOrPut(id) { ArrayDeque() }
        val now = System.nanoTime()
        while (times.isNotEmpty() && now - times.first() >= TimeUnit.MINUTES.toNanos(1)) times.removeFirst()
        if (times.size >= pollsPerMinute) return false
        times.addLast(now)
        return true
    }

    /** Caller holds the lock. */
    private fun touch(id: String) { devices[id]?.lastSeen = now() }

    private fun now() = System.currentTimeMillis()
    private fun ok(vararg fields: Pair<String, Any>) =
        Reply(200, JSONObject().put("status", "ok").apply { for ((k, v) in fields) put(k, v) })
    private fun error(code: Int, error: String) = Reply(code, JSONObject().put("status", "error").put("error", error))

    private companion object {
        /** A device silent this long (it re-registers every 55 s and polls without pause) leaves the peer lists. */
        const val PEER_TTL_MS = 5 * 60_000L
        const val MAX_QUEUED = 1000
    }
}
