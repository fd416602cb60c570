/*
 * Checks CryptoManager with the keystore provider installed before each test. A second instance in
 * the same context keeps the systemId and the public key. otherDevice gives separate key pairs for
 * peer and stranger. A sealed payload opens only for the addressed key with the right sender key.
 * A signature fails on changed data, and an unreadable sender key gives null.
 */
package app.calvotra.mesh.crypto

import android.content.Context
import app.calvotra.mesh.TestHost
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CryptoManagerTest {
    private lateinit var context: Context

    @Before
    fun setUp() {
        // Installed before any CryptoManager is made in the test.
        TestHost.installKeystore()
        context = RuntimeEnvironment.getApplication()
    }

    @Test
    fun identityStaysTheSameAcrossRestarts() {
        val first = CryptoManager(context)
        val systemId = first.systemId
        val publicKey = first.publicKey
        assertTrue(systemId.startsWith("ND-"))

        val restarted = CryptoManager(context)
        assertEquals(systemId, restarted.systemId)
        assertArrayEquals(publicKey, restarted.publicKey)
    }

    @Test
    fun payloadForAnotherKeyPairOpensOnlyThere() {
        val me = CryptoManager(context)
        // Reading publicKey inside the block makes the key while that device's keystore is still
        // selected. The default device is selected again after the block.
        val peer = TestHost.otherDevice(context, "peer") { CryptoManager(it).also { c -> c.publicKey } }
        val stranger = TestHost.otherDevice(context, "stranger") { CryptoManager(it).also { c -> c.publicKey } }
        assertNotEquals(me.publicKey.toList(), peer.publicKey.toList())

        val sealed = me.encrypt("meet at the school".toByteArray(), peer.publicKey)
        assertEquals("meet at the school", peer.decrypt(sealed, me.publicKey)?.toString(Charsets.UTF_8))
        assertNull(stranger.decrypt(sealed, me.publicKey))
        // A copy whose first ciphertext byte is raised by one.
        val tampered = sealed.copy(ciphertext = sealed.ciphertext.copyOf().also { it[0] = (it[0] + 1).toByte() })
        assertNull(peer.decrypt(tampered, me.publicKey))
    }

    @Test
    fun signatureChecksAgainstTheSignersKey() {
        val me = CryptoManager(context)
        val data = "hello".toByteArray()
        val signature = me.sign(data)
        assertTrue(me.verifySignature(data, signature, me.publicKey))
        // A single changed letter must fail the check.
        assertEquals(false, me.verifySignature("hellO".toByteArray(), signature, me.publicKey))
    }

    @Test
    fun aPayloadWithAnUnreadableSenderKeyOpensToNull() {
        val me = CryptoManager(context)
        val sealed = me.encrypt("hello".toByteArray(), me.publicKey)
        // An unreadable sender key gives null rather than an exception.
        assertNull(me.decrypt(sealed, byteArrayOf(1, 2, 3)))
    }
}
