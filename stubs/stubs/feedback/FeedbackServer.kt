// Stand-in for the feedback server (https://feedback.example/api/feedback.php) that the menu's
// FeedbackRequest posts to: takes the form the app sends (system_id, sender_name, message, timestamp and
// an optional base64 JPEG screenshot), keeps each one, and answers with JSON. Every request must carry
// the API key (X-Calvotra-Key) it was started with. Started by the host side (tests, start command),
// never by app code:
//     val port = FeedbackServer(SecretManager.APP_API_KEY).start()
//     HostNames.map("feedback.example", "http://127.0.0.1:$port")
package stubs.feedback

import com.sun.net.httpserver.HttpExchange
import org.json.JSONObject
import stubs.host.LocalServer
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList

class FeedbackServer(apiKey: String) : LocalServer(apiKey) {
    class Feedback(val systemId: String, val senderName: String, val message: String, val timestamp: Long, val screenshot: ByteArray?)

    private val kept = CopyOnWriteArrayList<Feedback>()

    /** What was posted so far, oldest first. */
    val received: List<Feedback> get() = kept.toList()

    override fun handle(ex: HttpExchange) {
        val body = ex.requestBody.use { it.readBytes().toString(Charsets.UTF_8) }
        val (code, answer) = when {
            ex.requestURI.path != "/api/feedback.php" -> 404 to failure("not_found")
            ex.requestMethod != "POST" -> 405 to failure("method_not_allowed")
            !keyMatches(ex) -> 403 to failure("invalid_api_key")
            else -> take(body)
        }
        reply(ex, code, answer)
    }

    private fun take(body: String): Pair<Int, JSONObject> {
        val form = try { form(body) } catch (_: IllegalArgumentException) { return 400 to failure("bad_request") }
        val message = form["message"].orEmpty()
        if (message.isBlank()) return 400 to failure("missing_message")
        val screenshot = form["screenshot"]?.let {
            try { Base64.getDecoder().decode(it) } catch (_: IllegalArgumentException) { return 400 to failure("bad_screenshot") }
        }
        kept += Feedback(form["system_id"].orEmpty(), form["sender_name"].orEmpty(), message,
            form["timestamp"]?.toLongOrNull() ?: 0L, screenshot)
        return 200 to JSONObject().put("success", true).put("id", kept.size)
    }
}
