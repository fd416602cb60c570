// Stand-in for the username registry, which the app names under several hosts and paths:
//   check_username.php    api.example/mesh (profile), api.example/app (LicenseManager.isUsernameOwnedByMe),
//                         calvotra.example/calvotra (MainActivity's first-start dialog)
//   register_username.php registry.example/app (profile), mesh-registry.example/api (MainActivity)
//   api.php?action=delete_account  mesh-service.example (the profile's delete registration)
// It keeps the names registered to it (one per system id, compared without case): a check answers
// whether a name is free for the asking device ("available", "owner": self / other / none), a
// registration takes a free name (409 if another device holds it), and a delete signed with the
// device's key (SHA256withECDSA over DELETE_ACCOUNT:routing:system:android:timestamp) drops that
// device's name. deviceapi.php on api.example goes to the licence stand-in, which always refuses.
// Every request must carry the API key (X-Calvotra-Key). Host side only (tests, start command):
//     val port = RegistryServer(SecretManager.APP_API_KEY).start()
//     RegistryServer.HOSTS.forEach { HostNames.map(it, "http://127.0.0.1:$port") }
package stubs.registry

import com.sun.net.httpserver.HttpExchange
import org.json.JSONException
import org.json.JSONObject
import stubs.host.LocalServer
import stubs.license.LicenseServer
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap

class RegistryServer(apiKey: String) : LocalServer(apiKey) {
    companion object {
        val HOSTS = listOf("api.example", "registry.example", "calvotra.example", "mesh-registry.example", "mesh-service.example")
    }

    class Name(val displayName: String, val systemUsername: String, val systemId: String)

    private val names = ConcurrentHashMap<String, Name>()   // display name, lower case -> its holder
    val licence = LicenseServer(apiKey)

    /** The system id that holds [displayName], or null. */
    fun holderOf(displayName: String): String? = names[displayName.lowercase()]?.systemId

    /** Registers [displayName] to [systemId] (as a device's register_username.php does); false if another device holds it. */
    @Synchronized
    fun register(displayName: String, systemUsername: String, systemId: String): Boolean {
        val key = displayName.lowercase()
        if (names[key]?.let { it.systemId != systemId } == true) return false
        names.values.removeIf { it.systemId == systemId }
        names[key] = Name(displayName, systemUsername, systemId)
        return true
    }

    override fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path
        if (path == "/deviceapi.php") return licence.handle(ex)
        val body = ex.requestBody.use { it.readBytes().toString(Charsets.UTF_8) }
        val action = query(ex, "action")
        val (code, answer) = when {
            ex.requestMethod != "POST" -> 405 to failure("method_not_allowed")
            !keyMatches(ex) -> 403 to failure("invalid_api_key")
            else -> try {
                when {
                    path.endsWith("/check_username.php") -> check(JSONObject(body))
                    path.endsWith("/register_username.php") -> register(JSONObject(body))
                    path == "/api.php" && action == "delete_account" -> delete(form(body))
                    else -> 404 to failure("not_found")
                }
            } catch (_: JSONException) { 400 to failure("bad_request") }
        }
        reply(ex, code, answer)
    }

    private fun check(p: JSONObject): Pair<Int, JSONObject> {
        val name = p.getString("display_name").trim()
        if (name.isEmpty()) return 400 to failure("missing_display_name")
        val holder = holderOf(name)
        val owner = when (holder) { null -> "none"; p.optString("system_id") -> "self"; else -> "other" }
        return 200 to JSONObject().put("available", owner != "other").put("owner", owner)
    }

    private fun register(p: JSONObject): Pair<Int, JSONObject> {
        val name = p.getString("display_name").trim()
        val systemId = p.getString("system_id")
        if (name.isEmpty() || systemId.isEmpty()) return 400 to failure("missing_params")
        if (!register(name, p.optString("system_username"), systemId)) return 409 to failure("username_taken")
        return 200 to JSONObject().put("success", true)
    }

    private fun delete(f: Map<String, String>): Pair<Int, JSONObject> {
        val fields = listOf("routing_id", "system_id", "android_id", "timestamp").map { f[it] ?: return 400 to failure("missing_params") }
        val signed = try {
            val key = KeyFactory.getInstance("EC").generatePublic(X509EncodedKeySpec(Base64.getDecoder().decode(f["public_key"].orEmpty())))
            Signature.getInstance("SHA256withECDSA").run {
                initVerify(key)
                update("DELETE_ACCOUNT:${fields.joinToString(":")}".toByteArray(Charsets.UTF_8))
                verify(Base64.getDecoder().decode(f["signature"].orEmpty()))
            }
        } catch (_: Exception) { false }
        if (!signed) return 403 to failure("bad_signature")
        val systemId = fields[1]
        val removed = names.values.removeIf { it.systemId == systemId }
        return 200 to JSONObject().put("success", true).put("deleted", removed)
    }
}
