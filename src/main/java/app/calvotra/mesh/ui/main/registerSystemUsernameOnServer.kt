/*
 * Sends the system username, system ID and display name as a JSON POST to the registration
 * endpoint. The request carries the app key header and 10-second timeouts. Any exception is logged
 * as a warning and swallowed, so callers get no sign of success or failure.
 */
package app.calvotra.mesh.ui.main

import android.util.Log
import app.calvotra.mesh.crypto.SecretManager
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

/**
 * This does blocking network I/O, so callers must run it off the main thread.
 */
internal fun registerSystemUsernameOnServer(systemUsername: String, systemId: String, displayName: String) {
    try {
        val conn = URL("https://mesh-registry.example/api/register_username.php").openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.connectTimeout = 10000
        conn.readTimeout = 10000
        conn.setRequestProperty("Content-Type", "application/json")
        conn.setRequestProperty("X-Calvotra-Key", SecretManager.APP_API_KEY)
        val json = JSONObject().apply {
            put("system_username", systemUsername)
            put("system_id", systemId)
            put("display_name", displayName)
        }
        // Kotlin's toByteArray encodes the body as UTF-8 by default.
        conn.outputStream.use { it.write(json.toString().toByteArray()) }
        // Reading the response code completes the request; the value itself is ignored.
        conn.responseCode
        conn.disconnect()
    } catch (e: Exception) {
        Log.w("Calvotra/Main", "registerSystemUsernameOnServer error: ${e.message}")
    }
}
