// Stand-in for the contact discovery (PSI) server (https://psi-backend.example/psi.php) that
// crypto/PsiClient calls. It holds a secret exponent k of its own in PsiClient's group (the 2048-bit
// MODP group of RFC 3526, p a safe prime, q = (p-1)/2) and does the server's half of the blind OPRF:
//   action=register   {system_id, phone_hash H}  keeps H^k mod p for that device (one number each)
//   action=unregister {system_id}                drops it
//   action=registered {system_id}                the kept values of the other devices, {oprf, system_id}
//   action=oprf       {blinded: [Y...]}          answers [Y^k mod p ...], which the client unblinds to H^k
// Values travel as hex; every request must carry the API key (X-Calvotra-Key). Host side only:
//     val port = PsiServer(SecretManager.APP_API_KEY).start()
//     HostNames.map("psi-backend.example", "http://127.0.0.1:$port")
package stubs.psi

import com.sun.net.httpserver.HttpExchange
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import stubs.host.LocalServer
import java.math.BigInteger
import java.security.SecureRandom
import java.util.concurrent.ConcurrentHashMap

class PsiServer(apiKey: String) : LocalServer(apiKey) {
    private val p = BigInteger(
        "FFFFFFFFFFFFFFFFC90FDAA22168C234C4C6628B80DC1CD129024E088A67CC74020BBEA63B139B22514A08798E3404DD" +
        "EF9519B3CD3A431B302B0A6DF25F14374FE1356D6D51C245E485B576625E7EC6F44C42E9A637ED6B0BFF5CB6F406B7ED" +
        "EE386BFB5A899FA5AE9F24117C4B1FE649286651ECE45B3DC2007CB8A163BF0598DA48361C55D39A69163FA8FD24CF5F" +
        "83655D23DCA3AD961C62F356208552BB9ED529077096966D670C354E4ABC9804F1746C08CA18217C32905E462E36CE3B" +
        "E39E772C180E86039B2783A2EC07A28FB5C55DF06F4C52C9DE2BCBF6955817183995497CEA956AE515D2261898FA0510" +
        "15728E5A8AACAA68FFFFFFFFFFFFFFFF", 16)
    private val q = p.shiftRight(1)
    private val k = BigInteger(q.bitLength(), SecureRandom()).mod(q.subtract(BigInteger.TWO)).add(BigInteger.TWO)
    private val kept = ConcurrentHashMap<String, String>()   // system id -> H^k mod p, hex

    /** The devices whose phone hash is registered. */
    val registeredSystemIds: Set<String> get() = kept.keys.toSet()

    override fun handle(ex: HttpExchange) {
        val body = ex.requestBody.use { it.readBytes().toString(Charsets.UTF_8) }
        val action = query(ex, "action")
        val (code, answer) = when {
            ex.requestURI.path != "/psi.php" -> 404 to failure("not_found")
            ex.requestMethod != "POST" -> 405 to failure("method_not_allowed")
            !keyMatches(ex) -> 403 to failure("invalid_api_key")
            else -> try {
                val req = JSONObject(body)
                when (action) {
                    "register" -> register(req.getString("system_id"), element(req.getString("phone_hash")))
                    "unregister" -> 200 to JSONObject().put("success", true).put("removed", kept.remove(req.getString("system_id")) != null)
                    "registered" -> registered(req.optString("system_id"))
                    "oprf" -> oprf(req.getJSONArray("blinded"))
                    else -> 400 to failure("unknown_action")
                }
            } catch (_: JSONException) { 400 to failure("bad_request") } catch (_: NumberFormatException) { 400 to failure("bad_value") }
        }
        reply(ex, code, answer)
    }

    private fun register(systemId: String, h: BigInteger?): Pair<Int, JSONObject> {
        if (systemId.isEmpty() || h == null) return 400 to failure("bad_value")
        kept[systemId] = h.modPow(k, p).toString(16)
        return 200 to JSONObject().put("success", true)
    }

    private fun registered(exclude: String): Pair<Int, JSONObject> {
        val entries = JSONArray()
        kept.forEach { (id, oprf) -> if (id != exclude) entries.put(JSONObject().put("oprf", oprf).put("system_id", id)) }
        return 200 to JSONObject().put("success", true).put("entries", entries)
    }

    private fun oprf(blinded: JSONArray): Pair<Int, JSONObject> {
        val results = JSONArray()
        for (i in 0 until blinded.length()) results.put((element(blinded.getString(i)) ?: return 400 to failure("bad_value")).modPow(k, p).toString(16))
        return 200 to JSONObject().put("success", true).put("results", results)
    }

    /** A group element given as hex: 1 < x < p - 1. */
    private fun element(hex: String): BigInteger? = BigInteger(hex, 16).takeIf { it > BigInteger.ONE && it < p.subtract(BigInteger.ONE) }
}
