// Stand-in for the device's Android Keystore (JCA provider "AndroidKeyStore"), which the JVM host
// (Robolectric) lacks. Software keys held in this process, for the specs the app asks for:
// KeyStore, KeyGenerator("AES") and KeyPairGenerator("EC") with a KeyGenParameterSpec.
// Registered by the host side (test set-up, start command) with AndroidKeyStoreProvider.install(),
// never by app code. Each device has its own keystore: useDevice() lets one process play several.
package stubs.androidkeystore

import android.security.keystore.KeyGenParameterSpec
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyPair
import java.security.KeyPairGeneratorSpi
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.PublicKey
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey

class AndroidKeyStoreProvider : Provider(NAME, "1.0", "software stand-in for the Android Keystore") {
    init {
        put("KeyStore.$NAME", Store::class.java.name)
        put("KeyGenerator.AES", AesGenerator::class.java.name)
        put("KeyPairGenerator.EC", EcGenerator::class.java.name)
    }

    /** An entry: a secret key, or a private key with its public half. */
    private class Entry(val key: Key, val publicKey: PublicKey?, val created: Date = Date())

    /** Carries only the public key, as a keystore entry's certificate does for its callers. */
    class PublicKeyCertificate(private val key: PublicKey) : Certificate("X.509") {
        override fun getEncoded(): ByteArray = key.encoded
        override fun verify(key: PublicKey) = throw UnsupportedOperationException("no signature")
        override fun verify(key: PublicKey, sigProvider: String) = throw UnsupportedOperationException("no signature")
        override fun toString() = "PublicKeyCertificate(${key.algorithm})"
        override fun getPublicKey(): PublicKey = key
    }

    class Store : KeyStoreSpi() {
        /**
         * Returns the software key itself, so getEncoded() gives its raw material, whereas Android
         * Keystore secret and private keys return null there and never leave the keystore.
         */
        override fun engineGetKey(alias: String, password: CharArray?): Key? = entries[alias]?.key
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? =
            engineGetCertificate(alias)?.let { arrayOf(it) }
        /**
         * Gives a bare holder of the public key, not the self-signed X.509 certificate Android
         * makes for a generated key pair, so verify throws and getEncoded is the key's encoding.
         */
        override fun engineGetCertificate(alias: String): Certificate? =
            entries[alias]?.publicKey?.let { PublicKeyCertificate(it) }
        override fun engineGetCreationDate(alias: String): Date? = entries[alias]?.created
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) {
            entries[alias] = Entry(key, chain?.firstOrNull()?.publicKey)
        }
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) =
            throw UnsupportedOperationException("encoded keys are not stored")
        /**
         * Android Keystore accepts trusted certificate entries, but here they throw and
         * engineIsCertificateEntry is always false.
         */
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) =
            throw UnsupportedOperationException("certificate entries are not stored")
        override fun engineDeleteEntry(alias: String) { entries.remove(alias) }
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(entries.keys.toList())
        override fun engineContainsAlias(alias: String) = entries.containsKey(alias)
        override fun engineSize() = entries.size
        override fun engineIsKeyEntry(alias: String) = entries.containsKey(alias)
        override fun engineIsCertificateEntry(alias: String) = false
        override fun engineGetCertificateAlias(cert: Certificate): String? =
            entries.entries.firstOrNull { it.value.publicKey == cert.publicKey }?.key
        /**
         * Keys live only in this process's memory and are lost when it ends, whereas Android keeps
         * them across restarts and its store(stream) throws UnsupportedOperationException.
         */
        override fun engineStore(stream: OutputStream?, password: CharArray?) {}
        override fun engineLoad(stream: InputStream?, password: CharArray?) {}
    }

    class AesGenerator : KeyGeneratorSpi() {
        private var spec: KeyGenParameterSpec? = null
        private var random: SecureRandom = SecureRandom()
        override fun engineInit(random: SecureRandom?) = throw IllegalStateException("needs a KeyGenParameterSpec")
        override fun engineInit(params: AlgorithmParameterSpec, random: SecureRandom?) {
            spec = params as KeyGenParameterSpec
            if (random != null) this.random = random
        }
        override fun engineInit(keysize: Int, random: SecureRandom?) = throw IllegalStateException("needs a KeyGenParameterSpec")
        override fun engineGenerateKey(): SecretKey {
            val s = spec ?: throw IllegalStateException("not initialised")
            val generator = javax.crypto.KeyGenerator.getInstance("AES")
            // With no key size in the spec this gives 256 bits, where Android's AES default is
            // 128. Purposes, block modes, padding and authentication settings in the spec are
            // ignored, so no use of the key is refused as it would be on Android.
            generator.init(if (s.keySize > 0) s.keySize else 256, random)
            return generator.generateKey().also { entries[s.keystoreAlias] = Entry(it, null) }
        }
    }

    class EcGenerator : KeyPairGeneratorSpi() {
        private var spec: KeyGenParameterSpec? = null
        private var random: SecureRandom = SecureRandom()
        override fun initialize(keysize: Int, random: SecureRandom?) = throw IllegalStateException("needs a KeyGenParameterSpec")
        override fun initialize(params: AlgorithmParameterSpec, random: SecureRandom?) {
            spec = params as KeyGenParameterSpec
            if (random != null) this.random = random
        }
        override fun generateKeyPair(): KeyPair {
            val s = spec ?: throw IllegalStateException("not initialised")
            val generator = java.security.KeyPairGenerator.getInstance("EC")
            val curve = s.algorithmParameterSpec
            if (curve != null) generator.initialize(curve, random) else generator.initialize(if (s.keySize > 0) s.keySize else 256, random)
            return generator.generateKeyPair().also { entries[s.keystoreAlias] = Entry(it.private, it.public) }
        }
    }

    companion object {
        const val NAME = "AndroidKeyStore"
        private val devices = ConcurrentHashMap<String, ConcurrentHashMap<String, Entry>>()
        @Volatile private var device = "default"
        private val entries: ConcurrentHashMap<String, Entry>
            get() = devices.getOrPut(device) { ConcurrentHashMap() }

        /** Makes [name]'s keystore the one the provider serves, as on that device. */
        @JvmStatic
        fun useDevice(name: String) { device = name }

        /**
         * Registers the provider. The JCA list is one per process, but Robolectric loads this class once per
         * sandbox (test classes with another graphics mode get another class loader): a provider that an
         * earlier sandbox registered gives way to this sandbox's (each keeps its own keys).
         */
        @JvmStatic
        fun install() {
            val present = Security.getProvider(NAME)
            if (present is AndroidKeyStoreProvider) return
            if (present != null) Security.removeProvider(NAME)
            Security.addProvider(AndroidKeyStoreProvider())
        }
    }
}
