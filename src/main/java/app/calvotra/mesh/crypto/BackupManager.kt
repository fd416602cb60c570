/*
 * Builds a password-protected backup file from a chosen subset of the app's data, and restores
 * such a file. The export gathers profile, avatar, own public key, settings, family plan,
 * inventory, verified peers and those peers' messages into one JSON object. When at least one
 * attachment qualifies, that JSON becomes manifest.json inside an in-memory ZIP, with the
 * attachment bytes stored under "files/". The result is encrypted with AES-256-GCM under a
 * PBKDF2-HMAC-SHA256 key made from the password and a random salt, and written as magic | salt |
 * IV | ciphertext. The import reverses these steps, writes the needed attachments back under
 * filesDir, and then restores each section that its BackupOptions allow.
 */
package app.calvotra.mesh.crypto

import android.content.Context
import android.util.Base64
import android.util.Log
import app.calvotra.mesh.R
import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.entity.FamilyPlanEntity
import app.calvotra.mesh.data.entity.InventoryItemEntity
import app.calvotra.mesh.data.entity.MessageEntity
import app.calvotra.mesh.data.entity.MessageStatus
import app.calvotra.mesh.data.entity.PeerEntity
import app.calvotra.mesh.data.prefs.MenuRepository
import java.io.File
import java.io.FileOutputStream
import java.net.URLConnection
import java.security.SecureRandom
import java.util.UUID
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec
import kotlin.io.copyTo
import kotlin.io.use
import kotlin.text.Charsets
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Uses the context for the database, the files directory and string resources. Uses the settings
 * repository as both the source and the target of profile and settings values. Export and import
 * depend on the same constants and JSON key names, so a change to either side must be mirrored on
 * the other.
 */
class BackupManager(
    private val context: Context,
    private val settings: MenuRepository
) {
    /**
     * Log tag shared by every warning and error in this class.
     */
    private val tag = "Calvotra/Backup"

    companion object {
        private const val KEY_LENGTH = 256
        /**
         * Requested PBKDF2 output length in bits; 256 bits gives the 32-byte key that
         * SecretKeySpec turns into an AES-256 key.
         */
        private const val KEY_LENGTH_BITS = 256
        /**
         * The iteration count is not stored in the file, so export and import must use the same
         * value. Changing it makes existing backups impossible to decrypt.
         */
        private const val PBKDF2_ITERATIONS = 600_000
        /**
         * A fresh 16-byte salt is written right after the magic, and the import reads it back from
         * the same place.
         */
        private const val SALT_LENGTH = 16
        /**
         * Length of the GCM nonce (IV), stored after the salt. 12 bytes is the standard GCM nonce
         * length.
         */
        private const val NONCE_LENGTH = 12
        /**
         * doFinal appends a 128-bit tag, so the ciphertext is 16 bytes longer than the plaintext
         * it protects.
         */
        private const val GCM_TAG_BITS = 128
        /**
         * The import reads exactly 4 bytes as the magic, so each magic value must stay 4 ASCII
         * characters long.
         */
        private const val MAGIC_V1 = "NDBK"  // csak a JSON, fájlok nélkül
        private const val MAGIC_V2 = "NDB2"  // ZIP: manifest.json + fájlok
        /**
         * Written into the JSON's "version" field; the import picks the layout from the magic and
         * does not read this value.
         */
        private const val FORMAT_VERSION = 2
    }

    // ── Export ────────────────────────────────────────────────────────────────

    suspend fun exportVerifiedPeers(
        password: String,
        outputFile: File,
        options: BackupOptions = BackupOptions()
    ): Boolean = withContext(Dispatchers.IO) {
        // On the IO dispatcher, as the import: Room refuses the family plan's and inventory's
        // blocking reads on the main thread, where the settings pages call this.
        // Every failure, including a wrong state or an I/O error, is reported only as false; the
        // details go to the log.
        try {
            // Adatforrások előkészítése opciók szerint
            val db = MeshDatabase.getInstance(context)

            // Partnerlista (az üzenetek is csak ezekhez a partnerekhez kerülnek mentésre)
            val peers = if (options.includePeers) {
                // The peer list also decides which messages are exported, because messages are
                // fetched per peer below. With includePeers false, no messages are packed even if
                // includeMessages is set.
                db.peerDao().getVerifiedPeersSync()
            } else {
                // An empty list leaves the "peers" array empty and skips every message loop.
                emptyList()
            }

            // Üzenetek + fájlok csomagolásának feltétele
            val packUserData = options.includeMessages || options.hasFileOptions

            // Fájl-archiválási lista (fájl → zip-belső útvonal)
            val archiveFiles = mutableListOf<Pair<java.io.File, String>>()

            // JSON összeállítása opciók szerint
            val json = JSONObject().apply {
                // Informational only; the import does not branch on it.
                put("version", FORMAT_VERSION)
                // Export time in epoch milliseconds; the import ignores it.
                put("timestamp", System.currentTimeMillis())

                // Saját profil
                if (options.includeProfile) {
                    // A null id becomes an empty string. The import restores only the display name
                    // and the username, not this id.
                    put("own_system_id", settings.getSystemIdSync() ?: "")
                    // displayName is a Flow, so first() suspends until the current value is
                    // emitted and then takes only that value.
                    put("own_display_name", settings.displayName.first() ?: "")
                    put("own_system_username", settings.getSystemUsernameSync() ?: "")
                }

                // Profilkép: a titkosított tárolóból visszafejtve, Base64-ben
                if (options.includeAvatar) {
                    // The avatar file is kept encrypted on disk, so it is decrypted before
                    // embedding. The import passes the decoded bytes to setAvatarData.
                    val avatarFile = settings.getAvatarFile()
                    if (avatarFile != null && avatarFile.exists()) {
                        // A null result (the file could not be decrypted) simply leaves out the
                        // "own_avatar" key.
                        val bytes = SecureFileStore.readDecrypted(
                            avatarFile
                        )
                        if (bytes != null) {
                            // NO_WRAP keeps the Base64 on one line, and the import decodes it with
                            // the same flag.
                            put("own_avatar", Base64.encodeToString(bytes, Base64.NO_WRAP))
                        }
                    }
                }

                // Saját nyilvános kulcs — mindig mentjük.
                try {
                    // Written whatever the options say. If creating CryptoManager or reading its
                    // key throws, only this key is missing and the rest of the backup goes on.
                    val cm = CryptoManager(context)
                    put("own_public_key", Base64.encodeToString(cm.publicKey, Base64.NO_WRAP))
                } catch(e: Exception) { Log.w(tag, "Saját publikus kulcs mentése sikertelen: ${e.message}") }

                // Beállítások
                if (options.includeSettings) {
                    // The settings are nested under one key, so the import can pass that object to
                    // restoreSettingsFromJson as a whole.
                    put("settings", buildSettingsJson())
                }

                // Családi terv
                if (options.includeFamilyPlan) {
                    try {
                        // When no plan exists, the key is left out. The import then leaves the
                        // current plan on the device untouched.
                        val plan = db.familyPlanDao().getPlanSync()
                        if (plan != null) put("family_plan", familyPlanToJson(plan))
                    } catch(e: Exception) { Log.w(tag, "Családi terv mentése sikertelen: ${e.message}") }
                }

                // Készlet tárgyai
                if (options.includeInventory) {
                    // If reading the items throws, "inventory_items" is not written at all. The
                    // import therefore does not clear the device's inventory for that backup.
                    try {
                        val arr = JSONArray()
                        // Each entity is mapped by inventoryItemToJson, whose keys
                        // jsonToInventoryItem reads back.
                        db.familyPlanDao().getAllItemsSync().forEach { arr.put(inventoryItemToJson(it)) }
                        put("inventory_items", arr)
                    } catch(e: Exception) { Log.w(tag, "Készlet mentése sikertelen: ${e.message}") }
                }

                // Each entry carries the fields the import needs to rebuild a PeerEntity.
                val peersArray = JSONArray()
                for (peer in peers) {
                    peersArray.put(JSONObject().apply {
                        put("system_id", peer.systemId)
                        // A null display name is stored as "", which the import stores as an empty
                        // display name.
                        put("display_name", peer.displayName ?: "")
                        put("verified", peer.isVerified)
                        // The raw key bytes go in as single-line Base64. The import turns an empty
                        // string back into an empty byte array.
                        put("public_key", Base64.encodeToString(peer.publicKey, Base64.NO_WRAP))
                        // Written only when set; on import, an absent or empty value becomes a
                        // null adminRole.
                        if (peer.adminRole != null) put("admin_role", peer.adminRole)
                    })
                }
                put("peers", peersArray)
                // Informational count; the import counts peers as it inserts them instead.
                put("peer_count", peers.size)

                // ── Üzenetek és fájlcsatolmányok ───────────────────────────────
                val messagesArray = JSONArray()
                // File options alone also trigger message packing, because attachments can only be
                // reached through their messages.
                if (packUserData) {
                    for (peer in peers) {
                        // first() takes one snapshot of the chat's message Flow, so messages that
                        // arrive later are not included.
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
                                // The enum's name is stored. The import parses it with valueOf and
                                // falls back to DELIVERED when the name is unknown.
                                put("status", msg.status.name)
                                put("hop_count", msg.hopCount)
                                // Hang-csatolmány
                                msg.audioPath?.let { ap ->
                                    put("audio_path", ap)
                                    // Audio is archived whenever its file exists, whatever the
                                    // image, video and other-file options say. The original path
                                    // is kept as well, for the import to fall back on.
                                    val f = java.io.File(ap)
                                    if (f.exists()) {
                                        // For example, filesDir/audio/a.m4a becomes
                                        // "files/audio/a.m4a". The import strips "files/" and
                                        // writes the file to the same path under filesDir.
                                        val zipName = "files/" + relativeBackupPath(f)
                                        put("audio_archive", zipName)
                                        // Two messages that point at the same file share one ZIP
                                        // entry and both carry the same audio_archive name.
                                        if (!archiveFiles.any { it.second == zipName }) {
                                            archiveFiles.add(Pair(f, zipName))
                                        }
                                    }
                                }
                                // Written even when the message has no audio.
                                put("audio_duration", msg.audioDuration)
                                put("is_system_message", msg.isSystemMessage)
                                // Fájlcsatolmány
                                msg.messageType?.let { put("message_type", it) }
                                // All file fields are written only when filePath is non-null, so
                                // plain text messages stay small.
                                msg.filePath?.let { fp ->
                                    put("file_path", fp)
                                    put("file_name", msg.fileName ?: "")
                                    put("file_mime_type", msg.fileMimeType ?: "")
                                    put("file_size", msg.fileSize)
                                    msg.fileTransferId?.let { put("file_transfer_id", it) }
                                    put("file_total_chunks", msg.fileTotalChunks)
                                    msg.albumId?.let { put("album_id", it) }
                                    val f = java.io.File(fp)
                                    // A file is archived only if it still exists and its category
                                    // (image, video or other) is enabled in the options.
                                    if (f.exists() && isFileCategoryIncluded(
                                            msg.fileMimeType, msg.fileName, options)) {
                                        // Uses the same path scheme as the audio entries, so an
                                        // audio file and a document at the same path map to one
                                        // ZIP entry.
                                        val zipName = "files/" + relativeBackupPath(f)
                                        put("file_archive", zipName)
                                        if (!archiveFiles.any { it.second == zipName }) {
                                            // Entries are de-duplicated by ZIP name; the first
                                            // file seen for a name wins.
                                            archiveFiles.add(Pair(f, zipName))
                                        }
                                    }
                                }
                            }
                            // The message is kept even when its attachment was not archived; its
                            // original path is still stored in the JSON.
                            messagesArray.put(msgJson)
                        }
                    }
                    put("messages", messagesArray)
                    // Informational only; the import counts the messages it actually inserts.
                    put("message_count", messagesArray.length())
                }
            }

            // Titkosítás PBKDF2 + AES-256-GCM-mel
            val salt = ByteArray(SALT_LENGTH).also { SecureRandom().nextBytes(it) }
            // A fresh random IV for each export keeps the GCM nonce from repeating. The salt is
            // fresh too, so each backup gets a different key even with the same password.
            val iv   = ByteArray(NONCE_LENGTH).also { SecureRandom().nextBytes(it) }
            // Runs 600,000 PBKDF2 rounds, which is the slow step of every export and import.
            val key  = deriveKey(password, salt)
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            // The same cipher object is used by exactly one doFinal in whichever branch runs
            // below.
            cipher.init(Cipher.ENCRYPT_MODE,
                SecretKeySpec(key, "AES"),
                GCMParameterSpec(GCM_TAG_BITS, iv))
            // UTF-8 here must match the UTF-8 decoding on import, for both the plain-JSON layout
            // and manifest.json.
            val jsonBytes = json.toString().toByteArray(Charsets.UTF_8)

            // Having no attachments picks the older, JSON-only layout, even when messages were
            // included.
            if (archiveFiles.isEmpty()) {
                // Fájlok nélkül: a változatlan, visszafelé kompatibilis formátum.
                val ciphertext = cipher.doFinal(jsonBytes)
                // The header is 4 + 16 + 12 = 32 bytes, followed by the ciphertext with its
                // 16-byte tag at the end.
                FileOutputStream(outputFile).use { fos ->
                    fos.write(MAGIC_V1.toByteArray(Charsets.US_ASCII))
                    fos.write(salt); fos.write(iv); fos.write(ciphertext)
                }
            } else {
                // Fájlokkal: a manifest.json + a fájlok ZIP-be pakolva, a zip titkosítva.
                val zipOut = java.io.ByteArrayOutputStream()
                // The whole ZIP is built in memory and then encrypted in one doFinal, so memory
                // use grows with the total size of the attachments.
                java.util.zip.ZipOutputStream(zipOut).use { zos ->
                    zos.putNextEntry(java.util.zip.ZipEntry("manifest.json"))
                    // manifest.json is written first. The import, however, looks for it by name,
                    // not by position.
                    zos.write(jsonBytes)
                    zos.closeEntry()
                    for ((file, zipName) in archiveFiles) {
                        zos.putNextEntry(java.util.zip.ZipEntry(zipName))
                        // Attachments stored through SecureFileStore are decrypted first. When
                        // this returns null, the file's raw bytes are copied as they are.
                        val plain = SecureFileStore.readDecrypted(
                            file
                        )
                        if (plain != null) zos.write(plain)
                        else file.inputStream().use { it.copyTo(zos) }
                        // Each entry must be closed before the next putNextEntry.
                        zos.closeEntry()
                    }
                }
                // GCM covers the whole ZIP, so changing any byte of the file makes decryption on
                // import fail.
                val ciphertext = cipher.doFinal(zipOut.toByteArray())
                FileOutputStream(outputFile).use { fos ->
                    fos.write(MAGIC_V2.toByteArray(Charsets.US_ASCII))
                    // Same header layout as the JSON-only branch; only the magic differs.
                    fos.write(salt); fos.write(iv); fos.write(ciphertext)
                }
            }
            // The file is complete once both streams have closed.
            true
        } catch (e: Exception) {
            // Any exception, including a failed key derivation or an I/O error, ends here. A
            // partly written outputFile is not removed.
            Log.e(tag, "Mentés sikertelen: ${e.message}", e)
            // Callers only learn success or failure; the reason goes to the log.
            false
        }
    }


    // Restores the saved settings from a JSON object one setting at a time; a setting that
    // fails to restore is logged and the next one is tried.
    private suspend fun restoreSettingsFromJson(json: JSONObject) {
        // A missing key falls back to enum value 0, through fromValue.
        try { settings.setVisName(MenuRepository.NameVisibility.fromValue(json.optInt("vis_name", 0))) } catch (e: Exception) { Log.w(tag, "vis_name visszaállítás sikertelen: ${e.message}") }
        try { settings.setVisGps(json.optBoolean("vis_gps", false)) } catch (e: Exception) { Log.w(tag, "vis_gps visszaállítás sikertelen: ${e.message}") }
        // An empty string leaves the current allowed set unchanged, so an empty set in the backup
        // is not applied. split(",") reverses the joinToString(",") used when exporting.
        try { val peers = json.optString("gps_allowed_peers", ""); if (peers.isNotEmpty()) settings.setGpsAllowedPeers(peers.split(",").toSet()) } catch (e: Exception) { Log.w(tag, "gps_allowed_peers visszaállítás sikertelen: ${e.message}") }
        try { settings.setVisStatus(MenuRepository.StatusVisibility.fromValue(json.optInt("vis_status", 0))) } catch (e: Exception) { Log.w(tag, "vis_status visszaállítás sikertelen: ${e.message}") }
        try { settings.setAvatarVisibility(MenuRepository.AvatarVisibility.fromValue(json.optInt("avatar_visibility", 0))) } catch (e: Exception) { Log.w(tag, "avatar_visibility visszaállítás sikertelen: ${e.message}") }
        // When the key is absent, transport mode 4 is applied.
        try { settings.setTransportMode(json.optInt("transport_mode", 4)) } catch (e: Exception) { Log.w(tag, "transport_mode visszaállítás sikertelen: ${e.message}") }
        try { settings.setInternetEnabled(json.optBoolean("internet_enabled", false)) } catch (e: Exception) { Log.w(tag, "internet_enabled visszaállítás sikertelen: ${e.message}") }
        try { settings.setLinkPreviewEnabled(json.optBoolean("link_preview_enabled", false)) } catch (e: Exception) { Log.w(tag, "link_preview_enabled visszaállítás sikertelen: ${e.message}") }
        try { settings.setPowerSaving(json.optBoolean("power_saving", false)) } catch (e: Exception) { Log.w(tag, "power_saving visszaállítás sikertelen: ${e.message}") }
        try { settings.setSurvivalMode(json.optBoolean("survival_mode", false)) } catch (e: Exception) { Log.w(tag, "survival_mode visszaállítás sikertelen: ${e.message}") }
        // Unlike the allowed-peers list, an empty order string is passed on to the repository as
        // it is.
        try { settings.setModuleOrder(json.optString("module_order", "")) } catch (e: Exception) { Log.w(tag, "module_order visszaállítás sikertelen: ${e.message}") }
        try { settings.setMenuItemOrder(json.optString("menu_item_order", "")) } catch (e: Exception) { Log.w(tag, "menu_item_order visszaállítás sikertelen: ${e.message}") }
        try { settings.setConnectSound(json.optBoolean("connect_sound", true)) } catch (e: Exception) { Log.w(tag, "connect_sound visszaállítás sikertelen: ${e.message}") }
        try { settings.setVoiceCallEnabled(json.optBoolean("voice_call_enabled", false)) } catch (e: Exception) { Log.w(tag, "voice_call_enabled visszaállítás sikertelen: ${e.message}") }
        try { settings.setCallMeshEnabled(json.optBoolean("call_mesh_enabled", false)) } catch (e: Exception) { Log.w(tag, "call_mesh_enabled visszaállítás sikertelen: ${e.message}") }
        // The export writes a null ringtone as "", and this turns "" back into null.
        try { val ringtone = json.optString("call_ringtone", ""); settings.setCallRingtone(ringtone.ifEmpty { null }) } catch (e: Exception) { Log.w(tag, "call_ringtone visszaállítás sikertelen: ${e.message}") }
        try { settings.setAutoDeleteMinutes(json.optInt("auto_delete_minutes", 0)) } catch (e: Exception) { Log.w(tag, "auto_delete_minutes visszaállítás sikertelen: ${e.message}") }
        try { settings.setSystemVersionInfo(json.optBoolean("system_version_info", true)) } catch (e: Exception) { Log.w(tag, "system_version_info visszaállítás sikertelen: ${e.message}") }
        try { settings.setPhonebookSyncEnabled(json.optBoolean("phonebook_sync_enabled", false)) } catch (e: Exception) { Log.w(tag, "phonebook_sync_enabled visszaállítás sikertelen: ${e.message}") }
        try { settings.setMetadataLogEnabled(json.optBoolean("metadata_log_enabled", false)) } catch (e: Exception) { Log.w(tag, "metadata_log_enabled visszaállítás sikertelen: ${e.message}") }
        try { settings.setIpDeviceLogEnabled(json.optBoolean("ip_device_log_enabled", false)) } catch (e: Exception) { Log.w(tag, "ip_device_log_enabled visszaállítás sikertelen: ${e.message}") }

        // Each default below applies only when the key is absent, for example when reading that
        // setting failed during export.
        try { settings.setConfigMessageLifetimeHours(json.optInt("config_message_lifetime_hours", 0)) } catch (e: Exception) { Log.w(tag, "config_message_lifetime_hours visszaállítás sikertelen: ${e.message}") }
        try { settings.setConfigServerRelay(json.optBoolean("config_server_relay", true)) } catch (e: Exception) { Log.w(tag, "config_server_relay visszaállítás sikertelen: ${e.message}") }
        try { settings.setConfigVoiceCall(json.optBoolean("config_voice_call", true)) } catch (e: Exception) { Log.w(tag, "config_voice_call visszaállítás sikertelen: ${e.message}") }
        try { settings.setConfigFileSending(json.optBoolean("config_file_sending", true)) } catch (e: Exception) { Log.w(tag, "config_file_sending visszaállítás sikertelen: ${e.message}") }
        try { settings.setConfigGpsSharing(json.optBoolean("config_gps_sharing", true)) } catch (e: Exception) { Log.w(tag, "config_gps_sharing visszaállítás sikertelen: ${e.message}") }
        try { settings.setConfigInternetUsage(json.optBoolean("config_internet_usage", true)) } catch (e: Exception) { Log.w(tag, "config_internet_usage visszaállítás sikertelen: ${e.message}") }
        try { settings.setConfigPeerDiscovery(json.optBoolean("config_peer_discovery", true)) } catch (e: Exception) { Log.w(tag, "config_peer_discovery visszaállítás sikertelen: ${e.message}") }
        try { settings.setConfigServerRegistration(json.optBoolean("config_server_registration", true)) } catch (e: Exception) { Log.w(tag, "config_server_registration visszaállítás sikertelen: ${e.message}") }
        // A missing quality falls back to the string "8k".
        try { settings.setConfigCallAudioQuality(json.optString("config_call_audio_quality", "8k")) } catch (e: Exception) { Log.w(tag, "config_call_audio_quality visszaállítás sikertelen: ${e.message}") }
        try { settings.setConfigCallAudioCompress(json.optBoolean("config_call_audio_compress", true)) } catch (e: Exception) { Log.w(tag, "config_call_audio_compress visszaállítás sikertelen: ${e.message}") }
        try { settings.setConfigOpusCodec(json.optBoolean("config_opus_codec", false)) } catch (e: Exception) { Log.w(tag, "config_opus_codec visszaállítás sikertelen: ${e.message}") }
    }


    // ── JSON összeállítás ──────────────────────────────────────────────────

    /**
     * Összerakja a mentendő beállítások JSON objektumát.
     *
     * ÉRTELMEZÉS: Ez a segédfüggvény kiolvassa az összes beállítást
     * és JSON formátumba konvertálja. Try-catch/Log biztosítja hogy ha valamelyik mező
     * hiányzik vagy nem érhető el, az elvégzés nem akasztja meg a teljes mentést
     * (a hibakezelési minta minden mezőnél ismétlődik, hogy minden megmaradjon).
     */
    private suspend fun buildSettingsJson(): JSONObject {
        // Each setting goes under the same key that restoreSettingsFromJson reads, so renaming a
        // key here breaks restoring it.
        val root = JSONObject()
        // Mezők beállítása: hiba felismerése, de az elvégzés fut tovább

        try { root.put("vis_name", settings.visName.first().value) }
        catch (e: Exception) { Log.w(tag, "vis_name mentés sikertelen: ${e.message}") }

        // first() reads the Flow's current value once; it does not keep collecting.
        try { root.put("vis_gps", settings.visGps.first()) }
        catch (e: Exception) { Log.w(tag, "vis_gps mentés sikertelen: ${e.message}") }

        // Stored as one comma-joined string, which the restore splits on commas again.
        try { root.put("gps_allowed_peers", settings.gpsAllowedPeers.first().joinToString(",")) }
        catch (e: Exception) { Log.w(tag, "gps_allowed_peers mentés sikertelen: ${e.message}") }

        // The enum's numeric value is stored, and the restore maps it back through fromValue.
        try { root.put("vis_status", settings.visStatus.first().value) }
        catch (e: Exception) { Log.w(tag, "vis_status mentés sikertelen: ${e.message}") }

        try { root.put("avatar_visibility", settings.avatarVisibility.first().value) }
        catch (e: Exception) { Log.w(tag, "avatar_visibility mentés sikertelen: ${e.message}") }

        // Stored as a raw Int, restored with a default of 4.
        try { root.put("transport_mode", settings.transportMode.first()) }
        catch (e: Exception) { Log.w(tag, "transport_mode mentés sikertelen: ${e.message}") }

        try { root.put("internet_enabled", settings.internetEnabled.first()) }
        catch (e: Exception) { Log.w(tag, "internet_enabled mentés sikertelen: ${e.message}") }

        try { root.put("link_preview_enabled", settings.linkPreviewEnabled.first()) }
        catch (e: Exception) { Log.w(tag, "link_preview_enabled mentés sikertelen: ${e.message}") }

        try { root.put("power_saving", settings.powerSaving.first()) }
        catch (e: Exception) { Log.w(tag, "power_saving mentés sikertelen: ${e.message}") }

        try { root.put("survival_mode", settings.survivalMode.first()) }
        catch (e: Exception) { Log.w(tag, "survival_mode mentés sikertelen: ${e.message}") }

        // Sorrendek: a repository ...Sync metódusaival
        try { root.put("module_order", settings.getModuleOrderSync()) }
        catch (e: Exception) { Log.w(tag, "module_order mentés sikertelen: ${e.message}") }

        // Read through a blocking Sync getter rather than a Flow, like module_order.
        try { root.put("menu_item_order", settings.getMenuItemOrderSync()) }
        catch (e: Exception) { Log.w(tag, "menu_item_order mentés sikertelen: ${e.message}") }

        // Hang és hívás beállítások
        try { root.put("connect_sound", settings.connectSound.first()) }
        catch (e: Exception) { Log.w(tag, "connect_sound mentés sikertelen: ${e.message}") }

        try { root.put("voice_call_enabled", settings.voiceCallEnabled.first()) }
        catch (e: Exception) { Log.w(tag, "voice_call_enabled mentés sikertelen: ${e.message}") }

        try { root.put("call_mesh_enabled", settings.callMeshEnabled.first()) }
        catch (e: Exception) { Log.w(tag, "call_mesh_enabled mentés sikertelen: ${e.message}") }

        // A null ringtone is written as "" because the key must hold a value; the restore maps ""
        // back to null.
        try { root.put("call_ringtone", settings.callRingtone.first() ?: "") }
        catch (e: Exception) { Log.w(tag, "call_ringtone mentés sikertelen: ${e.message}") }

        // Automatikus törlés
        try { root.put("auto_delete_minutes", settings.autoDeleteMinutes.first()) }
        catch (e: Exception) { Log.w(tag, "auto_delete_minutes mentés sikertelen: ${e.message}") }

        // Verzióinfó
        try { root.put("system_version_info", settings.systemVersionInfo.first()) }
        catch (e: Exception) { Log.w(tag, "system_version_info mentés sikertelen: ${e.message}") }

        // Telefonkönyv-szinkron és naplózás
        try { root.put("phonebook_sync_enabled", settings.phonebookSyncEnabled.first()) }
        catch (e: Exception) { Log.w(tag, "phonebook_sync_enabled mentés sikertelen: ${e.message}") }

        try { root.put("metadata_log_enabled", settings.metadataLogEnabled.first()) }
        catch (e: Exception) { Log.w(tag, "metadata_log_enabled mentés sikertelen: ${e.message}") }

        try { root.put("ip_device_log_enabled", settings.ipDeviceLogEnabled.first()) }
        catch (e: Exception) { Log.w(tag, "ip_device_log_enabled mentés sikertelen: ${e.message}") }

        // Konfiguráció paraméterek
        try { root.put("config_message_lifetime_hours", settings.configMessageLifetimeHours.first()) }
        catch (e: Exception) { Log.w(tag, "config_message_lifetime_hours mentés sikertelen: ${e.message}") }

        try { root.put("config_server_relay", settings.configServerRelay.first()) }
        catch (e: Exception) { Log.w(tag, "config_server_relay mentés sikertelen: ${e.message}") }

        try { root.put("config_voice_call", settings.configVoiceCall.first()) }
        catch (e: Exception) { Log.w(tag, "config_voice_call mentés sikertelen: ${e.message}") }

        try { root.put("config_file_sending", settings.configFileSending.first()) }
        catch (e: Exception) { Log.w(tag, "config_file_sending mentés sikertelen: ${e.message}") }

        try { root.put("config_gps_sharing", settings.configGpsSharing.first()) }
        catch (e: Exception) { Log.w(tag, "config_gps_sharing mentés sikertelen: ${e.message}") }

        try { root.put("config_internet_usage", settings.configInternetUsage.first()) }
        catch (e: Exception) { Log.w(tag, "config_internet_usage mentés sikertelen: ${e.message}") }

        try { root.put("config_peer_discovery", settings.configPeerDiscovery.first()) }
        catch (e: Exception) { Log.w(tag, "config_peer_discovery mentés sikertelen: ${e.message}") }

        try { root.put("config_server_registration", settings.configServerRegistration.first()) }
        catch (e: Exception) { Log.w(tag, "config_server_registration mentés sikertelen: ${e.message}") }

        // The only string-valued config setting; the restore's default for it is "8k".
        try { root.put("config_call_audio_quality", settings.configCallAudioQuality.first()) }
        catch (e: Exception) { Log.w(tag, "config_call_audio_quality mentés sikertelen: ${e.message}") }

        try { root.put("config_call_audio_compress", settings.configCallAudioCompress.first()) }
        catch (e: Exception) { Log.w(tag, "config_call_audio_compress mentés sikertelen: ${e.message}") }

        try { root.put("config_opus_codec", settings.configOpusCodec.first()) }
        catch (e: Exception) { Log.w(tag, "config_opus_codec mentés sikertelen: ${e.message}") }

        // Any key whose read failed is simply absent from the object.
        return root
    }


    /**
     * Maps a file to a path relative to filesDir, which the import later resolves under filesDir
     * again.
     */
    private fun relativeBackupPath(f: File): String {
        // The trailing separator makes sure only files inside filesDir match, not a sibling
        // directory whose name starts the same way.
        val prefix = context.filesDir.absolutePath + File.separator
        val abs = f.absolutePath
        return if (abs.startsWith(prefix)) {
            // For example, filesDir/media/img.jpg gives "media/img.jpg"; separators become '/' as
            // ZIP entry names expect.
            abs.substring(prefix.length).replace(File.separatorChar, '/')
        } else {
            // A file outside filesDir keeps only its bare name and is restored directly under
            // filesDir.
            f.name
        }
    }

    /**
     * Sorts an attachment into image, video or other, and returns the matching option flag. Export
     * and import both call this with their own options.
     */
    private fun isFileCategoryIncluded(mimeType: String?, originalName: String?, options: BackupOptions): Boolean {
        // A non-empty stored MIME type wins. Otherwise the type is guessed from the file name, and
        // when that fails too the file is treated as application/octet-stream, which falls into
        // "other".
        val mime = mimeType?.takeIf { it.isNotEmpty() }
            ?: URLConnection.guessContentTypeFromName(originalName.orEmpty())
            ?: "application/octet-stream"

        // For example, "image/png" returns includeImages, "video/mp4" returns includeVideos, and
        // "application/pdf" returns includeOtherFiles.
        return when {
            mime.startsWith("image/") -> options.includeImages
            mime.startsWith("video/") -> options.includeVideos
            else -> options.includeOtherFiles
        }
    }

    /**
     * The same password and salt always give the same 32 bytes, which is why the salt is stored in
     * the header and read back on import.
     */
    private fun deriveKey(password: String, salt: ByteArray): ByteArray {
        val chars = password.toCharArray()
        // PBEKeySpec takes the password as a char array rather than a String.
        val spec = PBEKeySpec(chars, salt, PBKDF2_ITERATIONS, KEY_LENGTH_BITS)
        val factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
        // encoded returns the raw derived bytes, and the callers wrap them in an AES
        // SecretKeySpec.
        return factory.generateSecret(spec).encoded
    }


    /**
     * Uses camelCase keys, unlike the rest of the backup; jsonToFamilyPlan must read the same
     * names.
     */
    private fun familyPlanToJson(plan: FamilyPlanEntity): JSONObject {
        return JSONObject().apply {
            put("primaryMeeting", plan.primaryMeeting)
            put("alternateMeeting", plan.alternateMeeting)
            put("contacts", plan.contacts)
            put("messageTemplate", plan.messageTemplate)
            put("outOfTownContact", plan.outOfTownContact)
            put("specialNeeds", plan.specialNeeds)
            put("equipment", plan.equipment)
            put("petsPlan", plan.petsPlan)
            put("familyMemberIds", plan.familyMemberIds)
            // Kept so that the restored plan keeps its original update time.
            put("updatedAt", plan.updatedAt)
        }
    }

    /**
     * The item id is exported so that restoring keeps each item's identity.
     */
    private fun inventoryItemToJson(item: InventoryItemEntity): JSONObject {
        return JSONObject().apply {
            put("id", item.id)
            put("category", item.category)
            put("name", item.name)
            put("quantity", item.quantity)
            // Exported as stored; jsonToInventoryItem reads it with optLong and a default of 0.
            put("expiryAt", item.expiryAt)
            put("updatedAt", item.updatedAt)
        }
    }

    /**
     * Rebuilds the single plan row. Missing text fields become "", and a missing updatedAt becomes
     * the moment of the restore.
     */
    private fun jsonToFamilyPlan(json: JSONObject): FamilyPlanEntity {
        // The id is fixed to "plan", whatever the backup holds, so the upsert below writes the one
        // plan row.
        return FamilyPlanEntity(
            id = "plan",
            primaryMeeting = json.optString("primaryMeeting", ""),
            alternateMeeting = json.optString("alternateMeeting", ""),
            contacts = json.optString("contacts", ""),
            messageTemplate = json.optString("messageTemplate", ""),
            outOfTownContact = json.optString("outOfTownContact", ""),
            specialNeeds = json.optString("specialNeeds", ""),
            equipment = json.optString("equipment", ""),
            petsPlan = json.optString("petsPlan", ""),
            familyMemberIds = json.optString("familyMemberIds", ""),
            updatedAt = json.optLong("updatedAt", System.currentTimeMillis())
        )
    }

    private fun jsonToInventoryItem(json: JSONObject): InventoryItemEntity {
        // A missing or empty id gets a new random UUID, so the item is still written as its own
        // row.
        val id = json.optString("id", "").ifEmpty { UUID.randomUUID().toString() }
        // A missing quantity becomes 0.0 and a missing expiryAt becomes 0.
        return InventoryItemEntity(
            id = id,
            category = json.optString("category", ""),
            name = json.optString("name", ""),
            quantity = json.optDouble("quantity", 0.0),
            expiryAt = json.optLong("expiryAt", 0L),
            updatedAt = json.optLong("updatedAt", System.currentTimeMillis())
        )
    }

    /**
     * The same shape filters both directions: export decides what goes into the file, and import
     * decides which of the file's sections are applied. By default, peers, profile, avatar, family
     * plan and inventory are on, while settings, messages and all file categories are off.
     */
    data class BackupOptions(
        val includePeers: Boolean = true,
        val includeProfile: Boolean = true,
        val includeAvatar: Boolean = true,
        val includeSettings: Boolean = false,
        val includeMessages: Boolean = false,
        val includeImages: Boolean = false,
        val includeVideos: Boolean = false,
        val includeOtherFiles: Boolean = false,
        val includeFamilyPlan: Boolean = true,
        val includeInventory: Boolean = true,
    ) {
        /**
         * True when any attachment category is enabled. On export this alone is enough to make
         * messages be packed.
         */
        val hasFileOptions: Boolean
            get() = includeImages || includeVideos || includeOtherFiles
    }

    /**
     * restoredCount grows by one for each newly inserted peer and by one more when the family plan
     * is restored. restoredMessageCount counts the inserted messages.
     */
    data class RestoreResult(
        val success: Boolean,
        val restoredCount: Int = 0,
        val restoredMessageCount: Int = 0,
        val errorMessage: String? = null,
    )

    /**
     * Decrypts the file, unpacks any attachments, and applies each section allowed by options. The
     * steps run in this order: profile, avatar, peers, messages, settings, family plan, inventory.
     */
    suspend fun importVerifiedPeers(
            password: String,
            inputFile: File,
            options: BackupOptions = BackupOptions()
        ): RestoreResult = withContext(Dispatchers.IO) {
            /**
             * Any uncaught exception ends in a failed RestoreResult carrying the exception's
             * message.
             */
            try {
                // The whole file is read into memory before any check is made.
                val raw = inputFile.readBytes()
                // The minimum is the 32-byte header. A file of exactly 32 bytes passes this check
                // and then fails in doFinal, because it has no tag.
                if (raw.size < 4 + SALT_LENGTH + NONCE_LENGTH) {
                    return@withContext RestoreResult(false, 0, 0, context.getString(R.string.backup_error_too_short))
                }

                // The first 4 bytes are read as ASCII and compared with both known magic values.
                val magic   = String(raw, 0, 4, Charsets.US_ASCII)
                val isNdb2  = (magic == MAGIC_V2)
                if (magic != MAGIC_V1 && !isNdb2) {
                    // The unknown magic is passed into the localized error message.
                    return@withContext RestoreResult(false, 0, 0,
                        context.getString(R.string.backup_error_unknown_magic, magic))
                }

                // Header layout: magic (4) | salt (16) | IV (12) | ciphertext + GCM tag
                var pos = 4
                // The offsets follow the header the export writes: salt at bytes 4–19, IV at bytes
                // 20–31.
                val salt  = raw.copyOfRange(pos, pos + SALT_LENGTH); pos += SALT_LENGTH
                val iv    = raw.copyOfRange(pos, pos + NONCE_LENGTH);   pos += NONCE_LENGTH
                // The GCM tag sits at the end of this slice, and doFinal expects it there.
                val ctAndTag = raw.copyOfRange(pos, raw.size)

                // The same key derivation as the export, so the same password and stored salt
                // produce the same key.
                val key = deriveKey(password, salt)
                val cipher = Cipher.getInstance("AES/GCM/NoPadding")
                cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"),
                    GCMParameterSpec(GCM_TAG_BITS, iv))
                // doFinal checks the tag before returning. A wrong password or changed bytes throw
                // here, and the import ends with the outer catch's failed result.
                val plain = cipher.doFinal(ctAndTag)

                val json: JSONObject
                // Maps each ZIP entry name under "files/" to its bytes. Only the ZIP layout fills
                // it.
                val fileArchives = mutableMapOf<String, ByteArray>()

                if (isNdb2) {
                    // If the archive has no manifest.json entry, this empty object is used and no
                    // section is restored.
                    var manifestStr = "{}"
                    java.util.zip.ZipInputStream(plain.inputStream()).use { zis ->
                        var entry = zis.nextEntry
                        while (entry != null) {
                            when {
                                entry.name == "manifest.json"  -> manifestStr = zis.readBytes().toString(Charsets.UTF_8)
                                // Entries whose names start with neither "manifest.json" nor
                                // "files/" are skipped.
                                entry.name.startsWith("files/") -> fileArchives[entry.name] = zis.readBytes()
                            }
                            zis.closeEntry()
                            // The loop ends when nextEntry returns null, after the last entry.
                            entry = zis.nextEntry
                        }
                    }
                    json = JSONObject(manifestStr)
                } else {
                    // The JSON-only layout has no attachments, so fileArchives stays empty.
                    json = JSONObject(plain.toString(Charsets.UTF_8))
                }

                // Maps each archive name to the absolute path the file was written to; the message
                // restore uses it to rewrite paths.
                val restoredFilePaths = mutableMapOf<String, String>()
                // Files are written only when messages are being restored, since only messages
                // refer to them.
                if (fileArchives.isNotEmpty() && options.includeMessages && json.has("messages")) {
                    val msgsArr = json.getJSONArray("messages")
                    val needed = mutableSetOf<String>()
                    for (i in 0 until msgsArr.length()) {
                        val m = msgsArr.getJSONObject(i)
                        // Audio is always needed, matching the export, which archives audio
                        // regardless of the file options.
                        m.optString("audio_archive", "").takeIf { it.isNotEmpty() }?.let { needed.add(it) }
                        val path = m.optString("file_archive", "")
                        // The category is checked again with the import's own options. For
                        // example, a backup with images and videos, imported with only
                        // includeImages on, writes no video files.
                        if (path.isNotEmpty() && isFileCategoryIncluded(
                                m.optString("file_mime_type", ""),
                                m.optString("file_name", ""),
                                options)) needed.add(path)
                    }
                    for ((archivePath, data) in fileArchives) {
                        // Archive entries that no restored message refers to are not written.
                        if (archivePath in needed) {
                            val relative = archivePath.removePrefix("files/")
                            // Names that are empty or contain ".." are skipped before a path is
                            // built from them.
                            if (relative.isEmpty() || relative.contains("..")) continue
                            val dest = java.io.File(context.filesDir, relative)
                            // Together with the ".." check, this keeps every written file inside
                            // filesDir.
                            if (!dest.canonicalPath.startsWith(context.filesDir.canonicalPath)) continue
                            // Creates any missing subdirectories, such as "media/", before
                            // writing.
                            dest.parentFile?.mkdirs()
                            // Restored attachments are always stored encrypted, whatever form they
                            // had when exported.
                            SecureFileStore.writeEncrypted(dest, data)
                            restoredFilePaths[archivePath] = dest.absolutePath
                        }
                    }
                }

                // Counters for the returned result.
                val db = MeshDatabase.getInstance(context)
                var peersRestored = 0
                var msgsRestored  = 0

                // Empty values are skipped, so a backup made without the profile leaves the
                // current name and username in place.
                if (options.includeProfile) {
                    json.optString("own_display_name", "").takeIf { it.isNotEmpty() }?.also { name ->
                        try { settings.setDisplayName(name) }
                        catch (e: Exception) { Log.w(tag, "display_name visszaállítás sikertelen: ${e.message}") }
                    }
                    json.optString("own_system_username", "").takeIf { it.isNotEmpty() }?.also { username ->
                        try { settings.setSystemUsername(username) }
                        catch (e: Exception) { Log.w(tag, "system_username visszaállítás sikertelen: ${e.message}") }
                    }
                }

                // The bytes are handed to setAvatarData. A decode or storage error only logs, and
                // the import continues.
                if (options.includeAvatar) {
                    json.optString("own_avatar", "").takeIf { it.isNotEmpty() }?.also { b64 ->
                        try { settings.setAvatarData(Base64.decode(b64, Base64.NO_WRAP)) }
                        catch (e: Exception) { Log.w(tag, "avatar visszaállítás sikertelen: ${e.message}") }
                    }
                }

                // Peers are restored only when the option is on and the key is present; a backup
                // with no peers still has an empty array here.
                if (options.includePeers && json.has("peers")) {
                    val peersArr = json.getJSONArray("peers")
                    val peerDao = db.peerDao()
                    for (i in 0 until peersArr.length()) {
                        val p = peersArr.getJSONObject(i)
                        // getString throws when system_id is missing. This loop has no inner try,
                        // so the whole import then fails, with the earlier profile and file
                        // changes already applied.
                        val peerId      = p.getString("system_id")
                        val displayName = p.optString("display_name", "")
                        val verified    = p.optBoolean("verified", false)
                        val pubKeyB64   = p.optString("public_key", "")
                        // An empty public key string becomes an empty byte array, not null.
                        val pubKey      = if (pubKeyB64.isNotEmpty()) Base64.decode(pubKeyB64, Base64.NO_WRAP) else byteArrayOf()

                        // A peer that already exists is left untouched; its name, key and
                        // verification state are not overwritten.
                        val existing = peerDao.getPeer(peerId)
                        if (existing == null) {
                            peerDao.insert(
                                PeerEntity(
                                    systemId       = peerId,
                                    displayName    = displayName,
                                    publicKey      = pubKey,
                                    isVerified     = verified,
                                    adminRole      = p.optString("admin_role", "").takeIf { it.isNotEmpty() }
                                )
                            )
                            // Only newly inserted peers are counted.
                            peersRestored++
                        }
                    }
                }

                // Messages are inserted whether or not their peer was restored just above.
                if (options.includeMessages && json.has("messages")) {
                    val msgsArr = json.getJSONArray("messages")
                    val messageDao = db.messageDao()
                    for (i in 0 until msgsArr.length()) {
                        // Each message has its own try, so one bad entry is skipped while the rest
                        // are still inserted.
                        try {
                            val m = msgsArr.getJSONObject(i)
                            val audioArchive = m.optString("audio_archive", "").takeIf { it.isNotEmpty() }
                            // When the attachment was not written in this run, the lookup is null
                            // and the original path from the backup is used instead.
                            val audioPath    = audioArchive?.let { restoredFilePaths[it] }
                            val fileArchive  = m.optString("file_archive", "").takeIf { it.isNotEmpty() }
                            val filePath     = fileArchive?.let { restoredFilePaths[it] }
                            // Missing fields get neutral defaults. An empty msg_id gets a
                            // "restored-" plus UUID id, so the row still has a key.
                            val msg = MessageEntity(
                                msgId           = m.optString("msg_id", "").ifEmpty { "restored-${UUID.randomUUID()}" },
                                chatId          = m.optString("chat_id", ""),
                                senderId        = m.optString("sender_id", ""),
                                recipientId     = m.optString("recipient_id", ""),
                                text            = m.optString("text", ""),
                                smilies         = m.optString("smilies", ""),
                                timestamp       = m.optLong("timestamp", 0L),
                                isOutgoing      = m.optBoolean("is_outgoing", false),
                                status          = try { MessageStatus.valueOf(m.optString("status", "DELIVERED")) }
                                                  catch (e: Exception) { MessageStatus.DELIVERED },
                                hopCount        = m.optInt("hop_count", 0),
                                audioPath       = audioPath ?: m.optString("audio_path","").takeIf{it.isNotEmpty()},
                                audioDuration   = m.optInt("audio_duration", 0),
                                filePath        = filePath ?: m.optString("file_path","").takeIf{it.isNotEmpty()},
                                fileName        = m.optString("file_name","").takeIf{it.isNotEmpty()},
                                fileMimeType    = m.optString("file_mime_type","").takeIf{it.isNotEmpty()},
                                fileSize        = m.optLong("file_size", 0L),
                                fileTransferId  = m.optString("file_transfer_id","").takeIf{it.isNotEmpty()},
                                fileTotalChunks = if (filePath != null) m.optInt("file_total_chunks", 0) else 0,
                                fileChunksReceived = m.optInt("file_total_chunks", 0),
                                albumId         = m.optString("album_id","").takeIf{it.isNotEmpty()},
                                isSystemMessage = m.optBoolean("is_system_message", false),
                                messageType     = m.optString("message_type","").takeIf{it.isNotEmpty()}
                            )
                            // If the insert throws, the message is skipped and not counted.
                            messageDao.insert(msg)
                            msgsRestored++
                        } catch (e: Exception) {
                            // The logged position is one-based, so it matches the message's place
                            // in the backup.
                            Log.w(tag, "Üzenet átugorva (${i+1}. sor): ${e.message}")
                        }
                    }
                }

                // Runs after peers and messages, using the same per-setting error handling as the
                // rest of restoreSettingsFromJson.
                if (options.includeSettings && json.has("settings")) {
                    restoreSettingsFromJson(json.getJSONObject("settings"))
                }

                // The existing plan is deleted first, so the backup's plan fully replaces it.
                if (options.includeFamilyPlan && json.has("family_plan")) {
                    try {
                        val plan = jsonToFamilyPlan(json.getJSONObject("family_plan"))
                        val planDao = db.familyPlanDao()
                        planDao.deletePlan()
                        planDao.upsertPlan(plan)
                        // A successful plan restore also adds one to the count returned as
                        // restoredCount.
                        peersRestored++
                    } catch (e: Exception) { Log.w(tag, "Családi terv visszaállítása sikertelen: ${e.message}") }
                }
                // The inventory is restored only when the backup contains the array, so an export
                // whose inventory read failed does not clear the device.
                if (options.includeInventory && json.has("inventory_items")) {
                    try {
                        val planDao = db.familyPlanDao()
                        // All current items are removed before the backup's items are written. If
                        // an item fails partway through, the items before it stay and the rest are
                        // not written.
                        planDao.deleteAllItems()
                        val invArr = json.getJSONArray("inventory_items")
                        for (i in 0 until invArr.length()) {
                            // Items keep their exported ids, or get a new UUID when the id is
                            // missing.
                            planDao.upsertItem(jsonToInventoryItem(invArr.getJSONObject(i)))
                        }
                    } catch (e: Exception) { Log.w(tag, "Készlet visszaállítása sikertelen: ${e.message}") }
                }

                // The result reports success even when single settings, messages or sections were
                // skipped with only a warning.
                RestoreResult(true, peersRestored, msgsRestored)
            } catch (e: Exception) {
                // Changes already applied before the failure stay in place; nothing is rolled
                // back.
                Log.e(tag, "Visszaállítás sikertelen: ${e.message}", e)
                // The exception message can be null. The counts are reported as zero even if some
                // rows were already written.
                RestoreResult(false, 0, 0, e.message)
            }
        }
}
