/*
 * Checks the encrypted file store and the encrypted preferences wrapper under Robolectric. A file
 * written through SecureFileStore must be marked encrypted, must not hold its plain bytes, and
 * must read back exactly. A plain file must pass through unchanged until encryptExisting converts
 * it in place, and a file altered by one byte must read as null. The last test fills raw
 * SharedPreferences before wrapping them, so SecurePrefs meets an ENC-prefixed value it cannot
 * open and a string set stored natively.
 */
package app.calvotra.mesh.crypto

import android.content.Context
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SecureFileStoreTest {
    private val context get() = RuntimeEnvironment.getApplication()
    private val photo = ByteArray(2048) { (it * 7).toByte() }

    @Test
    fun fileIsStoredEncryptedAndReadBackPlain() {
        val file = File(context.filesDir, "peer_avatars/p.png")
        assertTrue(SecureFileStore.writeEncrypted(file, photo))
        assertTrue(SecureFileStore.isEncrypted(file))
        // Slides a 64-byte window over the stored bytes. If the first 64 plain bytes turn up
        // anywhere as one run, the file was not stored encrypted.
        assertFalse(file.readBytes().asList().windowed(64).contains(photo.copyOfRange(0, 64).asList()))
        assertArrayEquals(photo, SecureFileStore.readDecrypted(file))
        assertArrayEquals(photo, SecureFileStore.readableFile(context, file)!!.readBytes())
    }

    @Test
    fun plainFilesPassThroughAndCanBeEncryptedInPlace() {
        val file = File(context.filesDir, "old.bin").apply { writeBytes(photo) }
        assertFalse(SecureFileStore.isEncrypted(file))
        assertArrayEquals(photo, SecureFileStore.readDecrypted(file))
        SecureFileStore.encryptExisting(file)
        assertTrue(SecureFileStore.isEncrypted(file))
        assertArrayEquals(photo, SecureFileStore.readDecrypted(file))
    }

    @Test
    fun damagedFileDoesNotDecrypt() {
        val file = File(context.filesDir, "bad.bin")
        SecureFileStore.writeEncrypted(file, photo)
        // Adds one to the last byte. toByte wraps 127 to -128, so the byte always changes.
        file.writeBytes(file.readBytes().also { it[it.size - 1] = (it[it.size - 1] + 1).toByte() })
        assertNull(SecureFileStore.readDecrypted(file))
        assertNull(SecureFileStore.readableFile(context, file))
    }

    @Test
    fun aPreferenceThatNoLongerDecryptsReadsAsItsDefaultAndStaysStored_aNativeSetIsRead() {
        val raw = context.getSharedPreferences("prefs_test", Context.MODE_PRIVATE)
        raw.edit().putString("token", "ENC:AAAA").putStringSet("ids", mutableSetOf("a", "b")).commit()
        val prefs = SecurePrefs.get(context, "prefs_test")
        // The value that cannot be opened reads as the caller's default, while the next assertion
        // shows the raw store still holds it.
        assertEquals("none", prefs.getString("token", "none"))
        assertEquals("ENC:AAAA", raw.getString("token", null))
        assertEquals(setOf("a", "b"), prefs.getStringSet("ids", null))
    }
}
