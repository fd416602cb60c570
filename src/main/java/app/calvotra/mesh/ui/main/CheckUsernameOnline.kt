/*
 * Posts a display name, plus the system id when known, as JSON to a remote check endpoint and
 * reads back its answer.
 */
package app.calvotra.mesh.ui.main

import app.calvotra.mesh.crypto.SecretManager

import org.json.JSONObject

import java.net.HttpURLConnection
import java.net.URL

/** Returns the server's "available" flag, or null on a non-200 reply or any network/parse error. */
internal suspend fun checkUsernameOnline(username: String, systemId: String): Boolean? =
    try {
        val conn = (URL("https://calvotra.example/calvotra/check_username.php").openConnection() as HttpURLConnection)
        conn.requestMethod = "POST"
        conn.doOutput = true
        // Each five-second timeout throws on expiry, which the catch turns into null.
        conn.connectTimeout = 5000
        conn.readTimeout = 5000
        conn.setRequestProperty("Content-Type", "application/json")
        conn.setRequestProperty("X-Calvotra-Key", SecretManager.APP_API_KEY)
        val body = JSONObject().apply {
            put("display_name", username)
            // An empty system id is left out of the body rather than sent blank.
            if (systemId.isNotEmpty()) put("system_id", systemId)
        }
        conn.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
        val code = conn.responseCode
        val resp = conn.inputStream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }
        conn.disconnect()
        // A 200 reply lacking the available key counts as available, since optBoolean defaults to
        // true here.
        if (code == 200 && resp != null) JSONObject(resp).optBoolean("available", true) else null
    } catch (e: Exception) {
        null
    }
