/*
 * Sends a display name, plus the system id when one is given, as a JSON POST to a remote check. It
 * maps the reply to true (free), false (taken) or null (failed). Any exception, including a
 * 5-second connect or read timeout, is logged and also gives null.
 */
package app.calvotra.mesh.ui.profile

import app.calvotra.mesh.crypto.SecretManager
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

/**
 * Ellenőrzi, hogy a username elérhető-e a szerveren.
 * Returns: true=szabad, false=foglalt, null=hiba.
 */
internal suspend fun checkUsernameOnline(displayName: String, systemId: String?): Boolean? {
    return try {
        val url = "https://api.example/mesh/check_username.php"
        val conn = (URL(url).openConnection() as HttpURLConnection).apply {
            requestMethod = "POST"
            doOutput = true
            connectTimeout = 5000
            readTimeout = 5000
            setRequestProperty("Content-Type", "application/json")
            setRequestProperty("X-Calvotra-Key", SecretManager.APP_API_KEY)
        }
        val body = JSONObject().apply {
            put("display_name", displayName)
            systemId?.let { put("system_id", it) }
        }
        conn.outputStream.use { it.write(body.toString().toByteArray()) }
        val code = conn.responseCode
        // For error statuses HttpURLConnection's inputStream throws, so those replies reach the
        // catch block and return null.
        val resp = conn.inputStream?.bufferedReader()?.use { it.readText() }
        conn.disconnect()
        if (code == 200 && resp != null) {
            val json = JSONObject(resp)
            // A 200 reply that has no available field counts as taken (false), not as an error.
            json.optBoolean("available", false)
        } else null
    } catch (e: Exception) {
        android.util.Log.w("ProfileFragment", "Username check error: ${e.message}")
        null
    }
}
