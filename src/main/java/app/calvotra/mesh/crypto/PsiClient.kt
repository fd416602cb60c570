/*
 * Matches the caller's phone numbers against server-registered users with a blinded Diffie-Hellman
 * style OPRF over a fixed 2048-bit modular group, so discovery requests carry only blinded group
 * elements. discoverContacts first fetches the registered OPRF values. It then hashes each
 * distinct phone into the group, blinds it with a fresh secret exponent, posts the whole batch,
 * unblinds each answer with the exponent kept at the same index, and looks the hex result up among
 * the registered values. registerPhone and unregisterPhone each send a single request. All traffic
 * goes through httpPostJson, whose null result callers turn into an empty map, an empty list or
 * false.
 */
package app.calvotra.mesh.crypto

import android.content.Context
import android.content.pm.PackageInfo
import android.os.Build
import android.util.Log
import java.math.BigInteger
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.security.SecureRandom
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Private Set Intersection kliens — DH-alapú vak OPRF kliens-oldali
 * implementációja.
 *
 * ## Protokoll-folyamat
 *
 *   KLIENS                                  SZERVER
 *   ------                                  ------
 *   1. phone → normalizálás → SHA-256 → H (négyzetre emelve mod p)
 *   2. r = véletlen érték
 *   3. Y = H^r mod p   ◄─── blinding
 *                          ───► POST blinded=[Y₁, Y₂, ...]
 *   4. ◄──────────────── results=[S₁, S₂, ...]
 *   5. Z = S^(r⁻¹ mod Q) mod p  ◄── unblinding
 *   6. Match — local: Z hex alakja ∈ {registered OPRFs}? → kapcsolat
 *
 * ## Crypto primitives
 *
 *  - 2048 bites safe prime MODP csoport, Q = (P-1)/2 — klasszikus moduláris
 *    hatványozás, NEM elliptikus görbe.
 *  - SHA-256 phone-hash
 *  - SecureRandom
 */
object PsiClient {

    private const val TAG = "Calvotra/PsiClient"
    private const val SERVER_BASE = "https://psi-backend.example"
    /**
     * The action query parameter added to this one endpoint selects the operation: register,
     * unregister, oprf or registered.
     */
    private const val ENDPOINT_PSI      = "$SERVER_BASE/psi.php"

    // ─── 2048 bites MODP csoport ──────────────────────────────────────
    // P safe prime (2^2047 < P < 2^2048). Q = (P-1)/2 a prím rendű
    // részcsoport rendje. Generator g = 2.
    private val P: BigInteger = BigInteger(
        "FFFFFFFFFFFFFFFFC90FDAA22168C234C4C6628B80DC1CD1" +
        "29024E088A67CC74020BBEA63B139B22514A08798E3404DD" +
        "EF9519B3CD3A431B302B0A6DF25F14374FE1356D6D51C245" +
        "E485B576625E7EC6F44C42E9A637ED6B0BFF5CB6F406B7ED" +
        "EE386BFB5A899FA5AE9F24117C4B1FE649286651ECE45B3D" +
        "C2007CB8A163BF0598DA48361C55D39A69163FA8FD24CF5F" +
        "83655D23DCA3AD961C62F356208552BB9ED529077096966D" +
        "670C354E4ABC9804F1746C08CA18217C32905E462E36CE3B" +
        "E39E772C180E86039B2783A2EC07A28FB5C55DF06F4C52C9" +
        "DE2BCBF6955817183995497CEA956AE515D2261898FA0510" +
        "15728E5A8AACAA68FFFFFFFFFFFFFFFF",
        16,
    )
    /**
     * Blinding exponents are drawn below this bound, and unblind inverts them modulo this value
     * rather than modulo P.
     */
    private val Q: BigInteger = P.subtract(BigInteger.ONE).divide(BigInteger.valueOf(2))
    private val G: BigInteger = BigInteger.valueOf(2)

    /**
     * One generator is shared by every blind call and never reseeded here.
     */
    private val secureRandom = SecureRandom()

    @Volatile private var serverPubKey: BigInteger? = null

    /**
     * Regisztrált bejegyzés: a szerver által adott OPRF érték (hex) és a
     * hozzá tartozó system_id.
     */
    internal data class RegisteredEntry(val oprf: String, val systemId: String)

    /**
     * Vak OPRF alapú kapcsolat-keresés.
     *
     * @param context Android context
     * @param phoneNumbers a keresett telefonszámok
     * @param ownSystemId saját system_id — a regisztrált listából kimarad
     * @return Map<systemId, phone> a matched regisztrált usereknél. Üres ha
     *         senki telefonszáma nem talált rá, vagy hiba történt.
     */
    suspend fun discoverContacts(
        context: Context,
        phoneNumbers: List<String>,
        ownSystemId: String,
    ): Map<String, String> = withContext(Dispatchers.IO) {
        /**
         * Empty input returns before any network request is made.
         */
        if (phoneNumbers.isEmpty()) return@withContext emptyMap()
        try {
            // 1) Regisztrált user lista lekérése (oprf_hex → system_id)
            val registered = fetchRegisteredEntries(context, ownSystemId)
            // With nobody registered, nothing could match, so no blinded values are sent.
            if (registered.isEmpty()) return@withContext emptyMap()
            // If the server lists the same oprf twice, associate keeps the last system_id for it.
            val registeredMap = registered.associate { it.oprf to it.systemId }

            // 2) Loop: minden phone-ra random r + Y_i; csak Y-t küldjük,
            // r-t kliens-oldalon megőrizzük.
            val distinct = phoneNumbers.distinct()
            // phones, rs and Ys stay index-aligned, so position i ties a server result back to its
            // phone and its secret r; distinct keeps the first occurrence order.
            val phones = distinct.toMutableList()
            val rs = mutableListOf<BigInteger>()
            val Ys = mutableListOf<BigInteger>()
            for (phone in phones) {
                val h = hashToGroup(phone)
                val (y, r) = blind(h)
                rs.add(r)
                Ys.add(y)
            }

            val results = fetchOprfResults(context, Ys)
            // A failed request also lands here, because fetchOprfResults then returns an empty
            // list while Ys is never empty at this point.
            if (results.size != Ys.size) {
                Log.w(TAG, "OPRF eredmény count mismatch: ${results.size} vs ${Ys.size}")
                return@withContext emptyMap()
            }

            // 5) Unblind + match
            val matched = mutableMapOf<String, String>()
            for (i in Ys.indices) {
                val Z = results[i]
                val z = unblind(Z, rs[i])
                // toString(16) gives lowercase hex without leading zeros, so 0x0A becomes "a";
                // registered oprf strings match only if the server uses the same form.
                val key = z.toString(16)
                val systemId = registeredMap[key]
                if (systemId != null) {
                    // systemId → a saját bemenetből származó phone
                    matched[systemId] = phones[i]
                }
            }
            matched
        } catch (e: Exception) {
            // Malformed hex from the server or any other exception ends up here; only the message
            // is logged and the caller gets an empty map.
            Log.e(TAG, "PSI discoverContacts hiba: ${e.message}")
            emptyMap()
        }
    }

    /**
     * Elküldi a **hashelt** telefonszámot (nem a nyers számot) a szerver
     * regisztrációs végpontjára.
     *
     * @param systemId saját system_id
     * @param phone telefonszám
     * @return true ha a szerver success=true választ adott
     */
    suspend fun registerPhone(
        context: Context,
        phone: String,
        systemId: String,
    ): Boolean = withContext(Dispatchers.IO) {
        try {
            // The registered value is the unblinded group element H in hex, in the same lowercase
            // form used for lookup keys.
            val oprf = hashToGroup(phone).toString(16)
            val body = JSONObject().apply {
                put("system_id", systemId)
                put("phone_hash", oprf)  // phone_hash, NEM raw phone
            }
            val resp = httpPostJson(context, "$ENDPOINT_PSI?action=register", body.toString())
            // A null response, or a body with a missing or false success field, yields false.
            resp?.optBoolean("success") == true
        } catch (e: Exception) {
            Log.e(TAG, "PSI regisztráció hiba: ${e.message}", e)
            false
        }
    }

    /**
     * Törli a saját regisztrációt a szerverről.
     */
    suspend fun unregisterPhone(
        context: Context,
        systemId: String,
    ): Boolean = withContext(Dispatchers.IO) {
        try {
            val body = JSONObject().apply { put("system_id", systemId) }
            val resp = httpPostJson(context, "$ENDPOINT_PSI?action=unregister", body.toString())
            resp?.optBoolean("success") == true
        } catch (e: Exception) {
            Log.e(TAG, "PSI unregister hiba: ${e.message}", e)
            false
        }
    }

    // ════════════════════════════════════════════════════════════════════
    // BLIND-OPRF mid-layer
    // ════════════════════════════════════════════════════════════════════

    /**
     * Phone szám → group-elem: a normalizált szám SHA-256 hash-ének
     * négyzete mod p.
     */
    fun hashToGroup(phone: String): BigInteger {
        // Two spellings match only if PhoneHasher.normalize maps them to the same string.
        val normalized = PhoneHasher.normalize(phone)
        val sha = MessageDigest.getInstance("SHA-256")
        val hashBytes = sha.digest(normalized.toByteArray(Charsets.UTF_8))
        // Signum 1 reads the 32-byte digest as a non-negative integer below 2^256, far smaller
        // than P, so no reduction is needed before squaring.
        val x = BigInteger(1, hashBytes)
        // Négyzetre emelés → a Q rendű részcsoportba esik.
        return x.modPow(BigInteger.valueOf(2), P)
    }

    private fun blind(H: BigInteger): Pair<BigInteger, BigInteger> {
        // r ∈ [2, Q]
        val r = BigInteger(Q.bitLength(), secureRandom).mod(Q - BigInteger.ONE) +
            BigInteger.valueOf(2)
        // Only Y leaves the device; r is returned so discoverContacts can keep it for unblinding.
        val Y = H.modPow(r, P)
        return Pair(Y, r)
    }

    private fun unblind(S: BigInteger, r: BigInteger): BigInteger {
        // S^(r⁻¹ mod Q) — a vakító r kitevő eltávolítása
        val rInv = r.modInverse(Q)
        return S.modPow(rInv, P)
    }

    // ════════════════════════════════════════════════════════════════════
    // Network I/O
    // ════════════════════════════════════════════════════════════════════

    private suspend fun fetchOprfResults(
        context: Context,
        blindedValues: List<BigInteger>,
    ): List<BigInteger> = withContext(Dispatchers.IO) {
        val arr = JSONArray()
        // Values keep the input order, because results are matched back to phones by position.
        for (v in blindedValues) arr.put(v.toString(16))  // hex-stringként
        val body = JSONObject().apply { put("blinded", arr) }
        val resp = httpPostJson(context, "$ENDPOINT_PSI?action=oprf", body.toString())
            ?: return@withContext emptyList()
        // A missing response or missing results array gives an empty list, which the caller reads
        // as a count mismatch.
        val results = resp.optJSONArray("results") ?: return@withContext emptyList()
        buildList(results.length()) {
            repeat(results.length()) { i ->
                val s = results.getString(i)
                // A non-hex string throws NumberFormatException, which propagates to the catch in
                // discoverContacts.
                add(BigInteger(s, 16))
            }
        }
    }

    private suspend fun fetchRegisteredEntries(
        context: Context,
        excludeSelf: String,
    ): List<RegisteredEntry> = withContext(Dispatchers.IO) {
        // Own system_id is sent to the server; the client itself does not filter the returned
        // entries.
        val body = JSONObject().apply { put("system_id", excludeSelf) }
        val resp = httpPostJson(context, "$ENDPOINT_PSI?action=registered", body.toString())
            ?: return@withContext emptyList()
        val entries = resp.optJSONArray("entries") ?: return@withContext emptyList()
        buildList(entries.length()) {
            repeat(entries.length()) { i ->
                val obj = entries.getJSONObject(i)
                val oprf = obj.optString("oprf")
                val sysId = obj.optString("system_id")
                // optString yields an empty string for absent keys, so incomplete entries are
                // silently dropped.
                if (oprf.isNotEmpty() && sysId.isNotEmpty()) {
                    add(RegisteredEntry(oprf, sysId))
                }
            }
        }
    }

    /**
     * Returns the parsed body only for HTTP 200; failures inside the try are logged and returned
     * as null instead of thrown.
     */
    private fun httpPostJson(context: Context, endpoint: String, body: String): JSONObject? {
        val url = URL(endpoint)
        val conn = url.openConnection() as HttpURLConnection
        try {
            // App-verzió a kérés fejlécébe.
            val pi: PackageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            val versionName = pi.versionName ?: "?"
            val versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // longVersionCode is cut to its low 32 bits by toInt.
                pi.longVersionCode.toInt()
            } else {
                @Suppress("DEPRECATION") pi.versionCode
            }

            conn.requestMethod = "POST"
            // Timeouts are in milliseconds: 15 s to connect and 30 s to read.
            conn.connectTimeout = 15000
            conn.readTimeout = 30000
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", "application/json")
            conn.setRequestProperty("X-Calvotra-Key", SecretManager.APP_API_KEY)
            // Produces a header such as "1.4(27)", with "?" when versionName is null.
            conn.setRequestProperty("X-Calvotra-Version", "${versionName}(${versionCode})")

            conn.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
            val code = conn.responseCode
            // Any status other than 200, including other 2xx codes, is treated as failure.
            if (code != HttpURLConnection.HTTP_OK) {
                Log.w(TAG, "HTTP $code a PSI lekérdezésnél")
                return null
            }
            val text = conn.inputStream.bufferedReader().use { it.readText() }
            return JSONObject(text)
        } catch (e: Exception) {
            Log.e(TAG, "HTTP hiba: ${e.message}", e)
            return null
        } finally {
            // Runs on every path, including the early null returns.
            conn.disconnect()
        }
    }
}
