package app.calvotra.mesh.data.prefs

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import app.calvotra.mesh.crypto.SecureKeyStore
import app.calvotra.mesh.crypto.SystemUsernameGenerator
import app.calvotra.mesh.service.MeshService
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * Data store for menu-related preferences.
 * Tombstone persistence is delegated to [TombstoneRepository].
 */
class MenuRepository(
    private val context: Context
) {
    private val tombstoneRepo = TombstoneRepository(context)

    companion object {
        private val KEY_FIRST_LAUNCH = booleanPreferencesKey("first_launch_done")
        private val KEY_DISPLAY_NAME = stringPreferencesKey("display_name")
        private val KEY_SYSTEM_USERNAME = stringPreferencesKey("system_username")
        private val KEY_PHONE_NUMBER = stringPreferencesKey("phone_number")
        private val KEY_PHONE_VERIFIED = booleanPreferencesKey("phone_verified")
        private val KEY_PRESENCE_STATUS = intPreferencesKey("presence_status")
        private val KEY_PRESENCE_CUSTOM = stringPreferencesKey("presence_custom")
        private val KEY_BOOTED = booleanPreferencesKey("boot_marker")
        private val KEY_IGNORED_SENDERS = stringPreferencesKey("ignored_senders")
        private val KEY_RECIPIENT_ALLOWLIST = stringPreferencesKey("recipient_allowlist")
        private val KEY_TEXT_SCALE = floatPreferencesKey("text_scale_percent")
        private val KEY_SWIPE_BLOCK_ENABLED = booleanPreferencesKey("swipe_block_enabled")
        private val KEY_ANTI_SPAM_ENABLED = booleanPreferencesKey("anti_spam_enabled")
        private val KEY_AI_DETECTION_ENABLED = booleanPreferencesKey("ai_detection_enabled")
        private val KEY_NOTIFY_DIRECT = booleanPreferencesKey("notify_direct")
        private val KEY_NOTIFY_GROUP = booleanPreferencesKey("notify_group")
        private val KEY_NOTIFY_MENTION = booleanPreferencesKey("notify_mention")
        private val KEY_CAPABILITIES = intPreferencesKey("capabilities")
        private val KEY_USER_STATUS = intPreferencesKey("user_status")
        private val KEY_USER_STATUS_MANUAL = booleanPreferencesKey("user_status_manual")
        private val KEY_LAST_ACTIVITY_TIME = longPreferencesKey("last_activity_time")
    }

    /**
     * The int values are what gets stored, so they must stay fixed; reordering entries is fine,
     * renumbering is not.
     */
    enum class UserStatus(val value: Int) {
        ONLINE(0),
        AWAY(1),
        DND(2),
        AWAY_STEALTH(3);
    }

    // Encryption helpers
    private fun encStr(v: String): String = "ENC:" + SecureKeyStore.encryptString(v)

    /**
     * Null in, null out, so an unset key reads as absent rather than as an empty string.
     */
    private fun decStr(v: String?): String? {
        if (v == null) return null
        // Values lacking the "ENC:" prefix are returned as stored, which keeps older plaintext
        // entries readable; only prefixed values are decrypted.
        return if (v.startsWith("ENC:")) SecureKeyStore.decryptString(v.removePrefix("ENC:")) else v
    }

    private fun encSet(s: Set<String>): Set<String> = s.map { encStr(it) }.toSet()

    private fun decSet(s: Set<String>?): Set<String> {
        if (s == null) return emptySet()
        // Plain entries without the prefix pass through unchanged, so sets written before
        // encryption still read back; mapNotNull drops any entry whose decryption yields null.
        return s.mapNotNull { v -> if (v.startsWith("ENC:")) decStr(v) else v }.toSet()
    }

    // First launch
    val isFirstLaunch: Flow<Boolean> = context.getDataStore().data.map { it[KEY_FIRST_LAUNCH] ?: true }

    suspend fun setFirstLaunchDone() {
        context.getDataStore().edit { it[KEY_FIRST_LAUNCH] = false }
    }

    // Display name (encrypted)
    val displayName: Flow<String?> = context.getDataStore().data.map { decStr(it[KEY_DISPLAY_NAME]) }
    suspend fun setDisplayName(name: String) {
        context.getDataStore().edit { it[KEY_DISPLAY_NAME] = encStr(name) }
    }
    suspend fun getDisplayNameSync(): String? = displayName.first()

    // System username (encrypted)
    val systemUsername: Flow<String?> = context.getDataStore().data.map { decStr(it[KEY_SYSTEM_USERNAME]) }
    suspend fun setSystemUsername(username: String) {
        context.getDataStore().edit { it[KEY_SYSTEM_USERNAME] = encStr(username) }
    }
    suspend fun getSystemUsernameSync(): String? = systemUsername.first()

    /**
     * The stored username wins unless it is null or blank; otherwise one is derived from the
     * display name, and with no display name the result is null. The derived value is not
     * persisted here.
     */
    suspend fun getEffectiveSystemUsername(): String? {
        val explicit = getSystemUsernameSync()
        if (!explicit.isNullOrBlank()) return explicit
        val displayName = getDisplayNameSync() ?: return null
        return SystemUsernameGenerator.generate(displayName)
    }

    // Phone
    val phoneNumber: Flow<String?> = context.getDataStore().data.map { decStr(it[KEY_PHONE_NUMBER]) }
    val phoneVerified: Flow<Boolean> = context.getDataStore().data.map { it[KEY_PHONE_VERIFIED] ?: false }
    suspend fun setPhoneNumber(number: String) {
        context.getDataStore().edit { it[KEY_PHONE_NUMBER] = encStr(number) }
    }
    suspend fun setPhoneVerified(verified: Boolean) {
        context.getDataStore().edit { it[KEY_PHONE_VERIFIED] = verified }
    }
    suspend fun getPhoneNumberSync(): String? = phoneNumber.first()
    suspend fun getPhoneVerifiedSync(): Boolean = phoneVerified.first()

    // Presence
    val presenceStatus: Flow<Int> = context.getDataStore().data.map { it[KEY_PRESENCE_STATUS] ?: 0 }
    /**
     * An unset or undecryptable value becomes "" so callers never see null.
     */
    val presenceCustom: Flow<String> = context.getDataStore().data.map { decStr(it[KEY_PRESENCE_CUSTOM]).orEmpty() }
    suspend fun setPresenceStatus(status: Int) {
        context.getDataStore().edit { it[KEY_PRESENCE_STATUS] = status }
    }
    suspend fun setPresenceCustom(text: String) {
        context.getDataStore().edit { it[KEY_PRESENCE_CUSTOM] = encStr(text) }
    }
    suspend fun setCapabilities(caps: Int) {
        context.getDataStore().edit { it[KEY_CAPABILITIES] = caps }
    }

    suspend fun getPresenceStatusSync(): Int = presenceStatus.first()
    suspend fun getPresenceCustomSync(): String = presenceCustom.first()
    /**
     * capabilities is declared further down; this is safe because the function body only runs
     * after the object has finished initialising every property.
     */
    suspend fun getCapabilitiesSync(): Int = capabilities.first()

    // Notification settings
    val notifyDirect: Flow<Boolean> = context.getDataStore().data.map { it[KEY_NOTIFY_DIRECT] ?: true }
    val notifyGroup: Flow<Boolean> = context.getDataStore().data.map { it[KEY_NOTIFY_GROUP] ?: true }
    val notifyMention: Flow<Boolean> = context.getDataStore().data.map { it[KEY_NOTIFY_MENTION] ?: true }

    // Capabilities
    val capabilities: Flow<Int> = context.getDataStore().data.map { it[KEY_CAPABILITIES] ?: 0x0003 }
    
    // User Status
    val userStatus: Flow<UserStatus> = context.getDataStore().data.map {
        val value = it[KEY_USER_STATUS] ?: 0
        // An unknown stored int (for example 7 from a newer build or corrupt data) falls back to
        // ONLINE rather than throwing, so every emitted value is a valid UserStatus.
        UserStatus.values().find { s -> s.value == value } ?: UserStatus.ONLINE
    }
    val userStatusManual: Flow<Boolean> = context.getDataStore().data.map { it[KEY_USER_STATUS_MANUAL] ?: false }

    /**
     * Status and the manual flag are written in one edit so readers never see one updated without
     * the other.
     */
    suspend fun setUserStatus(status: UserStatus, manual: Boolean) {
        context.getDataStore().edit { prefs ->
            prefs[KEY_USER_STATUS] = status.value
            prefs[KEY_USER_STATUS_MANUAL] = manual
        }
        // Notify MeshService to broadcast status change
        try {
            // The broadcast runs only after the edit has committed, so a listener reading the
            // store sees the new status; any exception is swallowed so a failed broadcast never
            // undoes or fails the saved change.
            MeshService.broadcastStatusChange(context)
        } catch (_: Exception) {
        }
    }
    
    // Activity time
    val lastActivityTime: Flow<Long> = context.getDataStore().data.map { it[KEY_LAST_ACTIVITY_TIME] ?: 0L }

}
