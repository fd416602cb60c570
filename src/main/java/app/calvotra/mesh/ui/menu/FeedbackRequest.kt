/*
 * Posts an already form-encoded string to a fixed feedback endpoint on the IO dispatcher and
 * returns the HTTP status with the response body. Any failure before the status is read is logged
 * and yields (0, ""), while a known status is returned even if its body cannot be read.
 */
package app.calvotra.mesh.ui.menu

import android.util.Log
import app.calvotra.mesh.crypto.SecretManager
import java.net.HttpURLConnection
import java.net.URL
import kotlin.text.Charsets
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class FeedbackRequest(private val postData: String) {
    suspend fun send(): Pair<Int, String?> = withContext(Dispatchers.IO) {
        try {
            val conn = URL("https://feedback.example/api/feedback.php")
                .openConnection() as HttpURLConnection
            conn.apply {
                requestMethod = "POST"
                doOutput = true
                connectTimeout = 10000
                readTimeout = 10000
                setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                setRequestProperty("X-Calvotra-Key", SecretManager.APP_API_KEY)
                // Writing the body sends the request, so every request property must be set before
                // this line.
                outputStream.use { it.write(postData.toByteArray(Charsets.UTF_8)) }
            }
            // For error statuses the input stream throws, and the catch below reads the error
            // stream instead.
            val code = conn.responseCode
            val body = try {
                conn.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
            } catch (e: Exception) {
                // Error responses have no input stream; fall back to the error body
                try { conn.errorStream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() } } catch (e: Exception) { "" }
            }
            conn.disconnect()
            Pair(code, body)
        } catch (e: Exception) {
            Log.w("Calvotra/Feedback", "HTTP küldés hiba: ${e.message}")
            // Status 0 marks a transport failure, since real HTTP codes are never zero.
            Pair(0, "")
        }
    }
}
