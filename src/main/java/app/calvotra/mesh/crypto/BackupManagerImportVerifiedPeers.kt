package app.calvotra.mesh.crypto

import android.util.Base64
import android.util.Log

import app.calvotra.mesh.R
import app.calvotra.mesh.crypto.BackupManager.BackupOptions
import app.calvotra.mesh.crypto.BackupManager.RestoreResult
import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.entity.MessageEntity
import app.calvotra.mesh.data.entity.MessageStatus
import app.calvotra.mesh.data.entity.PeerEntity

import java.io.File
import java.util.UUID

import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONObject

/**
 * Restores a password-encrypted backup in the "NDBK" or "NDB2" format into the local database and
 * settings, on the IO dispatcher. Any exception that escapes a section, including a GCM tag
 * mismatch from a wrong password, ends the restore with a failed result.
 */
suspend fun BackupManager.importVerifiedPeers(
        inputFile: File,
        password: String,
        options: BackupOptions
    ): RestoreResult = withContext(Dispatchers.IO) {
        try {
            val raw = inputFile.readBytes()
            // The minimum is magic (4) + salt (16) + IV (12) = 32 bytes. A shorter file would make
            // the copyOfRange calls below throw.
            if (raw.size < 4 + 16 + 12) {
                return@withContext RestoreResult(false, 0, 0, context.getString(R.string.backup_error_too_short))
            }

            val magic   = String(raw, 0, 4, Charsets.US_ASCII)
            val isNdb2  = (magic == "NDB2")
            // "NDB2" holds a zip archive with a manifest and attached files. "NDBK" holds the JSON
            // manifest directly.
            if (magic != "NDBK" && !isNdb2) {
                return@withContext RestoreResult(false, 0, 0,
                    context.getString(R.string.backup_error_unknown_magic, magic))
            }

            // Header layout: magic (4) | salt (16) | IV (12) | ciphertext + GCM tag
            var pos = 4
            val salt  = raw.copyOfRange(pos, pos + 16); pos += 16
            val iv    = raw.copyOfRange(pos, pos + 12);   pos += 12
            val ctAndTag = raw.copyOfRange(pos, raw.size)

            // The key depends on both the password and the per-file salt, so the same password
            // yields a different key for each backup.
            val key = deriveKey(password, salt)
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"),
                GCMParameterSpec(128, iv))
            // GCM checks the 128-bit tag before returning plaintext. A wrong password or altered
            // bytes throw here, so nothing is written before this point.
            val plain = cipher.doFinal(ctAndTag)

            val json: JSONObject
            val fileArchives = mutableMapOf<String, ByteArray>()

            if (isNdb2) {
                // A zip without "manifest.json" parses as an empty object. In that case only the
                // sections gated by has() are skipped, and the restore still reports success.
                var manifestStr = "{}"
                java.util.zip.ZipInputStream(plain.inputStream()).use { zis ->
                    var entry = zis.nextEntry
                    while (entry != null) {
                        when {
                            entry.name == "manifest.json"  -> manifestStr = zis.readBytes().toString(Charsets.UTF_8)
                            // Every "files/" entry is held in memory until the manifest is read.
                            // Only entries that a restored message references are written out.
                            entry.name.startsWith("files/") -> fileArchives[entry.name] = zis.readBytes()
                        }
                        zis.closeEntry()
                        entry = zis.nextEntry
                    }
                }
                json = JSONObject(manifestStr)
            } else {
                json = JSONObject(plain.toString(Charsets.UTF_8))
            }

            val restoredFilePaths = mutableMapOf<String, String>()
            // Attachments are written only when messages are restored, because no other section
            // points at them.
            if (fileArchives.isNotEmpty() && options.includeMessages && json.has("messages")) {
                val msgsArr = json.getJSONArray("messages")
                val needed = mutableSetOf<String>()
                for (i in 0 until msgsArr.length()) {
                    val m = msgsArr.getJSONObject(i)
                    m.optString("audio_archive", "").takeIf { it.isNotEmpty() }?.let { needed.add(it) }
                    val path = m.optString("file_archive", "")
                    // Audio archives are always kept. File archives are kept only if their
                    // category passes the options filter.
                    if (path.isNotEmpty() && isFileCategoryIncluded(
                            m.optString("file_mime_type", ""),
                            m.optString("file_name", ""),
                            options)) needed.add(path)
                }
                for ((archivePath, data) in fileArchives) {
                    if (archivePath in needed) {
                        val relative = archivePath.removePrefix("files/")
                        // Entries with an empty name or ".." are rejected, and the canonical-path
                        // check below rejects any destination that resolves outside filesDir.
                        if (relative.isEmpty() || relative.contains("..")) continue
                        val dest = java.io.File(context.filesDir, relative)
                        if (!dest.canonicalPath.startsWith(context.filesDir.canonicalPath)) continue
                        dest.parentFile?.mkdirs()
                        // Attachment bytes are stored encrypted at rest, not as plain files.
                        SecureFileStore.writeEncrypted(dest, data)
                        // Messages look up their new local path by archive name. A missing entry
                        // falls back to the path recorded in the manifest.
                        restoredFilePaths[archivePath] = dest.absolutePath
                    }
                }
            }

            val db = MeshDatabase.getInstance(context)
            var peersRestored = 0
            var msgsRestored  = 0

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

            if (options.includeAvatar) {
                json.optString("own_avatar", "").takeIf { it.isNotEmpty() }?.also { b64 ->
                    try { settings.setAvatarData(Base64.decode(b64, Base64.NO_WRAP)) }
                    catch (e: Exception) { Log.w(tag, "avatar visszaállítás sikertelen: ${e.message}") }
                }
            }

            if (options.includePeers && json.has("peers")) {
                val peersArr = json.getJSONArray("peers")
                val peerDao = db.peerDao()
                for (i in 0 until peersArr.length()) {
                    val p = peersArr.getJSONObject(i)
                    val peerId      = p.getString("system_id")
                    val displayName = p.optString("display_name", "")
                    val verified    = p.optBoolean("verified", false)
                    val pubKeyB64   = p.optString("public_key", "")
                    // An empty public_key becomes an empty byte array rather than null.
                    val pubKey      = if (pubKeyB64.isNotEmpty()) Base64.decode(pubKeyB64, Base64.NO_WRAP) else byteArrayOf()

                    // Existing peers are never overwritten, so a backup cannot change the stored
                    // key or verified flag of a known peer. Only new peers count toward
                    // peersRestored.
                    val existing = peerDao.getPeer(peerId)
                    if (existing == null) {
                        peerDao.insert(
                            PeerEntity(
                                systemId       = peerId,
                                displayName    = displayName,
                                publicKey      = pubKey,
                                verified       = verified,
                                adminRole      = p.optString("admin_role", "").takeIf { it.isNotEmpty() }
                            )
                        )
                        peersRestored++
                    }
                }
            }

            if (options.includeMessages && json.has("messages")) {
                val msgsArr = json.getJSONArray("messages")
                val messageDao = db.messageDao()
                for (i in 0 until msgsArr.length()) {
                    // A single bad message is logged and skipped without aborting the others. The
                    // logged index is 1-based.
                    try {
                        val m = msgsArr.getJSONObject(i)
                        val audioArchive = m.optString("audio_archive", "").takeIf { it.isNotEmpty() }
                        val audioPath    = audioArchive?.let { restoredFilePaths[it] }
                        val fileArchive  = m.optString("file_archive", "").takeIf { it.isNotEmpty() }
                        val filePath     = fileArchive?.let { restoredFilePaths[it] }
                        val msg = MessageEntity(
                            msgId           = m.optString("msg_id", "").ifEmpty { "restored-${UUID.randomUUID()}" },
                            chatId          = m.optString("chat_id", ""),
                            senderId        = m.optString("sender_id", ""),
                            recipientId     = m.optString("recipient_id", ""),
                            text            = m.optString("text", ""),
                            smileyPayload   = m.optString("smilies", ""),
                            timestamp       = m.optLong("timestamp", 0L),
                            isOutgoing      = m.optBoolean("is_outgoing", false),
                            status          = try { MessageStatus.valueOf(m.optString("status", "DELIVERED")) }
                                              catch (e: Exception) { MessageStatus.DELIVERED },
                            hopCount        = m.optInt("hop_count", 0),
                            audioPath       = audioPath ?: m.optString("audio_path","").takeIf{it.isNotEmpty()},
                            audioDurationSec= m.optInt("audio_duration", 0),
                            filePath        = filePath ?: m.optString("file_path","").takeIf{it.isNotEmpty()},
                            fileName        = m.optString("file_name","").takeIf{it.isNotEmpty()},
                            fileMimeType    = m.optString("file_mime_type","").takeIf{it.isNotEmpty()},
                            fileSizeBytes   = m.optLong("file_size", 0L),
                            fileTransferId  = m.optString("file_transfer_id","").takeIf{it.isNotEmpty()},
                            fileTotalChunks = if (filePath != null) m.optInt("file_total_chunks", 0) else 0,
                            fileChunksReceived = m.optInt("file_total_chunks", 0),
                            albumId         = m.optString("album_id","").takeIf{it.isNotEmpty()},
                            isSystemMessage = m.optBoolean("is_system_message", false),
                            messageType     = m.optString("message_type","").takeIf{it.isNotEmpty()}
                        )
                        messageDao.insert(msg)
                        msgsRestored++
                    } catch (e: Exception) {
                        Log.w(tag, "Üzenet átugorva (${i+1}. sor): ${e.message}")
                    }
                }
            }

            if (options.includeSettings && json.has("settings")) {
                restoreSettingsFromJson(json.getJSONObject("settings"))
            }

            if (options.includeFamilyPlan && json.has("family_plan")) {
                try {
                    val plan = jsonToFamilyPlan(json.getJSONObject("family_plan"))
                    val planDao = db.familyPlanDao()
                    // The existing plan is deleted before the upsert. If parsing throws before
                    // deletePlan, the old plan stays; the catch only logs.
                    planDao.deletePlan()
                    planDao.upsertPlan(plan)
                    // A restored family plan is added to peersRestored, so that count is not
                    // purely the number of peers.
                    peersRestored++
                } catch (e: Exception) { Log.w(tag, "Családi terv visszaállítása sikertelen: ${e.message}") }
            }
            if (options.includeInventory && json.has("inventory_items")) {
                try {
                    val planDao = db.familyPlanDao()
                    // All items are cleared first. A failure partway through leaves only the items
                    // upserted so far.
                    planDao.deleteAllItems()
                    val invArr = json.getJSONArray("inventory_items")
                    for (i in 0 until invArr.length()) {
                        planDao.upsertItem(jsonToInventoryItem(invArr.getJSONObject(i)))
                    }
                } catch (e: Exception) { Log.w(tag, "Készlet visszaállítása sikertelen: ${e.message}") }
            }

            RestoreResult(true, peersRestored, msgsRestored)
        } catch (e: Exception) {
            Log.e(tag, "Visszaállítás sikertelen: ${e.message}", e)
            // The failure result carries the raw exception message, which can be null.
            RestoreResult(false, 0, 0, e.message)
        }
    }
