/*
 * Downloads the emergency pack JSON on the IO dispatcher, saves the raw bytes to the app files
 * directory and records its version in preferences, then refreshes the activity's pack views. A
 * non-200 response, unparsable JSON, a missing or non-positive version, or any exception all give
 * false, which leaves the stored file untouched and shows an error toast.
 */
package app.calvotra.mesh.ui.emergency

import android.widget.Button
import android.widget.Toast
import app.calvotra.mesh.R
import app.calvotra.mesh.crypto.SecretManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

class PackDownloader(private val activity: EmergencyNetworkActivity) {

    suspend fun run(btn: Button) {
        // Only a Boolean leaves the IO block, so the button and activity updates below run back on
        // the caller's context.
        val ok = withContext(Dispatchers.IO) {
            try {
                val conn = (URL("https://mesh-pack.example/emergency_pack.json")
                    .openConnection() as HttpURLConnection).apply {
                    connectTimeout = 8000; readTimeout = 20000
                    setRequestProperty("X-Calvotra-Key", SecretManager.APP_API_KEY)
                }
                if (conn.responseCode == 200) {
                    val bytes = conn.inputStream.use { it.readBytes() }
                    conn.disconnect()
                    val json = JSONObject(String(bytes))
                    // optInt falls back to 0 when version is absent or not numeric, so such a pack
                    // is rejected below.
                    val ver = json.optInt("version", 0)
                    // Only a pack with a positive version is stored
                    if (ver > 0) {
                        File(activity.filesDir, "emergency_pack.json").writeBytes(bytes)
                        activity.prefs().edit().putInt("emergency_pack_version", ver).apply()
                        true
                    } else false
                } else false
            } catch (e: Exception) { false }
        }
        // The button is re-enabled and updatePackButton runs whether or not the download
        // succeeded.
        btn.isEnabled = true
        if (ok) {
            activity.updatePackButton(); activity.updateReadiness(); activity.showPack()
        } else {
            activity.updatePackButton()
            Toast.makeText(activity, R.string.enet_pack_error, Toast.LENGTH_LONG).show()
        }
    }
}
