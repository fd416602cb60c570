/*
 * Probes the manifest endpoint with the app key header and short timeouts, returning true only for
 * HTTP 200.
 */
package app.calvotra.mesh.ui.emergency

import app.calvotra.mesh.crypto.SecretManager
import java.net.HttpURLConnection
import java.net.URL

class RelayChecker() {

    suspend fun check(): Boolean = try {
        val conn = (URL("https://mesh-pack.example/manifest").openConnection() as HttpURLConnection).apply {
            connectTimeout = 6000; readTimeout = 8000
            setRequestProperty("X-Calvotra-Key", SecretManager.APP_API_KEY)
        }
        // Reading responseCode sends the request, so connection failures land in the catch as
        // false.
        val ok = conn.responseCode == 200
        conn.disconnect(); ok
    } catch (e: Exception) { false }
}
