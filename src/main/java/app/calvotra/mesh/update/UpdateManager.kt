/*
 * Checks a server-side JSON manifest for a newer build and downloads the package it points to.
 * checkForUpdate is the entry point: it checks that a network transport is present, fetches the
 * manifest, and compares latest_code with the installed version code and with the postponed code
 * that setPostponed stores in SecurePrefs. It returns an UpdateStatus. An UpdateAvailable result
 * is then passed to downloadUpdateFile, which streams to a file and reports whole percents, or to
 * downloadUpdate, which buffers in memory and reports a 0..1 fraction. sha256Hex and
 * verifySignature are helpers for the caller to check the fetched bytes; this class does not call
 * them itself.
 */
package app.calvotra.mesh.update

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Base64
import android.util.Log
import app.calvotra.mesh.crypto.SecretManager
import app.calvotra.mesh.crypto.SecurePrefs
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.bouncycastle.crypto.params.Ed25519PublicKeyParameters
import org.bouncycastle.crypto.signers.Ed25519Signer
import org.json.JSONObject

/**
 * UpdateManager – manifest alapú frissítés ellenőrző.
 *
 * - latest_code összehasonlítás a jelenlegi verziókóddal
 * - min_required_code: kényszerített frissítés
 *
 * Manifest formátum:
 * {
 *   "latest_version":   "1.1.0",
 *   "latest_code":      5,
 *   "min_required_code": 4,
 *   "changelog": { "1.1.0": "..." },
 *   "apk": { "url": "...", "size": 9999, "sha256": "...", "signature": "..." }
 * }
 */
class UpdateManager(private val context: Context) {

    /**
     * Shared tag for every Log call in this class, so all update logging can be filtered together.
     */
    private val tag = "Calvotra/Update"

    /**
     * These constants and setPostponed live in the companion so that code without an UpdateManager
     * instance can record a postponed version.
     */
    companion object {
        // ─── PUBLIC KEY ───────────────────────────────────────────────────────
        // A szerver Ed25519 publikus kulcsa (base64, 32 byte)
        // Ha üres: az aláírás ellenőrzés kimarad, a verifySignature false-t ad
        const val EMBEDDED_PUBLIC_KEY_BASE64: String = ""

        /**
         * Base for the manifest endpoint, which has "/manifest" appended, and for relative apk
         * URLs in checkForUpdate.
         */
        const val SERVER_BASE_URL = "https://updates.example"
        private const val PREFS_NAME = "calvotra_update_prefs"
        /**
         * Written only by setPostponed and read only by getPostponedCode, both through the same
         * prefs file name.
         */
        private const val KEY_POSTPONED_CODE = "postponed_version_code"

        /**
         * Stores the version code the user chose to skip. apply() writes asynchronously, so a
         * checkForUpdate started right afterwards may still read the previous value.
         */
        fun setPostponed(context: Context, versionCode: Int) {
            val prefs = SecurePrefs.get(context, PREFS_NAME)
            prefs.edit().putInt(KEY_POSTPONED_CODE, versionCode).apply()
        }
    }

    // ─── VERZIÓ INFORMÁCIÓK ───────────────────────────────────────────────────

    fun getCurrentVersionCode(): Int = try {
        // Flag 0 requests no extra package details. On P and later, the Long version code is cut
        // to its low 32 bits by toInt. If the package lookup fails, the method returns 1.
        val pi = context.packageManager.getPackageInfo(context.packageName, 0)
        @Suppress("DEPRECATION")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) pi.longVersionCode.toInt()
        else pi.versionCode
    } catch (e: PackageManager.NameNotFoundException) { 1 }

    /**
     * versionName is nullable, so both a null name and a failed lookup give "1.0.0".
     */
    fun getCurrentVersionName(): String = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "1.0.0"
    } catch (e: PackageManager.NameNotFoundException) { "1.0.0" }

    // ─── FELTÉTEL: MANIFEST ELLENŐRZÉS ───────────────────────────────────────

    sealed class UpdateStatus {
        object NoUpdate : UpdateStatus()
        object NoInternet : UpdateStatus()
        data class Error(val message: String) : UpdateStatus()
        /**
         * Holds everything a download step needs. As built by checkForUpdate, the delta fields are
         * always null. forceUpdate is true only when the installed code is below a positive
         * min_required_code.
         */
        data class UpdateAvailable(
            val latestVersion: String,
            val latestCode: Int,
            val changelog: String,
            val apkUrl: String,
            val apkSize: Long,
            val apkSha256: String,
            val apkSignature: String,
            val deltaUrl: String?,
            val deltaSize: Long?,
            val deltaSha256: String?,
            val deltaSignature: String?,
            val forceUpdate: Boolean = false
        ) : UpdateStatus()
    }

    /**
     * Lekéri a szerver manifestjét és összehasonlítja a jelenlegi verzióval.
     *
     * @param force  true = ellenőrzés akkor is ha postponed
     */
    suspend fun checkForUpdate(force: Boolean = false): UpdateStatus =
        withContext(Dispatchers.IO) {
            // If no Wi-Fi, cellular or Ethernet transport is present, the method returns NoUpdate
            // without making any request.
            if (!hasInternet()) return@withContext UpdateStatus.NoUpdate  // csendes

            // A thrown exception (connect, read or JSON parse) is logged and mapped to NoUpdate. A
            // null manifest, which means a non-200 response, also maps to NoUpdate through the
            // elvis operator.
            val manifest = try {
                downloadManifest()
            } catch (e: Exception) {
                Log.w(tag, "Manifest letöltés hiba: ${e.message}")
                return@withContext UpdateStatus.NoUpdate  // hálózati hiba csendes
            } ?: return@withContext UpdateStatus.NoUpdate

            // Missing fields fall back to defaults. A missing latest_code reads as 0, which the
            // comparison below treats as not newer than any installed code of 0 or more.
            val latestCode    = manifest.optInt("latest_code", 0)
            val latestVersion = manifest.optString("latest_version", "")
            val apkObj        = manifest.optJSONObject("apk")
            // If the "apk" object is absent, the URL, hash and signature become empty strings and
            // the size becomes 0.
            val apkUrl        = apkObj?.optString("url", "") ?: ""
            val apkSize       = apkObj?.optLong("size", 0L) ?: 0L
            val apkSha256     = apkObj?.optString("sha256", "") ?: ""
            val apkSignature  = apkObj?.optString("signature", "") ?: ""
            // The changelog is looked up using the version string as the key. For example,
            // latest_version "1.1.0" selects changelog["1.1.0"], and a missing entry gives "".
            val changelog     = manifest.optJSONObject("changelog")
                ?.optString(latestVersion, "") ?: ""
            val minRequired   = manifest.optInt("min_required_code", 0)
            val currentCode   = getCurrentVersionCode()
            // Example: min_required_code 4 with an installed code of 3 forces the update. A value
            // of 0 or a missing field never forces it.
            val forceUpdate   = minRequired > 0 && currentCode < minRequired

            // Nem elérhető frissítés: azonos vagy régebbi verzió
            if (latestCode <= currentCode) return@withContext UpdateStatus.NoUpdate

            // Postponed ellenőrzés (force_update felülírja)
            if (!force && !forceUpdate && getPostponedCode() >= latestCode)
                // Reached only if neither force flag is set. Example: with postponed 5, latest 5
                // is hidden but latest 6 is offered again.
                return@withContext UpdateStatus.NoUpdate

            // Any URL starting with "http", which includes https, is kept as is. Otherwise the
            // manifest value is treated as a path and appended directly to the base URL, so it
            // needs a leading slash.
            val fullApkUrl = if (apkUrl.startsWith("http")) apkUrl
                             else "$SERVER_BASE_URL$apkUrl"

            UpdateStatus.UpdateAvailable(
                latestVersion = latestVersion,
                latestCode    = latestCode,
                changelog     = changelog,
                apkUrl        = fullApkUrl,
                apkSize       = apkSize,
                apkSha256     = apkSha256,
                apkSignature  = apkSignature,
                deltaUrl      = null,
                deltaSize     = null,
                deltaSha256   = null,
                deltaSignature = null,
                forceUpdate   = forceUpdate
            )
        }

    // ─── MANIFEST LETÖLTÉS ────────────────────────────────────────────────────

    private fun downloadManifest(): JSONObject? {
        // The manifest request uses a 5 s connect and 10 s read timeout and sends only the API key
        // header, without the version and User-Agent headers that downloadFile adds.
        val conn = (java.net.URL("$SERVER_BASE_URL/manifest").openConnection()
                as java.net.HttpURLConnection).also {
            it.connectTimeout = 5_000
            it.readTimeout    = 10_000
            it.requestMethod  = "GET"
            it.setRequestProperty("X-Calvotra-Key", SecretManager.APP_API_KEY)
        }
        // Returning null here lets checkForUpdate treat any non-200 status as "no update".
        if (conn.responseCode != 200) {
            Log.w(tag, "Manifest letöltés hiba: HTTP ${conn.responseCode}")
            return null
        }
        // The whole body is read into a string. A malformed body makes JSONObject throw, and
        // checkForUpdate catches that.
        val body = conn.inputStream.bufferedReader().use { it.readText() }
        conn.disconnect()
        return JSONObject(body)
    }

    // ─── FÁJL LETÖLTÉS (fájlba streaming, memória-barát) ──────────────────────

    suspend fun downloadUpdateFile(
        status: UpdateStatus.UpdateAvailable,
        outputFile: File,
        onProgress: (Int) -> Unit
    ) = withContext(Dispatchers.IO) {
        // This URL has already been made absolute by checkForUpdate.
        val url = status.apkUrl
        Log.i(tag, "Download started: $url (size=${status.apkSize})")

        // The read timeout is longer than for the manifest because this body can be large.
        val connection = (URL(url).openConnection() as HttpURLConnection).apply {
            connectTimeout = 10_000
            readTimeout = 60_000
            requestMethod = "GET"
            setRequestProperty("X-Calvotra-Key", SecretManager.APP_API_KEY)
        }

        val responseCode = connection.responseCode
        Log.i(tag, "Download HTTP response: $responseCode")

        // The error body is read only for the log, and any failure while reading it is ignored.
        // The IOException then propagates to the caller.
        if (responseCode != HttpURLConnection.HTTP_OK) {
            val errBody = try { connection.errorStream?.bufferedReader()?.use { it.readText() } } catch (_: Exception) { null }
            Log.e(tag, "Download failed: HTTP $responseCode body=$errBody")
            throw IOException("HTTP $responseCode")
        }

        // contentLength is -1 when the server sends no length or the length exceeds Int range, and
        // in that case no progress is reported.
        val totalBytes = connection.contentLength.toLong()

        // FileOutputStream truncates outputFile. use closes both streams even if the copy throws,
        // which can leave a partial file behind.
        connection.inputStream.use { input ->
            FileOutputStream(outputFile).use { output ->
                val buffer = ByteArray(8 * 1024)
                var downloaded = 0L
                var bytesRead: Int
                while (input.read(buffer).also { bytesRead = it } != -1) {
                    output.write(buffer, 0, bytesRead)
                    downloaded += bytesRead
                    if (totalBytes > 0) {
                        // Multiplying before dividing keeps integer precision; for example, 4096
                        // of 8192 bytes gives 50. This runs after every chunk, so the same percent
                        // can be reported repeatedly.
                        val pct = ((downloaded * 100) / totalBytes).toInt()
                        onProgress(pct)
                    }
                }
            }
        }
        connection.disconnect()
    }

    // ─── LETÖLTÉS MEMÓRIÁBA ───────────────────────────────────────────────────

    /**
     * Letölti a megadott URL tartalmát a memóriába, a haladást 0..1 között jelzi.
     */
    fun downloadFile(urlStr: String, onProgress: (Float) -> Unit): ByteArray {
        // No requestMethod is set, so the request defaults to GET. setUpdateHeaders adds version
        // headers on top of the API key.
        val conn = (java.net.URL(urlStr).openConnection() as java.net.HttpURLConnection).also {
            it.connectTimeout = 10_000
            it.readTimeout    = 60_000
            it.setRequestProperty("X-Calvotra-Key", SecretManager.APP_API_KEY)
            setUpdateHeaders(it)
        }
        if (conn.responseCode != 200) throw java.io.IOException("HTTP ${conn.responseCode}")
        // A value of -1 means the length is unknown, and then onProgress is never called.
        val total = conn.contentLengthLong
        val out   = java.io.ByteArrayOutputStream()
        val buf   = ByteArray(8192)
        var downloaded = 0L
        conn.inputStream.use { stream ->
            var read: Int
            while (stream.read(buf).also { read = it } != -1) {
                out.write(buf, 0, read)
                downloaded += read
                // The fraction runs from 0 to 1; for example, 2048 of 8192 bytes gives 0.25. The
                // whole body is held in memory until the method returns.
                if (total > 0) onProgress(downloaded.toFloat() / total)
            }
        }
        conn.disconnect()
        return out.toByteArray()
    }

    /**
     * Wraps the blocking downloadFile on the IO dispatcher, because downloadFile itself runs on
     * whatever thread calls it.
     */
    suspend fun downloadUpdate(
        status: UpdateStatus.UpdateAvailable,
        onProgress: (Float) -> Unit
    ): ByteArray = withContext(Dispatchers.IO) {
        downloadFile(status.apkUrl, onProgress)
    }



    // ─── SHA-256 + ALÁÍRÁS ELLENŐRZÉS ────────────────────────────────────────

    fun sha256Hex(data: ByteArray): String {
        // Each byte becomes two lowercase hex digits, so the result is always 64 characters long.
        val digest = java.security.MessageDigest.getInstance("SHA-256").digest(data)
        return digest.joinToString("") { "%02x".format(it) }
    }

    /**
     * Returns true only when the Ed25519 signature verifies against the embedded key. Invalid
     * Base64, a key that is not 32 bytes, or any other exception is logged and yields false.
     */
    fun verifySignature(data: ByteArray, signatureBase64: String): Boolean {
        return try {
            if (EMBEDDED_PUBLIC_KEY_BASE64.isEmpty()) {
                Log.w(tag, "Nincs beágyazott publikus kulcs – aláírás ellenőrzés kihagyva")
                return false
            }
            val sigBytes = Base64.decode(signatureBase64, Base64.DEFAULT)
            val pubBytes = Base64.decode(EMBEDDED_PUBLIC_KEY_BASE64, Base64.DEFAULT)
            val verifier = Ed25519Signer()
            // init(false, …) puts the signer into verify mode. The public key is read from offset
            // 0 of the decoded bytes.
            verifier.init(false, Ed25519PublicKeyParameters(pubBytes, 0))
            verifier.update(data, 0, data.size)
            verifier.verifySignature(sigBytes)
        } catch (e: Exception) {
            Log.e(tag, "Aláírás ellenőrzés hiba: ${e.message}")
            false
        }
    }



    // ─── FEJLÉCEK ─────────────────────────────────────────────────────────────

    private fun setUpdateHeaders(conn: java.net.HttpURLConnection) {
        try {
            val pi = context.packageManager.getPackageInfo(context.packageName, 0)
            // Any failure is swallowed, and the request is then sent without these headers.
            conn.setRequestProperty("X-Calvotra-Version", "${pi.versionName}(${getCurrentVersionCode()})")
            conn.setRequestProperty("User-Agent", "Calvotra/${pi.versionName}")
        } catch (_: Exception) {}
    }

    // ─── LOKÁLIS TÁROLÁS ──────────────────────────────────────────────────────

    private fun getPostponedCode(): Int =
        SecurePrefs.get(context, PREFS_NAME).getInt(KEY_POSTPONED_CODE, 0)

    /**
     * Only checks which transport the active network uses, not whether it actually reaches the
     * server. Any exception, including a missing network-state permission, is treated as offline.
     */
    private fun hasInternet(): Boolean {
        return try {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as android.net.ConnectivityManager
            val network = cm.activeNetwork ?: return false
            val caps = cm.getNetworkCapabilities(network) ?: return false
            caps.hasTransport(android.net.NetworkCapabilities.TRANSPORT_WIFI) ||
            caps.hasTransport(android.net.NetworkCapabilities.TRANSPORT_CELLULAR) ||
            caps.hasTransport(android.net.NetworkCapabilities.TRANSPORT_ETHERNET)
        } catch (_: Exception) { false }
    }
}
