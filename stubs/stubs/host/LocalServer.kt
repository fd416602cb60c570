// Host side: the small local HTTP server the stand-ins in stubs/ (all but the relay) are built on
// (127.0.0.1 only, the API-key check, query and form fields, JSON replies). Never started by app code.
package stubs.host

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest

abstract class LocalServer(private val apiKey: String) {
    private var server: HttpServer? = null

    /** Starts listening on 127.0.0.1 ([port] 0: any free port) and returns the bound port. */
    fun start(port: Int = 0): Int {
        check(server == null) { "${javaClass.simpleName} already started" }
        val http = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
        http.createContext("/") { handle(it) }
        http.start()
        server = http
        return http.address.port
    }

    fun stop() {
        server?.stop(0)
    }

    protected abstract fun handle(ex: HttpExchange)

    /** The request carries the API key (X-Calvotra-Key) the server was made with. */
    protected fun keyMatches(ex: HttpExchange): Boolean {
        val key = ex.requestHeaders.getFirst("X-Calvotra-Key") ?: return false
        return MessageDigest.isEqual(key.toByteArray(), apiKey.toByteArray())
    }

    /** The raw value of [name] in the request's query string (e.g. action=...), or null. */
    protected fun query(ex: HttpExchange, name: String): String? =
        ex.requestURI.rawQuery.orEmpty().split('&').firstOrNull { it.startsWith("$name=") }?.substringAfter('=')

    /** An application/x-www-form-urlencoded body as its fields; a bad escape throws IllegalArgumentException. */
    protected fun form(body: String): Map<String, String> = body.split('&').filter { it.isNotEmpty() }.associate {
        URLDecoder.decode(it.substringBefore('='), Charsets.UTF_8) to URLDecoder.decode(it.substringAfter('=', ""), Charsets.UTF_8)
    }

    /** The failure answer: {"success": false, "error": code}. */
    protected fun failure(code: String): JSONObject = JSONObject().put("success", false).put("error", code)

    protected fun reply(ex: HttpExchange, code: Int, json: JSONObject) =
        reply(ex, code, json.toString().toByteArray(Charsets.UTF_8), "application/json; charset=utf-8")

    protected fun reply(ex: HttpExchange, code: Int, body: ByteArray, type: String) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(code, body.size.toLong())
        ex.responseBody.use { it.write(body) }
    }
}
