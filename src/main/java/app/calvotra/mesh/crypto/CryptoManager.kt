/*
 * Provides the mesh node's cryptography: a stable system ID and routing ID, a Keystore-held P-256
 * key pair used for both ECDSA signatures and ECDH, per-peer AES-GCM session keys, packet HMACs,
 * and relay-layer encryption. The key pair and HMAC key are created lazily on first use. encrypt
 * and decrypt both go through getOrCreateSessionKey, which runs ECDH against the peer's
 * X.509-encoded public key and passes the secret through hkdfSha256. E2E nonces come from a
 * counter whose reserve bound is persisted in the same preferences store as the system ID. Relay
 * encryption instead derives a fresh key for each message from a random salt.
 */
package app.calvotra.mesh.crypto

import android.content.Context
import android.provider.Settings
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Log
import java.nio.ByteBuffer
import java.security.KeyFactory
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.MessageDigest
import java.security.PrivateKey
import java.security.SecureRandom
import java.security.Signature
import java.security.spec.ECGenParameterSpec
import java.security.spec.X509EncodedKeySpec
import java.util.concurrent.atomic.AtomicLong
import javax.crypto.Cipher
import javax.crypto.KeyAgreement
import javax.crypto.Mac
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Cryptography manager for the mesh network.
 *
 * Security architecture:
 * - Android Keystore for device key
 * - ECDSA P-256 for identity signatures (Keystore-backed)
 * - ECDH P-256 for per-session E2E key derivation (ECDH key agreement)
 * - HKDF-SHA256 for key derivation with ECDH shared secret as IKM
 * - AES-256-GCM for E2E payload encryption (per-session derived key)
 * - HMAC-SHA256 for packet integrity verification (key derived from a static seed)
 * - Relay-only encryption for relay-to-relay communication
 *
 * E2E key agreement:
 *   shared_secret = ECDH(our_private, their_public)
 *   session_key   = HKDF-SHA256(shared_secret, salt, "calvotra_mesh_e2e_key:" + context)
 *
 * All E2E messages use per-session keys derived from ECDH shared secrets.
 * Session keys are cached and re-derived after 1 hour.
 */
class CryptoManager(private val context: Context) {

    /**
     * The preference keys below share one store, PREFS_NAME, so the system ID and the nonce
     * counter bound live side by side.
     */
    companion object {
        private const val TAG = "Calvotra/Crypto"
        private const val ANDROID_KEYSTORE = "AndroidKeyStore"
        private const val PREFS_NAME = "calvotra_crypto_prefs"
        private const val KEY_ALIAS_DEVICE = "calvotra_device_key"
        private const val KEY_SYSTEM_ID = "system_id"

        /** Session key TTL: 1 hour before re-derivation from ECDH. */
        private const val SESSION_KEY_TTL_MS = 60L * 60L * 1000L

        /** Nonce counter key in SharedPreferences. */
        private const val KEY_NONCE_COUNTER = "nonce_counter"

        /** Nonce counter reserve size — allocate in blocks for crash safety. */
        private const val NONCE_COUNTER_RESERVE = 256L
    }

    // ── SystemId (cached) ────────────────────────────────────────────────────

    @Volatile
    private var permanentSystemId: String? = null

    // ── Keystore keypair (device identity) ──────────────────────────────────

    private val keyStore: KeyStore by lazy {
        // A Keystore must be loaded before any lookup; load(null) opens the Android Keystore
        // without a password or stream.
        KeyStore.getInstance(ANDROID_KEYSTORE).apply { load(null) }
    }

    /**
     * Reads the volatile cache first. Concurrent first calls may each run getOrGenerateSystemId,
     * and the last assignment wins.
     */
    val systemId: String
        get() {
            val cached = permanentSystemId
            if (cached != null) return cached
            val id = getOrGenerateSystemId()
            permanentSystemId = id
            return id
        }

    /**
     * Lazy, so the Keystore is only touched when a signature, ECDH agreement or public key is
     * first needed.
     */
    private val keyPair: KeyPair by lazy { getOrCreateKeyPair() }

    // ── Session key cache: peerPublicKeyHash → SessionKey ────────────────────

    data class SessionKey(
        val key: SecretKey,
        val createdAt: Long,
        val expiresAt: Long
    ) {
        /**
         * Expiry is strict: a key is still valid at exactly expiresAt and counts as expired one
         * millisecond later.
         */
        fun isExpired(): Boolean = System.currentTimeMillis() > expiresAt
    }

    /**
     * Keyed by the uppercase hex SHA-256 of the peer's encoded public key. Expired entries are
     * only replaced when that same peer is looked up again.
     */
    private val sessionKeys = mutableMapOf<String, SessionKey>()

    // ── HMAC-SHA256 key (derived from SecretManager seed) ────────────────────

    private val hmacKey: SecretKey by lazy { deriveHmacKey() }

    // ── Counter nonce state (crash-safe, monotonic) ──────────────────────────

    private var nonceCounter: Long = -1L
    /**
     * A negative upper bound means the persisted counter has not yet been loaded; generateNonce
     * uses this to run its one-time initialisation.
     */
    private var nonceCounterUpperBound: Long = -1L
    private val nonceCounterLock = Any()

    // ── Secure random ────────────────────────────────────────────────────────

    private val secureRandom = SecureRandom()

    // ── Sequence counter ─────────────────────────────────────────────────────

    private val sequenceCounter = AtomicLong(System.currentTimeMillis())

    // ── Key management ───────────────────────────────────────────────────────

    private fun getOrCreateKeyPair(): KeyPair {
        // Reuses the stored key only if it also works for ECDH. KeyAgreement.init fails on a key
        // made without PURPOSE_AGREE_KEY, and then the entry is deleted and a new key is generated
        // below.
        if (keyStore.containsAlias(KEY_ALIAS_DEVICE)) {
            try {
                val privateKey = keyStore.getKey(KEY_ALIAS_DEVICE, null) as PrivateKey
                val cert = keyStore.getCertificate(KEY_ALIAS_DEVICE)
                val publicKey = cert.publicKey

                // Verify key supports ECDH (must be generated with PURPOSE_AGREE_KEY)
                try {
                    val ka = KeyAgreement.getInstance("ECDH")
                    ka.init(privateKey) // throws if wrong purpose
                    return KeyPair(publicKey, privateKey)
                } catch (e: Exception) {
                    Log.w(TAG, "Old key doesn't support ECDH, regenerating...")
                    keyStore.deleteEntry(KEY_ALIAS_DEVICE)
                }
            } catch (e: Exception) {
                Log.w(TAG, "Key error, regenerating: ${e.message}")
                keyStore.deleteEntry(KEY_ALIAS_DEVICE)
            }
        }

        // A single secp256r1 key in the Android Keystore serves signing, verification and key
        // agreement. It needs no user authentication, so it works in the background.
        val kpg = KeyPairGenerator.getInstance("EC", ANDROID_KEYSTORE)
        val spec = KeyGenParameterSpec.Builder(
            KEY_ALIAS_DEVICE,
            KeyProperties.PURPOSE_SIGN or KeyProperties.PURPOSE_VERIFY
                    or KeyProperties.PURPOSE_AGREE_KEY
        )
            .setAlgorithmParameterSpec(ECGenParameterSpec("secp256r1"))
            .setDigests(KeyProperties.DIGEST_SHA256)
            .setUserAuthenticationRequired(false)
            .build()
        kpg.initialize(spec)
        return kpg.generateKeyPair()
    }

    val publicKey: ByteArray
        get() = keyPair.public.encoded

    // ── ECDSA Signatures (Keystore-backed) ───────────────────────────────────

    fun sign(data: ByteArray): ByteArray {
        // The signature is ASN.1 DER-encoded ECDSA over SHA-256 of the data, made with the
        // Keystore private key.
        val sig = Signature.getInstance("SHA256withECDSA")
        sig.initSign(keyPair.private)
        sig.update(data)
        return sig.sign()
    }

    /**
     * Expects the peer key in the same X.509 encoding that publicKey returns. Any parse or verify
     * exception yields false rather than propagating.
     */
    fun verifySignature(data: ByteArray, signature: ByteArray, publicKeyBytes: ByteArray): Boolean {
        return try {
            val keyFactory = KeyFactory.getInstance("EC")
            val pubKey = keyFactory.generatePublic(X509EncodedKeySpec(publicKeyBytes))
            val sig = Signature.getInstance("SHA256withECDSA")
            sig.initVerify(pubKey)
            sig.update(data)
            sig.verify(signature)
        } catch (e: Exception) {
            Log.w(TAG, "Signature verification error: ${e.message}")
            false
        }
    }

    // ── Routing ID (SHA-256(systemId) truncated, hex-encoded) ─────────────────

    val routingId: String get() = computeRoutingId(systemId)

    /**
     * Takes the first 8 bytes of SHA-256(systemId) as four 2-byte groups, each written as 4
     * uppercase hex characters. If the hash starts 0A 1B 2C 3D 4E 5F 60 71, the result is
     * R-0A1B-2C3D-4E5F-6071.
     */
    fun computeRoutingId(systemId: String): String {
        val md = MessageDigest.getInstance("SHA-256")
        val hash = md.digest(systemId.toByteArray(Charsets.UTF_8))
        val b0 = hash[0]; val b1 = hash[1]
        val b2 = hash[2]; val b3 = hash[3]; val b4 = hash[4]; val b5 = hash[5]
        val b6 = hash[6]; val b7 = hash[7]
        // Format: R-XXXX-XXXX-XXXX-XXXX (16 hex chars = 64 bits)
        return "R-${bytesToHex(byteArrayOf(b0, b1))}-${bytesToHex(byteArrayOf(b2, b3))}-${bytesToHex(byteArrayOf(b4, b5))}-${bytesToHex(byteArrayOf(b6, b7))}"
    }

    // ── System ID: hash(Settings.Secure.ANDROID_ID + salt) ──────────────────

    private fun getOrGenerateSystemId(): String {
        // A stored value is reused only if it has the ND- prefix; anything else is regenerated and
        // overwritten.
        val prefs = SecurePrefs.get(context, PREFS_NAME)
        val stored = prefs.getString(KEY_SYSTEM_ID, null)
        if (stored != null && stored.startsWith("ND-")) {
            return stored
        }

        // The ID is recomputed from ANDROID_ID and the salt, so regeneration on the same device
        // and install gives the same value.
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            ?: ""
        val generated = deriveSystemId(androidId)
        Log.i(TAG, "SystemId generated: $generated")
        prefs.edit().putString(KEY_SYSTEM_ID, generated).apply()
        return generated
    }

    /**
     * SHA-256 yields 64 hex characters, which chunked(4) splits into 16 groups of 4 joined by
     * dashes after ND-.
     */
    private fun deriveSystemId(androidId: String): String {
        val input = androidId + SecretManager.SYSTEM_ID_SALT
        val digest = MessageDigest.getInstance("SHA-256").digest(input.toByteArray())
        val hex = bytesToHex(digest)
        return "ND-" + hex.chunked(4).joinToString("-")
    }

    /**
     * This is the first 8 bytes of SHA-256 over the encoded public key, so it is always 16
     * uppercase hex characters.
     */
    val keyFingerprint: String
        get() {
            val digest = MessageDigest.getInstance("SHA-256").digest(publicKey)
            return bytesToHex(digest.copyOfRange(0, 8))
        }

    /**
     * Produces two uppercase hex digits per byte, with negative bytes formatted as their unsigned
     * value (0xFF gives FF).
     */
    private fun bytesToHex(bytes: ByteArray): String =
        bytes.joinToString("") { "%02X".format(it) }

    // ── HMAC-SHA256 key derivation (from SecretManager seed) ─────────────────

    private fun deriveHmacKey(): SecretKey {
        // Hashes the seed once, then 1000 more times, for 1001 SHA-256 rounds in all. The lazy
        // hmacKey field means this runs only once per instance.
        val seed = SecretManager.HMAC_SEED.toByteArray()
        // Iterated hash for key derivation hardening (1000 rounds)
        var derived = MessageDigest.getInstance("SHA-256").digest(seed)
        repeat(1000) {
            derived = MessageDigest.getInstance("SHA-256").digest(derived)
        }
        return SecretKeySpec(derived, "HmacSHA256")
    }

    /**
     * Single-block HKDF: the extract step gives PRK = HMAC(salt, ikm), and the expand step gives
     * T(1) = HMAC(PRK, info || 0x01). The output is always 32 bytes, which is exactly the AES-256
     * key size used by both callers.
     */
    fun hkdfSha256(ikm: ByteArray, salt: ByteArray, info: ByteArray): ByteArray {
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(salt, "HmacSHA256"))
        val prk = mac.doFinal(ikm)

        val mac2 = Mac.getInstance("HmacSHA256")
        mac2.init(SecretKeySpec(prk, "HmacSHA256"))
        mac2.update(info)
        mac2.update(byteArrayOf(0x01))
        return mac2.doFinal()
    }

    // ── Counter nonce (crash-safe, monotonic) ────────────────────────────────

    private fun loadPersistedNonceCounter(): Long {
        // A missing entry or a read failure both start the counter at 0.
        return try {
            SecurePrefs.get(context, PREFS_NAME)
                .getLong(KEY_NONCE_COUNTER, 0)
        } catch (_: Exception) {
            0L
        }
    }

    /**
     * commit() writes synchronously, so the bound is stored before generateNonce returns a nonce
     * from the new block.
     */
    private fun persistNonceCounter(value: Long) {
        SecurePrefs.get(context, PREFS_NAME)
            .edit().putLong(KEY_NONCE_COUNTER, value).commit()
    }

    /**
     * Generate a nonce: [timestamp(8)][counter(4)].
     *
     * The counter's upper bound is persisted (flushed to disk before any nonce
     * from the new block is exposed). After a restart, the counter resumes at
     * the persisted bound, keeping nonces monotonic across app restarts.
     */
    private fun generateNonce(): ByteArray {
        // The counter value is captured inside the lock so that each caller gets a distinct value,
        // even though the buffer is built outside it.
        val counterPrefix: Long
        synchronized(nonceCounterLock) {
            // Initialize on first use
            if (nonceCounterUpperBound < 0) {
                nonceCounter = loadPersistedNonceCounter()
                nonceCounterUpperBound = nonceCounter + NONCE_COUNTER_RESERVE
                persistNonceCounter(nonceCounterUpperBound)
            }

            // Example: starting from a persisted 0, the bound becomes 256 and calls return 1, 2,
            // and so on. On the call that returns 256, the bound moves to 512 and is saved. After
            // a restart, loading 512 resumes at 513.
            counterPrefix = ++nonceCounter

            // Refill BEFORE returning if we're at the boundary
            if (nonceCounter >= nonceCounterUpperBound) {
                // Counter value before this increment
                val newBase = nonceCounter - 1
                // Since newBase is nonceCounter - 1, this works out to nonceCounter +
                // NONCE_COUNTER_RESERVE.
                nonceCounterUpperBound = newBase + NONCE_COUNTER_RESERVE + 1
                // Persist BEFORE this nonce is exposed
                persistNonceCounter(nonceCounterUpperBound)
            }
        }

        // Build nonce: [timestamp(8)][counter(4)]
        val n1 = ByteArray(12)
        // ByteBuffer is big-endian by default. The timestamp fills bytes 0–7 and the low 32 bits
        // of the counter fill bytes 8–11, which is the 96-bit nonce GCM expects.
        val bb = ByteBuffer.wrap(n1)
        bb.putLong(System.currentTimeMillis())
        bb.putInt(counterPrefix.toInt())
        return n1
    }

    // ── E2E Encryption (ECDH-derived per-session key) ────────────────────────
    //
    // shared_secret = ECDH(our_private_key, peer_public_key)
    // session_key   = HKDF-SHA256(shared_secret, salt, "calvotra_mesh_e2e_key:" + context)
    //
    // Key properties:
    // - Deterministic: same key pair → same session key (both sides derive it)
    // - Not transmittable: shared secret never leaves the device

    private fun getOrCreateSessionKey(peerPublicKeyBytes: ByteArray): SessionKey {
        // The peer hash serves both as the cache key and as one half of the HKDF context.
        val peerHash = MessageDigest.getInstance("SHA-256").digest(peerPublicKeyBytes)
        val hashHex = bytesToHex(peerHash)

        sessionKeys[hashHex]?.let { sk ->
            if (!sk.isExpired()) return sk
        }

        // Parse peer public key
        val keyFactory = KeyFactory.getInstance("EC")
        // The peer key must be X.509-encoded, like publicKey; a malformed key throws to the
        // caller.
        val peerPublicKey = keyFactory.generatePublic(X509EncodedKeySpec(peerPublicKeyBytes))

        // Derive ECDH shared secret
        val keyAgreement = KeyAgreement.getInstance("ECDH")
        keyAgreement.init(keyPair.private)
        keyAgreement.doPhase(peerPublicKey, true)
        val ecdhSecret = keyAgreement.generateSecret()

        // Derive session key via HKDF
        val salt = "calvotra_mesh_session_salt_v2".toByteArray()
        // Stable context from both public keys (sorted for symmetry)
        val ourHash = MessageDigest.getInstance("SHA-256").digest(keyPair.public.encoded)
        val ourHex = bytesToHex(ourHash)
        val theirHex = hashHex
        // Both hashes are uppercase hex, so string order is the same on both devices. Each side
        // therefore builds the same info string and derives the same AES key from the identical
        // ECDH secret.
        val sortedContext = if (ourHex < theirHex) "$ourHex$theirHex" else "$theirHex$ourHex"
        val info = "calvotra_mesh_e2e_key:$sortedContext".toByteArray()

        val keyBytes = hkdfSha256(ecdhSecret, salt, info)
        val aesKey = SecretKeySpec(keyBytes, "AES")

        val now = System.currentTimeMillis()
        // The key is cached for SESSION_KEY_TTL_MS; after that the next lookup repeats ECDH and
        // HKDF.
        val sk = SessionKey(aesKey, now, now + SESSION_KEY_TTL_MS)
        sessionKeys[hashHex] = sk
        return sk
    }

    /**
     * Encrypts payload with AES-256-GCM using ECDH-derived session key.
     */
    fun encrypt(plaintext: ByteArray, recipientPublicKey: ByteArray): EncryptedPayload {
        // Uses the same session-key path as decrypt, so a recipient holding the sender's public
        // key derives the same key.
        val sk = getOrCreateSessionKey(recipientPublicKey)
        val nonce = generateNonce()

        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, sk.key, GCMParameterSpec(128, nonce))
        val result = cipher.doFinal(plaintext)

        // GCM output is ciphertext followed by a 16-byte tag, so this value is the split point. A
        // 10-byte plaintext gives 26 bytes, split into 0–10 and 10–26.
        val tagLen = result.size - 16
        return EncryptedPayload(nonce, result.copyOfRange(0, tagLen), result.copyOfRange(tagLen, result.size))
    }

    /**
     * Decrypts payload with AES-256-GCM using ECDH-derived session key.
     * Works for ANY sender — no static trusted key list needed.
     */
    fun decrypt(payload: EncryptedPayload, senderPublicKey: ByteArray): ByteArray? {
        // Tag mismatch, a bad key and a malformed nonce all end here and return null instead of
        // throwing.
        return try {
            val sk = getOrCreateSessionKey(senderPublicKey)
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            cipher.init(Cipher.DECRYPT_MODE, sk.key, GCMParameterSpec(128, payload.nonce))
            // Joins the parts back into the ciphertext-plus-tag layout that GCM decryption
            // requires.
            cipher.doFinal(payload.ciphertext + payload.tag)
        } catch (e: Exception) {
            Log.w(TAG, "Decrypt error: ${e.message}")
            null
        }
    }

    // ── HMAC-SHA256 ──────────────────────────────────────────────────────────

    fun nextSequence(): Long = sequenceCounter.incrementAndGet()

    /**
     * The MAC covers the header bytes followed by the ciphertext as one continuous input, so the
     * split point between them is not authenticated on its own.
     */
    fun computeHmac(headerBytes: ByteArray, ciphertext: ByteArray): ByteArray {
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(hmacKey)
        mac.update(headerBytes)
        return mac.doFinal(ciphertext)
    }

    /**
     * A length mismatch returns at once. Otherwise every byte pair is XORed and ORed into diff
     * with no early exit, so the comparison time does not depend on where the first difference is.
     */
    fun verifyHmac(headerBytes: ByteArray, ciphertext: ByteArray, expectedHmac: ByteArray): Boolean {
        return try {
            val computed = computeHmac(headerBytes, ciphertext)
            if (computed.size != expectedHmac.size) return false
            var diff = 0
            for (i in computed.indices) {
                diff = diff or (computed[i].toInt() xor expectedHmac[i].toInt())
            }
            diff == 0
        } catch (_: Exception) {
            false
        }
    }

    // ── Relay-only encryption (AES-256-GCM for relay-to-relay) ────────────────

    fun encryptRelayPayload(plaintext: ByteArray): ByteArray {
        // The random 16-byte salt gives every message its own HKDF-derived AES key from the same
        // relay secret.
        val sharedSecret = SecretManager.RELAY_KEY.toByteArray()
        val salt = ByteArray(16).also { secureRandom.nextBytes(it) }
        val info = "relay_payload_encryption_v2".toByteArray()
        val keyBytes = hkdfSha256(sharedSecret, salt, info)
        val key = SecretKeySpec(keyBytes, "AES")

        // The nonce is random rather than counter-based. Together with the per-message key, this
        // avoids the persisted counter used by the E2E path.
        val nonce = ByteArray(12).also { secureRandom.nextBytes(it) }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, key, GCMParameterSpec(128, nonce))
        val ciphertext = cipher.doFinal(plaintext)

        // Format: [salt(16)][nonce(12)][ciphertext+tag]
        return salt + nonce + ciphertext
    }

    /**
     * Symmetric to encryptRelayPayload: it re-derives the key from the embedded salt.
     */
    fun decryptRelayPayload(encrypted: ByteArray): ByteArray? {
        return try {
            // 44 bytes is the minimum: a 16-byte salt, a 12-byte nonce and a 16-byte GCM tag for
            // an empty plaintext. A 5-byte plaintext would arrive as 49 bytes.
            if (encrypted.size < 16 + 12 + 16) return null
            val salt = encrypted.copyOfRange(0, 16)
            val nonce = encrypted.copyOfRange(16, 28)
            val ciphertext = encrypted.copyOfRange(28, encrypted.size)

            val sharedSecret = SecretManager.RELAY_KEY.toByteArray()
            val info = "relay_payload_encryption_v2".toByteArray()
            val keyBytes = hkdfSha256(sharedSecret, salt, info)
            val key = SecretKeySpec(keyBytes, "AES")

            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(128, nonce))
            cipher.doFinal(ciphertext)
        } catch (e: Exception) {
            Log.w(TAG, "Relay decrypt error: ${e.message}")
            null
        }
    }

    /**
     * The fields hold a 12-byte nonce, ciphertext the same length as the plaintext, and a 16-byte
     * tag. As a data class with array fields, its equals compares array identity, not contents.
     */
    data class EncryptedPayload(val nonce: ByteArray, val ciphertext: ByteArray, val tag: ByteArray)
}
