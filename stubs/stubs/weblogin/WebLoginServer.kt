// Stand-in for the web login server (https://<server>/chatwidget.php) that the menu's QR login calls: a
// web page asks it for a login token (issueToken, the host side here) and shows it as a QR code
// (calvotra://login?token=…&server=…); the app posts the scanned token with its system id
// (action=login) and gets the waiting browser's details, then the user's answer (action=confirm): a yes
// makes a confirmed session for that device. Tokens expire; every request must carry the API key
// (X-Calvotra-Key) it was started with. Started by the host side (tests, start command), never by app code:
//     val port = WebLoginServer(SecretManager.APP_API_KEY).start()
//     HostNames.map("meshsite.example", "http://127.0.0.1:$port")
package stubs.weblogin

import com.sun.net.httpserver.HttpExchange
import org.json.JSONException
import org.json.JSONObject
import stubs.host.LocalServer
import java.security.SecureRandom
import java.util.concurrent.ConcurrentHashMap

class WebLoginServer(apiKey: String, private val tokenTtlMs: Long = 5 * 60_000L) : LocalServer(apiKey) {
    private class Login(val ip: String, val browser: String, val issuedAt: Long) {
        @Volatile var systemId: String? = null
    }

    private val logins = ConcurrentHashMap<String, Login>()
    private val sessions = ConcurrentHashMap<String, String>()   // token -> system id of a confirmed login
    private val random = SecureRandom()

    /** A new login token for a browser waiting at [ip], as the web page shows it in its QR code. */
    fun issueToken(browser: String, ip: String = "127.0.0.1"): String {
        val token = ByteArray(16).also(random::nextBytes).joinToString("") { "%02x".format(it) }
        logins[token] = Login(ip, browser, System.currentTimeMillis())
        return token
    }

    /** The device a confirmed login of [token] belongs to, or null. */
    fun confirmedSession(token: String): String? = sessions[token]

    override fun handle(ex: HttpExchange) {
        val body = ex.requestBody.use { it.readBytes().toString(Charsets.UTF_8) }
        val action = query(ex, "action")
        val (code, answer) = when {
            ex.requestURI.path != "/chatwidget.php" -> 404 to failure("not_found")
            ex.requestMethod != "POST" -> 405 to failure("method_not_allowed")
            !keyMatches(ex) -> 401 to failure("unauthorized")
            else -> try {
                val p = JSONObject(body)
                when (action) {
                    "login" -> login(p)
                    "confirm" -> confirm(p)
                    else -> 400 to failure("unknown_action")
                }
            } catch (_: JSONException) { 400 to failure("missing_params") }
        }
        reply(ex, code, answer)
    }

    /** The device that scanned [token] takes the login; the answer names the waiting browser. */
    private fun login(p: JSONObject): Pair<Int, JSONObject> {
        val token = p.optString("token")
        val systemId = p.optString("system_id")
        if (token.isEmpty() || systemId.isEmpty()) return 400 to failure("missing_params")
        val login = live(token) ?: return 400 to failure("invalid_or_expired_token")
        synchronized(login) {
            if (login.systemId != null && login.systemId != systemId) return 400 to failure("invalid_or_expired_token")
            login.systemId = systemId
        }
        return 200 to JSONObject().put("success", true).put("login", JSONObject()
            .put("token", token).put("ip", login.ip).put("browser", login.browser)
            .put("city", "").put("country", "").put("timestamp", login.issuedAt / 1000))
    }

    /** The scanning device's answer: yes makes the session, no drops the token. Either way the token is used up. */
    private fun confirm(p: JSONObject): Pair<Int, JSONObject> {
        val token = p.optString("token")
        val systemId = p.optString("system_id")
        if (token.isEmpty() || systemId.isEmpty() || !p.has("confirm")) return 400 to failure("missing_params")
        val login = live(token)
        if (login == null || login.systemId != systemId) return 400 to failure("invalid_or_expired_token")
        logins.remove(token)
        if (p.optBoolean("confirm")) sessions[token] = systemId
        return 200 to JSONObject().put("success", true)
    }

    private fun live(token: String): Login? {
        val login = logins[token] ?: return null
        if (System.currentTimeMillis() - login.issuedAt <= tokenTtlMs) return login
        logins.remove(token)
        return null
    }
}
