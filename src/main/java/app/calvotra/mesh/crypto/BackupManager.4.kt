package app.calvotra.mesh.crypto

import android.content.Context
import app.calvotra.mesh.data.entity.FamilyPlanEntity
import app.calvotra.mesh.data.entity.InventoryItemEntity
import java.io.File
import java.net.URLConnection
import java.util.UUID
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class BackupManager(private val context: Context) {

    companion object {
        private const val PBKDF2_ITERATIONS = 600_000
        private const val KEY_LENGTH_BITS = 256
    }

    private fun relativeBackupPath(f: File): String {
        val prefix = context.filesDir.absolutePath + File.separator
        val abs = f.absolutePath
        // Paths under filesDir are stored relative to it with '/' separators, e.g.
        // "<filesDir>/media/a.jpg" becomes "media/a.jpg". Files outside filesDir keep only their
        // name, so two such files with the same name collide.
        return if (abs.startsWith(prefix)) {
            abs.substring(prefix.length).replace(File.separatorChar, '/')
        } else {
            f.name
        }
    }

    private fun isFileCategoryIncluded(mimeType: String?, originalName: String?, options: BackupOptions): Boolean {
        // An empty MIME type counts as absent. The type is then guessed from the file name, and
        // anything unknown falls back to octet-stream, which is governed by includeOtherFiles.
        val mime = mimeType?.takeIf { it.isNotEmpty() }
            ?: URLConnection.guessContentTypeFromName(originalName.orEmpty())
            ?: "application/octet-stream"

        return when {
            mime.startsWith("image/") -> options.includeImages
            mime.startsWith("video/") -> options.includeVideos
            else -> options.includeOtherFiles
        }
    }

    private fun deriveKey(password: String, salt: ByteArray): ByteArray {
        val chars = password.toCharArray()
        // Gives a 256-bit key via PBKDF2-HMAC-SHA256. Changing the iteration count or key length
        // changes the key, so existing backups would no longer decrypt.
        val spec = PBEKeySpec(chars, salt, PBKDF2_ITERATIONS, KEY_LENGTH_BITS)
        val factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
        return factory.generateSecret(spec).encoded
    }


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
            put("updatedAt", plan.updatedAt)
        }
    }

    private fun inventoryItemToJson(item: InventoryItemEntity): JSONObject {
        return JSONObject().apply {
            put("id", item.id)
            put("category", item.category)
            put("name", item.name)
            put("quantity", item.quantity)
            put("expiryAt", item.expiryAt)
            put("updatedAt", item.updatedAt)
        }
    }

    private fun jsonToFamilyPlan(json: JSONObject): FamilyPlanEntity {
        // The id is always "plan", so a restored plan replaces the single stored plan no matter
        // which id it had when exported. familyPlanToJson writes no id for this reason.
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
        // An item with no id, or an empty one, gets a fresh random UUID. Importing the same
        // id-less item twice therefore creates two rows instead of one.
        val id = json.optString("id", "").ifEmpty { UUID.randomUUID().toString() }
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
     * Imports a password-protected backup file, restoring only verified peers from it.
     */
    suspend fun importVerifiedPeers(password: String, inputFile: File, options: BackupOptions = BackupOptions()): RestoreResult {
        // Runs on Dispatchers.IO because the whole file is read into memory and key derivation
        // runs 600,000 iterations. A missing file returns a failed result without throwing.
        return withContext(Dispatchers.IO) {
            if (!inputFile.exists()) {
                return@withContext RestoreResult(success = false, errorMessage = "File not found")
            }

            // Any failure in decryption, JSON parsing or restore becomes a failed RestoreResult
            // carrying the exception message, so callers never see an exception from here. A wrong
            // password surfaces here too.
            runCatching {
                val bytes = BackupCrypto.decrypt(password, inputFile.readBytes())
                val json = JSONObject(bytes.toString(Charsets.UTF_8))
                restoreVerifiedFromJson(json, options)
            }.getOrElse { e ->
                RestoreResult(success = false, errorMessage = e.message ?: "Import failed")
            }
        }
    }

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
         * True when any file category is selected. Settings, messages and profile flags do not
         * count.
         */
        val hasFileOptions: Boolean
            get() = includeImages || includeVideos || includeOtherFiles
    }

    data class RestoreResult(
        val success: Boolean,
        val restoredCount: Int = 0,
        val restoredMessageCount: Int = 0,
        val errorMessage: String? = null,
    )
}
