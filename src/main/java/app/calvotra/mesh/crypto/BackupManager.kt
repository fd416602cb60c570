package app.calvotra.mesh.crypto

import android.content.Context
import android.util.Base64
import android.util.Log
import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.prefs.MenuRepository
import java.io.File
import java.io.FileOutputStream
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.io.copyTo
import kotlin.io.use
import kotlin.text.Charsets
import kotlinx.coroutines.flow.first
import org.json.JSONArray
import org.json.JSONObject

class BackupManager(
    private val context: Context,
    private val settings: MenuRepository
) {
    private val tag = "Calvotra/Backup"

    companion object {
        private const val KEY_LENGTH = 256
        private const val PBKDF2_ITERATIONS = 600_000
        private const val SALT_LENGTH = 16
        private const val NONCE_LENGTH = 12
        private const val GCM_TAG_BITS = 128
        private const val MAGIC_V1 = "NDBK"  // csak a JSON, fájlok nélkül
        private const val MAGIC_V2 = "NDB2"  // ZIP: manifest.json + fájlok
        private const val FORMAT_VERSION = 2
    }

    // ── Export ────────────────────────────────────────────────────────────────

    suspend fun exportVerifiedPeers(
        password: String,
        outputFile: File,
        options: BackupOptions = BackupOptions()
    ): Boolean {
        // Every failure, including a wrong state or an I/O error, is reported only as false; the
        // details go to the log.
        return try {
            // Adatforrások előkészítése opciók szerint
            val db = MeshDatabase.getInstance(context)

            // Partnerlista (az üzenetek is csak ezekhez a partnerekhez kerülnek mentésre)
            val peers = if (options.includePeers) {
                db.peerDao().getBackupPeersSync()
            } else {
                emptyList()
            }

            // Üzenetek + fájlok csomagolásának feltétele
            val packUserData = options.includeMessages || options.hasFileOptions

            // Fájl-archiválási lista (fájl → zip-belső útvonal)
            val archiveFiles = mutableListOf<Pair<java.io.File, String>>()

            // JSON összeállítása opciók szerint
            val json = JSONObject().apply {
                put("version", FORMAT_VERSION)
                put("timestamp", System.currentTimeMillis())

                // Saját profil
                if (options.includeProfile) {
                    // Missing profile values are written as empty strings, so the keys are always
                    // present when the profile is included.
                    put("own_system_id", settings.getSystemIdSync() ?: "")
                    put("own_display_name", settings.displayName.first() ?: "")
                    put("own_system_username", settings.getSystemUsernameSync() ?: "")
                }

                // Profilkép: a titkosított tárolóból visszafejtve, Base64-ben
                if (options.includeAvatar) {
                    val avatarFile = settings.getAvatarFile()
                    if (avatarFile != null && avatarFile.exists()) {
                        val bytes = SecureFileStore.readDecrypted(
                            avatarFile
                        )
                        if (bytes != null) {
                            put("own_avatar", Base64.encodeToString(bytes, Base64.NO_WRAP))
                        }
                    }
                }

                // Saját nyilvános kulcs — mindig mentjük.
                try {
                    // The export proceeds even if reading the public key fails. In that case
                    // "own_public_key" is simply absent from the JSON.
                    val cm = CryptoManager(context)
                    put("own_public_key", Base64.encodeToString(cm.getPublicKey(), Base64.NO_WRAP))
                } catch(e: Exception) { Log.w(tag, "Saját publikus kulcs mentése sikertelen: ${e.message}") }

                // Beállítások
                if (options.includeSettings) {
                    put("settings", buildSettingsJson())
                }

                // Családi terv
                if (options.includeFamilyPlan) {
                    // Optional sections fail on their own: an error here leaves out only that key
                    // and does not abort the backup.
                    try {
                        val plan = db.familyPlanDao().getPlanSync()
                        if (plan != null) put("family_plan", familyPlanToJson(plan))
                    } catch(e: Exception) { Log.w(tag, "Családi terv mentése sikertelen: ${e.message}") }
                }

                // Készlet tárgyai
                if (options.includeInventory) {
                    try {
                        val arr = JSONArray()
                        db.familyPlanDao().getAllItemsSync().forEach { arr.put(inventoryItemToJson(it)) }
                        put("inventory_items", arr)
                    } catch(e: Exception) { Log.w(tag, "Készlet mentése sikertelen: ${e.message}") }
                }

                val peersArray = JSONArray()
                for (peer in peers) {
                    peersArray.put(JSONObject().apply {
                        put("system_id", peer.systemId)
                        put("display_name", peer.displayName ?: "")
                        put("verified", peer.isVerified)
                        put("public_key", Base64.encodeToString(peer.publicKey, Base64.NO_WRAP))
                        if (peer.adminRole != null) put("admin_role", peer.adminRole)
                    })
                }
                put("peers", peersArray)
                put("peer_count", peers.size)

                // ── Üzenetek és fájlcsatolmányok ───────────────────────────────
                val messagesArray = JSONArray()
                // Messages are only collected for peers in the exported list. If includePeers is
                // false, the list is empty, so no messages or files are saved even when
                // includeMessages is set.
                if (packUserData) {
                    for (peer in peers) {
                        // first() takes a single snapshot of the chat's message Flow rather than
                        // collecting it continuously.
                        val chatMessages = db.messageDao()
                            .getMessagesForChat(peer.systemId)
                            .first()
                        for (msg in chatMessages) {
                            val msgJson = JSONObject().apply {
                                put("msg_id", msg.msgId)
                                put("chat_id", msg.chatId)
                                put("sender_id", msg.senderId)
                                put("recipient_id", msg.recipientId)
                                put("text", msg.text)
                                put("smilies", msg.smilies)
                                put("timestamp", msg.timestamp)
                                put("is_outgoing", msg.isOutgoing)
                                put("status", msg.status.name)
                                put("hop_count", msg.hopCount)
                                // Hang-csatolmány
                                msg.audioPath?.let { ap ->
                                    put("audio_path", ap)
                                    val f = java.io.File(ap)
                                    if (f.exists()) {
                                        // The in-archive name is derived from the file path. The
                                        // message JSON records it under "audio_archive", so a
                                        // restore can link it back to this message.
                                        val zipName = "files/" + relativeBackupPath(f)
                                        put("audio_archive", zipName)
                                        // Several messages can point to the same file. Checking
                                        // the entry name keeps each path to one ZIP entry, since a
                                        // duplicate entry name would make ZipOutputStream throw
                                        // and fail the export.
                                        if (!archiveFiles.any { it.second == zipName }) {
                                            archiveFiles.add(Pair(f, zipName))
                                        }
                                    }
                                }
                                put("audio_duration", msg.audioDuration)
                                put("is_system_message", msg.isSystemMessage)
                                // Fájlcsatolmány
                                msg.messageType?.let { put("message_type", it) }
                                msg.filePath?.let { fp ->
                                    put("file_path", fp)
                                    put("file_name", msg.fileName ?: "")
                                    put("file_mime_type", msg.fileMimeType ?: "")
                                    put("file_size", msg.fileSize)
                                    msg.fileTransferId?.let { put("file_transfer_id", it) }
                                    put("file_total_chunks", msg.fileTotalChunks)
                                    msg.albumId?.let { put("album_id", it) }
                                    val f = java.io.File(fp)
                                    // Files are archived only if they exist and their category is
                                    // enabled in the options. The path and metadata stay in the
                                    // JSON even when the file content is left out.
                                    if (f.exists() && isFileCategoryIncluded(
                                            msg.fileMimeType, msg.fileName, options)) {
                                        val zipName = "files/" + relativeBackupPath(f)
                                        put("file_archive", zipName)
                                        if (!archiveFiles.any { it.second == zipName }) {
                                            archiveFiles.add(Pair(f, zipName))
                                        }
                                    }
                                }
                            }
                            messagesArray.put(msgJson)
                        }
                    }
                    // The "messages" key is written only when user data is packed. It may be
                    // missing entirely, which is different from an empty array.
                    put("messages", messagesArray)
                    put("message_count", messagesArray.length())
                }
            }

            // Titkosítás PBKDF2 + AES-256-GCM-mel
            val salt = ByteArray(SALT_LENGTH).also { SecureRandom().nextBytes(it) }
            // The nonce is freshly random for every export, and a new salt yields a new key.
            // Reusing a nonce under the same GCM key would break confidentiality, so neither value
            // may be cached.
            val iv   = ByteArray(NONCE_LENGTH).also { SecureRandom().nextBytes(it) }
            val key  = deriveKey(password, salt)
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            cipher.init(Cipher.ENCRYPT_MODE,
                SecretKeySpec(key, "AES"),
                GCMParameterSpec(GCM_TAG_BITS, iv))
            val jsonBytes = json.toString().toByteArray(Charsets.UTF_8)

            // With no archived files the V1 layout is written: "NDBK", salt, nonce, then the GCM
            // ciphertext of the bare JSON. Otherwise V2: "NDB2" and the same header over an
            // encrypted ZIP. A reader tells them apart only by these first four ASCII bytes.
            if (archiveFiles.isEmpty()) {
                // Fájlok nélkül: a változatlan, visszafelé kompatibilis formátum.
                val ciphertext = cipher.doFinal(jsonBytes)
                // If writing fails partway, outputFile may be left partly written, because nothing
                // here deletes it.
                FileOutputStream(outputFile).use { fos ->
                    fos.write(MAGIC_V1.toByteArray(Charsets.US_ASCII))
                    fos.write(salt); fos.write(iv); fos.write(ciphertext)
                }
            } else {
                // Fájlokkal: a manifest.json + a fájlok ZIP-be pakolva, a zip titkosítva.
                val zipOut = java.io.ByteArrayOutputStream()
                java.util.zip.ZipOutputStream(zipOut).use { zos ->
                    zos.putNextEntry(java.util.zip.ZipEntry("manifest.json"))
                    zos.write(jsonBytes)
                    zos.closeEntry()
                    for ((file, zipName) in archiveFiles) {
                        zos.putNextEntry(java.util.zip.ZipEntry(zipName))
                        // Attachments are stored decrypted in the archive when SecureFileStore can
                        // read them. If it returns null, the file's raw bytes are copied as they
                        // are.
                        val plain = SecureFileStore.readDecrypted(
                            file
                        )
                        if (plain != null) zos.write(plain)
                        else file.inputStream().use { it.copyTo(zos) }
                        zos.closeEntry()
                    }
                }
                // The whole ZIP, attachments included, is built in memory before encryption, so
                // peak heap use grows with the total size of the archived files.
                val ciphertext = cipher.doFinal(zipOut.toByteArray())
                FileOutputStream(outputFile).use { fos ->
                    fos.write(MAGIC_V2.toByteArray(Charsets.US_ASCII))
                    // The header is 4 + 16 + 12 = 32 bytes. The ciphertext that follows ends with
                    // the 16-byte tag (128 bits), so it is always 16 bytes longer than the
                    // plaintext.
                    fos.write(salt); fos.write(iv); fos.write(ciphertext)
                }
            }
            true
        } catch (e: Exception) {
            Log.e(tag, "Mentés sikertelen: ${e.message}", e)
            false
        }
    }

}
