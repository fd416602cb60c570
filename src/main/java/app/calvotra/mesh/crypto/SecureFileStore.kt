package app.calvotra.mesh.crypto

import android.content.Context
import java.io.File

/**
 * Files encrypted at rest: a "CSF1" header, then the bytes sealed by SecureKeyStore (AES-GCM).
 * Files without the header are plain and read back as they are.
 */
object SecureFileStore {

    private val MAGIC = "CSF1".toByteArray(Charsets.US_ASCII)

    /** True when the file starts with the header written by [writeEncrypted]. */
    fun isEncrypted(file: File): Boolean {
        if (!file.isFile || file.length() < MAGIC.size) return false
        val head = ByteArray(MAGIC.size)
        file.inputStream().use { if (it.read(head) != MAGIC.size) return false }
        return head.contentEquals(MAGIC)
    }

    /** The plain bytes, or null when the file is missing or does not decrypt. */
    fun readDecrypted(file: File): ByteArray? {
        if (!file.isFile) return null
        val raw = file.readBytes()
        if (!isEncrypted(file)) return raw
        return try {
            SecureKeyStore.decrypt(raw.copyOfRange(MAGIC.size, raw.size))
        } catch (e: Exception) {
            null
        }
    }

    /** Writes [data] encrypted; false when encryption or the write fails. */
    fun writeEncrypted(file: File, data: ByteArray): Boolean {
        return try {
            file.parentFile?.mkdirs()
            file.writeBytes(MAGIC + SecureKeyStore.encrypt(data))
            true
        } catch (e: Exception) {
            false
        }
    }

    /** Encrypts a plain file in place; an encrypted or missing file is left as it is. */
    fun encryptExisting(file: File) {
        if (file.isFile && !isEncrypted(file)) writeEncrypted(file, file.readBytes())
    }

    /**
     * A file a player or decoder can open by path: the file itself when it is plain, else a
     * decrypted copy in the cache folder; null when it does not decrypt.
     */
    fun readableFile(context: Context, file: File): File? {
        if (!isEncrypted(file)) return file
        val plain = readDecrypted(file) ?: return null
        val copy = File(context.cacheDir, "dec_" + file.name)
        copy.writeBytes(plain)
        return copy
    }
}
