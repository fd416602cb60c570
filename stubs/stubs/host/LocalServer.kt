// Host side: the small local HTTP server the update, feedback and web login stand-ins are built on
// (127.0.0.1 only, the API-key check, JSON replies). Never started by app code.
package stubs.host

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import java.net.InetAddress
import java.net.InetSocketAddress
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

    protected fun reply(ex: HttpExchange, code: Int, json: JSONObject) =
        reply(ex, code, json.toString().toByteArray(Charsets.UTF_8), "application/json; charset=utf-8")

    protected fun reply(ex: HttpExchange, code: Int, body: ByteArray, type: String) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(code, body.size.toLong())
        ex.responseBody.use { it.write(body) }
    }
}
