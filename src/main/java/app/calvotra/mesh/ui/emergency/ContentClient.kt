/*
 * Fetches a JSON manifest over HTTP with a key header and passes the callback either the parsed
 * object or an error text, never both.
 */
package app.calvotra.mesh.ui.emergency

import app.calvotra.mesh.crypto.SecretManager

import java.net.HttpURLConnection
import java.net.URL

import org.json.JSONObject

/**
 * The content server's client: reads the emergency pack's manifest. The network test takes a
 * manifest that arrives as proof that the server (the internet relay row) is reachable.
 */
object ContentClient {

    /**
     * Fetches the JSON manifest at [url] and hands it to [callback], or null and the error.
     * Blocking: the caller runs it off the main thread, and the callback comes on the caller's thread.
     */
    fun fetchManifest(url: String, callback: (JSONObject?, String?) -> Unit) {
        // Any failure (a malformed URL, a timeout, I/O, or a body that isn't JSON) is caught and
        // turned into a message, so the callback runs exactly once.
        val result = try {
            val conn = (URL(url).openConnection() as HttpURLConnection).apply {
                // Both values are in milliseconds: 6 s to connect, 8 s to read.
                connectTimeout = 6000; readTimeout = 8000
                setRequestProperty("X-Calvotra-Key", SecretManager.APP_API_KEY)
            }
            try {
                // only a 200 carries a manifest
                if (conn.responseCode == 200) {
                    JSONObject(conn.inputStream.use { String(it.readBytes()) }) to null
                } else null to "HTTP ${conn.responseCode}"
            } finally {
                conn.disconnect()
            }
        } catch (e: Exception) {
            // An exception without a message falls back to its class name, for example
            // SocketTimeoutException.
            null to (e.message ?: e.javaClass.simpleName)
        }
        callback(result.first, result.second)
    }
}
