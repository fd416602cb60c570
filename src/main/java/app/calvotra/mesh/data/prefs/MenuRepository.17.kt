package app.calvotra.mesh.data.prefs

import android.content.Context
import androidx.datastore.preferences.core.edit
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

@Singleton
class MenuRepository @Inject constructor(
    @ApplicationContext private val context: Context,
) {

    companion object

    // Per-chat auto-delete
    private val KEY_AUTO_DELETE_PER_CHAT = prefStringKey("key_auto_delete_per_chat")

    // Phonebook sync
    internal val KEY_PHONEBOOK_SYNC  = prefBoolKey("key_phonebook_sync")
    // Metadata log (default: true)
    internal val KEY_METADATA_LOG  = prefBoolKey("key_metadata_log")
    // IP device log (default: true)
    internal val KEY_IP_DEVICE_LOG = prefBoolKey("key_ip_device_log")

    // ── Per-chat auto-delete ──────────────────────────────────────────────────

    // ── Phonebook sync ────────────────────────────────────────────────────────

    val phonebookSyncEnabled: Flow<Boolean> = prefsDecFlow { get(KEY_PHONEBOOK_SYNC) ?: false }

    suspend fun getAllAutoDeletePerChat(): Map<String, Int> {
        // decStr runs before parsing, so the stored string is encoded; a missing key yields an
        // empty map rather than a parse failure.
        val raw = decStr(getDataStore(context).data.first()[KEY_AUTO_DELETE_PER_CHAT])
        if (raw == null) return emptyMap()
        return try {
            val obj = org.json.JSONObject(raw)
            // Each chat key maps to its int value; a non-numeric entry becomes 0, and any
            // malformed JSON makes the whole result an empty map.
            obj.keys().asSequence().associateWithTo(HashMap()) { obj.optInt(it, 0) }
        } catch (_: Exception) { emptyMap() }
    }

    /**
     * Reads the raw key without the decoding step the flow uses; an unset value counts as off.
     */
    suspend fun getPhonebookSyncEnabledSync(): Boolean =
        getDataStore(context).data.first()[KEY_PHONEBOOK_SYNC] ?: false
    suspend fun setPhonebookSyncEnabled(enabled: Boolean) {
        getDataStore(context).edit { prefs ->
            prefs[KEY_PHONEBOOK_SYNC] = enabled
        }
    }

    // ── Metadata log ──────────────────────────────────────────────────────────

    val metadataLogEnabled: Flow<Boolean> = prefsDecFlow { get(KEY_METADATA_LOG) ?: true }

    /**
     * Unset means enabled, matching the metadataLogEnabled flow default.
     */
    suspend fun getMetadataLogEnabledSync(): Boolean =
        getDataStore(context).data.first()[KEY_METADATA_LOG] ?: true
    suspend fun setMetadataLogEnabled(enabled: Boolean) {
        getDataStore(context).edit { prefs ->
            prefs[KEY_METADATA_LOG] = enabled
        }
    }

    // ── IP device log ─────────────────────────────────────────────────────────

    val ipDeviceLogEnabled: Flow<Boolean> = prefsDecFlow { get(KEY_IP_DEVICE_LOG) ?: true }

    /**
     * Unset means enabled, matching the ipDeviceLogEnabled flow default.
     */
    suspend fun getIpDeviceLogEnabledSync(): Boolean =
        getDataStore(context).data.first()[KEY_IP_DEVICE_LOG] ?: true
    suspend fun setIpDeviceLogEnabled(enabled: Boolean) {
        getDataStore(context).edit { prefs ->
            prefs[KEY_IP_DEVICE_LOG] = enabled
        }
    }

    // ── Debug Settings persistence helpers ────────────────────────────────────

    suspend fun setDebugSetting(key: String, boolVal: Boolean, intVal: Int) {
        // Debug settings go to default SharedPreferences, not the DataStore, each stored as two
        // entries with "_bool" and "_int" suffixes; apply() writes asynchronously and any failure
        // is swallowed.
        try {
            androidx.preference.PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean("${key}_bool", boolVal)
                .putInt("${key}_int", intVal)
                .apply()
        } catch (_: Exception) {
        }
    }

    /**
     * Always returns an empty list.
     */
    suspend fun getBackupPeersSync(): List<Pair<String, String>> = emptyList()

    // MARK: - Visibility enums

    enum class VisType { NAME, PHONE, STATUS, AVATAR, WIFI, BATTERY }

    enum class NameVisibility(val value: Int) {
        HIDDEN(0), VERIFIED(1), PUBLIC(2);
        companion object {
            /**
             * Unknown stored values fall back to HIDDEN, the most restrictive setting.
             */
            fun fromValue(v: Int) = entries.firstOrNull { it.value == v } ?: HIDDEN
        }
    }

    enum class PresenceVisibility(val value: Int) {
        HIDDEN(0), VERIFIED(1), PUBLIC(2);
        companion object {
            fun fromValue(v: Int) = entries.firstOrNull { it.value == v } ?: HIDDEN
        }
    }

    enum class AvatarVisibility(val value: Int) {
        OFF(0), VERIFIED(1), PUBLIC(2);
        companion object {
            /**
             * Unknown values fall back to OFF.
             */
            fun fromValue(v: Int) = entries.firstOrNull { it.value == v } ?: OFF
        }
    }

    enum class UserStatus(val value: Int) {
        AVAILABLE(0), ON_THE_WAY(1), BUSY(2), IDLE(3), CUSTOM(4), AWAY(5);
        companion object {
            /**
             * Unknown values fall back to AVAILABLE; values are not contiguous with declaration
             * meaning, so match on value, not ordinal.
             */
            fun fromValue(v: Int) = entries.firstOrNull { it.value == v } ?: AVAILABLE
        }
    }

    enum class StatusVisibility(val value: Int) {
        HIDDEN(0), VERIFIED(1), PUBLIC(2);
        companion object {
            /**
             * Unknown values fall back to HIDDEN.
             */
            fun fromValue(v: Int) = entries.firstOrNull { it.value == v } ?: HIDDEN
        }
    }
}
