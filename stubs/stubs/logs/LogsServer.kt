// Stand-in for the debug log server (https://logs.example/app/elozmenyek/debuglog.php) that the app's
// util/DebugLogger uploads its batches to: a local replacement for tests that takes the batches for real.
// A batch is a POST of {"logs": [ {level, tag, message, stack_trace, ...}, ... ]} carrying the API key
// (X-Calvotra-Key) the server was started with; its entries are kept and it is answered 200, a bad key
// 403, a bad body 400. Started by the host side (tests' set-up, start command), never by app code:
//     val port = LogsServer(SecretManager.APP_API_KEY).start()
//     HostNames.map("logs.example", "http://127.0.0.1:$port")
package stubs.logs

import com.sun.net.httpserver.HttpExchange
import org.json.JSONException
import org.json.JSONObject
import stubs.host.LocalServer

class LogsServer(apiKey: String) : LocalServer(apiKey) {
    private val received = ArrayList<JSONObject>()

    /** The log entries taken so far, oldest first. */
    val entries: List<JSONObject> get() = synchronized(received) { received.toList() }

    override fun handle(ex: HttpExchange) {
        val body = ex.requestBody.use { it.readBytes().toString(Charsets.UTF_8) }
        val (code, answer) = when {
            ex.requestURI.path != PATH -> 404 to error("not_found")
            ex.requestMethod != "POST" -> 405 to error("method_not_allowed")
            !keyMatches(ex) -> 403 to error("invalid_api_key")
            else -> take(body)
        }
        reply(ex, code, answer)
    }

    /** Keeps the batch's entries if every one is an object with a level, tag and message. */
    private fun take(body: String): Pair<Int, JSONObject> {
        val logs = try { JSONObject(body).getJSONArray("logs") } catch (_: JSONException) { return 400 to error("bad_request") }
        val batch = (0 until logs.length()).map { logs.optJSONObject(it) ?: return 400 to error("bad_entry") }
        if (batch.any { e -> listOf("level", "tag", "message").any { e.optString(it).isEmpty() } }) return 400 to error("missing_fields")
        synchronized(received) { received.addAll(batch) }
        return 200 to JSONObject().put("status", "ok").put("received", batch.size)
    }

    /** This server's failure answer: {"status": "error", "error": code}. */
    private fun error(error: String) = JSONObject().put("status", "error").put("error", error)

    private companion object {
        const val PATH = "/app/elozmenyek/debuglog.php"
    }
}
