/*
 * Posts a QR login token and system id as JSON to the server's chatwidget login endpoint and turns
 * the reply into MenuFragment.LoginData, or null. A 2xx reply with success true is the only path
 * that returns data. A 2xx reply with success false and a non-2xx reply each log a warning, show
 * an error dialog on the main thread and return null. Any exception returns null with no dialog.
 * The blocking network I/O runs on the caller's dispatcher; only the dialogs switch to Main.
 */
package app.calvotra.mesh.ui.menu

import android.util.Log
import app.calvotra.mesh.R
import app.calvotra.mesh.crypto.SecretManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

/**
 * Végrehajtja a chatwidget.php?action=login POST végpont hívását a QR login tokennel.
 * Visszaadja a bejelentkezési adatokat, vagy null sikertelenség esetén.
 */
internal suspend fun MenuFragment.requestQrLogin(server: String, token: String, systemId: String): MenuFragment.LoginData? {
    try {
        val url = URL("https://$server/chatwidget.php?action=login")
        val connection = url.openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        // A connect or read timeout throws into the outer catch, so a slow server gives null with
        // no dialog.
        connection.connectTimeout = 10000
        connection.readTimeout = 10000
        connection.setRequestProperty("Content-Type", "application/json")
        connection.setRequestProperty("X-Calvotra-Key", SecretManager.APP_API_KEY)

        val payload = JSONObject().apply {
            put("token", token)
            put("system_id", systemId)
        }
        connection.outputStream.use { os ->
            os.write(payload.toString().toByteArray(Charsets.UTF_8))
        }

        // Reading responseCode sends the request and waits for the status line; connection
        // failures surface here as exceptions.
        val responseCode = connection.responseCode

        // Hiba esetén a hibafolyamot olvassa; ha az nincs, null
        fun readBody(): String? {
            // For error statuses inputStream throws, so the errorStream is read instead. A missing
            // errorStream yields null, and a failing read yields an empty string.
            return try {
                connection.inputStream.bufferedReader().use { it.readText() }
            } catch (e: Exception) {
                try {
                    connection.errorStream?.bufferedReader()?.use { it.readText() }
                } catch (e2: Exception) {
                    ""
                }
            }
        }

        if (responseCode in 200..299) {
            val body = readBody()
            connection.disconnect()
            // A null or non-JSON body makes this constructor throw; the outer catch then logs it
            // and returns null without a dialog.
            val jsonResponse = JSONObject(body)

            if (jsonResponse.optBoolean("success", false)) {
                // success true but no login object returns null silently, with no log and no
                // dialog.
                val loginData = jsonResponse.optJSONObject("login") ?: return null
                // Missing fields fall back to defaults: the token to the one that was sent, the
                // text fields to empty, and timestamp to 0.
                return MenuFragment.LoginData(
                    token = loginData.optString("token", token),
                    ip = loginData.optString("ip", ""),
                    browser = loginData.optString("browser", ""),
                    city = loginData.optString("city", ""),
                    country = loginData.optString("country", ""),
                    timestamp = loginData.optLong("timestamp", 0L)
                )
            } else {
                val errorCode = jsonResponse.optString("error")
                // An unmapped code shows the server's raw error text. For example, "foo" is
                // displayed as foo. If no error field exists, optString returns the generic
                // unknown message.
                val msg = when (errorCode) {
                    "rate_limited" -> getString(R.string.qr_login_error_rate_limited)
                    "login_rate_limited" -> getString(R.string.qr_login_error_login_rate_limited)
                    "invalid_or_expired_token" -> getString(R.string.qr_login_error_invalid_token)
                    "device_not_registered_or_too_new" -> getString(R.string.qr_login_error_device_not_registered)
                    "missing_params" -> getString(R.string.qr_login_error_missing_params)
                    else -> jsonResponse.optString("error", getString(R.string.qr_login_error_unknown))
                }
                Log.w("Calvotra/QrLogin", "Bejelentkezés sikertelen: $msg (HTTP $responseCode)")
                // The dialog must be built on the main thread, and this suspends until show()
                // returns.
                withContext(Dispatchers.Main) {
                    QrLoginErrorHandler(this@requestQrLogin, errorCode, msg).show()
                }
                return null
            }
        }

        // Reached for every status outside 200..299, including redirects and server errors.
        val body = readBody()
        connection.disconnect()

        // Specifikus, emberbarát üzenet pár gyakori hibakódra
        val json = try { JSONObject(body) } catch (e: Exception) { null }
        val errorCode = json?.optString("error") ?: ""
        // Unlike the 2xx branch, unmapped codes get the generic message instead of raw text. This
        // branch also handles update_required, which inserts the server's message field, and
        // unauthorized.
        val friendly = when (errorCode) {
            "rate_limited" -> getString(R.string.qr_login_error_rate_limited)
            "login_rate_limited" -> getString(R.string.qr_login_error_login_rate_limited)
            "update_required" -> getString(R.string.qr_login_error_update_required,
                json?.optString("message", "") ?: "")
            "invalid_or_expired_token" -> getString(R.string.qr_login_error_invalid_token)
            "unauthorized" -> getString(R.string.qr_login_error_unauthorized)
            "device_not_registered_or_too_new" -> getString(R.string.qr_login_error_device_not_registered)
            "missing_params" -> getString(R.string.qr_login_error_missing_params)
            else -> getString(R.string.qr_login_error_unknown)
        }
        Log.w("Calvotra/QrLogin", "Bejelentkezés sikertelen: $friendly (HTTP $responseCode body=$body)")
        // Non-2xx responses use QrLoginErrorHandlerAlt, not QrLoginErrorHandler, even for the same
        // error codes.
        withContext(Dispatchers.Main) {
            QrLoginErrorHandlerAlt(this@requestQrLogin, errorCode, friendly).show()
        }
        return null
    } catch (e: Exception) {
        // Only the exception message is logged. URL, connection, stream and JSON failures all end
        // here as null.
        Log.e("Calvotra/QrLogin", "Hálózati hiba QR login közben: ${e.message}")
        return null
    }
}
