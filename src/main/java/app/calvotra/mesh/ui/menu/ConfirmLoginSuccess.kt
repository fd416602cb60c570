/*
 * Posts a JSON QR-login confirmation (token, system_id, confirm flag) to the given server and
 * reports whether it answered with a 2xx status.
 */
package app.calvotra.mesh.ui.menu

import android.util.Log
import app.calvotra.mesh.crypto.SecretManager
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

internal fun confirmLoginSuccess(
    server: String,
    token: String,
    systemId: String,
    confirm: Boolean
): Boolean {
    // Any exception, such as a timeout or unreachable host, is logged and becomes false.
    return try {
        val url = URL("https://$server/chatwidget.php?action=confirm")
        val conn = (url.openConnection() as HttpURLConnection).apply {
            requestMethod = "POST"
            doOutput = true
            connectTimeout = 10000
            readTimeout = 10000
            setRequestProperty("Content-Type", "application/json")
            setRequestProperty("X-Calvotra-Key", SecretManager.APP_API_KEY)
        }
        val body = JSONObject().apply {
            put("token", token)
            put("system_id", systemId)
            put("confirm", confirm)
        }.toString()
        conn.outputStream.use { it.write(body.toByteArray()) }
        val responseCode = conn.responseCode
        conn.disconnect()
        // Only 200 through 299 count as success, so 204 gives true while 302 or 401 give false.
        responseCode in 200..299
    } catch (e: Exception) {
        Log.e("Calvotra/QrLogin", "Confirm hiba: ${e.message}")
        false
    }
}
