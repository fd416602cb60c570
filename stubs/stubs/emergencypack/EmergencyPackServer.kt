// Stand-in for the content server of the emergency network screen, under both host names the app gives
// it: https://relay.example (the network test's relay row reads /manifest through ContentClient) and
// https://mesh-pack.example (PackDownloader downloads /emergency_pack.json). GET /manifest describes the
// pack file the host gives it (version, size, SHA-256, address), read from the file on each request;
// GET /emergency_pack.json serves that file. Every request must carry the API key (X-Calvotra-Key) it
// was started with. Started by the host side (tests, start command), never by app code:
//     val port = EmergencyPackServer(SecretManager.APP_API_KEY, packFile).start()
//     HostNames.map("relay.example", "http://127.0.0.1:$port"); HostNames.map("mesh-pack.example", …)
package stubs.emergencypack

import com.sun.net.httpserver.HttpExchange
import org.json.JSONObject
import stubs.host.LocalServer
import java.io.File
import java.security.MessageDigest

class EmergencyPackServer(apiKey: String, private val pack: File) : LocalServer(apiKey) {

    override fun handle(ex: HttpExchange) {
        ex.requestBody.use { it.readBytes() }
        when {
            ex.requestMethod != "GET" -> reply(ex, 405, error("method_not_allowed"))
            !keyMatches(ex) -> reply(ex, 403, error("invalid_api_key"))
            ex.requestURI.path == "/manifest" -> reply(ex, 200, manifest())
            ex.requestURI.path == PACK -> reply(ex, 200, pack.readBytes(), "application/json; charset=utf-8")
            else -> reply(ex, 404, error("not_found"))
        }
    }

    private fun manifest(): JSONObject {
        val bytes = pack.readBytes()
        return JSONObject()
            .put("version", JSONObject(String(bytes, Charsets.UTF_8)).optInt("version", 0))
            .put("url", PACK)
            .put("size", bytes.size)
            .put("sha256", MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) })
    }

    private fun error(code: String) = JSONObject().put("error", code)

    private companion object {
        const val PACK = "/emergency_pack.json"
    }
}
