// Stand-in for the update server (https://updates.example) that UpdateManager calls: GET /manifest (the
// version on offer, its changelog, and its APK's address, size, SHA-256 and Ed25519 signature) and the
// APK download it names. The host gives it the version and the APK file; the stand-in signs with a key
// of its own, which the app does not carry. Every request must carry the API key
// (X-Calvotra-Key) it was started with. Started by the host side (tests, start command), never by app code:
//     val port = UpdateServer(SecretManager.APP_API_KEY, "1.1.0", 2, apkFile).start()
//     HostNames.map("updates.example", "http://127.0.0.1:$port")
package stubs.update

import com.sun.net.httpserver.HttpExchange
import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters
import org.bouncycastle.crypto.signers.Ed25519Signer
import org.json.JSONObject
import stubs.host.LocalServer
import java.io.File
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64

class UpdateServer(
    apiKey: String,
    private val versionName: String,
    private val versionCode: Int,
    private val apk: File,
    private val changelog: String = "",
    /** Installs older than this must update (0: none). */
    private val minRequiredCode: Int = 0,
) : LocalServer(apiKey) {
    private val signingKey = Ed25519PrivateKeyParameters(SecureRandom())

    override fun handle(ex: HttpExchange) {
        ex.requestBody.use { it.readBytes() }
        val path = ex.requestURI.path
        when {
            ex.requestMethod != "GET" -> reply(ex, 405, error("method_not_allowed"))
            !keyMatches(ex) -> reply(ex, 403, error("invalid_api_key"))
            path == "/manifest" -> reply(ex, 200, manifest())
            path == "$DOWNLOAD${apk.name}" -> reply(ex, 200, apk.readBytes(), "application/vnd.android.package-archive")
            else -> reply(ex, 404, error("not_found"))
        }
    }

    /** UpdateManager's manifest format; the APK's address is relative to the server. */
    private fun manifest(): JSONObject {
        val bytes = apk.readBytes()
        val signer = Ed25519Signer().apply { init(true, signingKey); update(bytes, 0, bytes.size) }
        val sha256 = MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }
        return JSONObject()
            .put("latest_version", versionName)
            .put("latest_code", versionCode)
            .put("min_required_code", minRequiredCode)
            .put("changelog", JSONObject().put(versionName, changelog))
            .put("apk", JSONObject()
                .put("url", "$DOWNLOAD${apk.name}")
                .put("size", bytes.size)
                .put("sha256", sha256)
                .put("signature", Base64.getEncoder().encodeToString(signer.generateSignature())))
    }

    private fun error(code: String) = JSONObject().put("error", code)

    private companion object {
        const val DOWNLOAD = "/download/"
    }
}
