/*
 * Persists the app's user settings, profile data, visibility choices and server-supplied
 * configuration in one Preferences DataStore. It also keeps an encrypted avatar file and forwards
 * some values to LimitedModeManager or the default SharedPreferences. Reads come in two forms:
 * Flow properties built over context.dataStore.data, and *Sync suspend functions that take a
 * single snapshot with first(). Writes go through dataStore.edit, so each setter is one
 * transaction, and a read-modify-write inside one edit block cannot interleave with another edit.
 * Identifying text passes through encStr on the way in and decStr on the way out, and decStr also
 * returns older unprefixed plaintext unchanged. setDisplayName, setUserStatus and
 * setUserStatusAuto call MeshService.broadcastStatusChange after their edit, and the visibility
 * settings are folded into integer bitmasks by getVisibilityFlagsSync and
 * getVisibilityFlagsNetSync.
 */
package app.calvotra.mesh.data.prefs

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import androidx.preference.PreferenceManager
import app.calvotra.mesh.crypto.SecureFileStore
import app.calvotra.mesh.crypto.SecureKeyStore
import app.calvotra.mesh.crypto.SystemUsernameGenerator
import app.calvotra.mesh.service.MeshService
import java.io.File
import java.security.NoSuchAlgorithmException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import org.json.JSONException
import org.json.JSONObject

/**
 * Lazily creates one DataStore for the file "settings" and shares it among every caller that reads
 * this extension. DataStore allows only one active instance per file, so this delegate must remain
 * the only declaration for that name.
 */
val Context.dataStore by preferencesDataStore(name = "settings")

/**
 * Menu repository backed by DataStore Preferences.
 * Tombstone persistence is delegated to [TombstoneRepository].
 *
 * Every value is a Flow mapped from the same DataStore. Each one re-emits on any preference
 * change, and a missing key falls back to the default given in its map block. Key names are the
 * persisted identifiers, so renaming a key string orphans the data already stored under it.
 */
class MenuRepository(private val context: Context) {
    private val tombstoneRepo = TombstoneRepository(context)

    companion object {
        // VIS_NONE: niemand
        const val VIS_NONE = 0
        // The VIS_ values are single-bit flags meant to be ORed together. For example,
        // VIS_NAME_VISIBLE | VIS_STATUS_VISIBLE | VIS_AVATAR_PUBLIC = 1 + 4 + 8 = 13. The hex
        // literals in getVisibilityFlagsSync carry the same bit values: 0x04 for status visible,
        // 0x08 for avatar public, 0x80 for status verified, and 0x100 through 0x800 for the Wi-Fi
        // and battery pairs. Bit 0 is set there in every case.
        const val VIS_NAME_VISIBLE = 1
        const val VIS_GPS_SHARED = 2
        const val VIS_STATUS_VISIBLE = 4
        const val VIS_AVATAR_PUBLIC = 8
        const val VIS_AVATAR_PRIVATE = 16

        // Erweiterungen
        const val VIS_NAME_VERIFIED = 64 // 0x40
        const val VIS_STATUS_VERIFIED = 128 // 0x80
        const val VIS_WIFI_VISIBLE = 256 // 0x100
        const val VIS_WIFI_VERIFIED = 512 // 0x200
        const val VIS_BATTERY_VISIBLE = 1024 // 0x400
        const val VIS_BATTERY_VERIFIED = 2048 // 0x800

        // Netzwerk-Transport-Modi
        const val TRANSPORT_DIRECT_ONLY = 1          // Nur direkte Übertragung (Mesh)
        // TRANSPORT_AUTOMATIC (4) is also the value getTransportModeSync returns when no mode has
        // been stored.
        const val TRANSPORT_AUTOMATIC = 4            // Automatisch
        const val TRANSPORT_BLUETOOTH_ONLY = 5       // Nur Bluetooth (Mesh, kein Internet)
        const val TRANSPORT_BLUETOOTH_INTERNET = 6   // Bluetooth + Internet

        // Auto-Löschen Konstanten (Minuten)
        const val AUTO_DELETE_OFF = 0
        // All values are in minutes: 1440 = 24 * 60 and 10080 = 7 * 1440. AUTO_DELETE_OFF (0) is
        // also what getAutoDeleteMinutesSync returns when unset. It is also the value that makes
        // setAutoDeleteMinutesForPeer drop a peer override.
        const val AUTO_DELETE_5MIN = 5
        const val AUTO_DELETE_15MIN = 15
        const val AUTO_DELETE_30MIN = 30
        const val AUTO_DELETE_1HOUR = 60
        const val AUTO_DELETE_6HOUR = 360
        const val AUTO_DELETE_12HOUR = 720
        const val AUTO_DELETE_24HOUR = 1440
        const val AUTO_DELETE_3DAY = 4320
        const val AUTO_DELETE_7DAY = 10080

        // Companion keys are private and shared by every instance. KEY_NOTIFY_DIRECT,
        // KEY_NOTIFY_GROUP and KEY_NOTIFY_MENTION back notifyDirect, notifyGroup and
        // notifyMention, and each of those flows treats a missing value as true.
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
    }

    // ── Keys ─────────────────────────────────────────────────────────────────────

    internal val KEY_FIRST_LAUNCH           = booleanPreferencesKey("first_launch_done")
    internal val KEY_DISPLAY_NAME           = stringPreferencesKey("display_name")
    internal val KEY_SYSTEM_USERNAME        = stringPreferencesKey("system_username")
    internal val KEY_SYSTEM_ID              = stringPreferencesKey("system_id")
    // The int visibility keys hold an enum's value field, 0, 1 or 2. The Sync readers map it back
    // through fromValue, so an unknown int such as 9 becomes HIDDEN or OFF.
    internal val KEY_VIS_NAME               = intPreferencesKey("vis_name")
    // Each exception set holds peer ids. encSet encrypts every element separately, so the set is
    // only ever read and rewritten as a whole through decSet and encSet.
    internal val KEY_NAME_VIS_EXCEPTIONS    = stringSetPreferencesKey("name_vis_exceptions")
    internal val KEY_VIS_GPS                = booleanPreferencesKey("vis_gps")
    internal val KEY_GPS_ALLOWED_PEERS      = stringSetPreferencesKey("gps_allowed_peers")
    internal val KEY_VIS_STATUS             = intPreferencesKey("vis_status")
    internal val KEY_STATUS_VIS_EXCEPTIONS = stringSetPreferencesKey("status_vis_exceptions")
    internal val KEY_VIS_PHONE              = intPreferencesKey("vis_phone")
    internal val KEY_PHONE_VIS_EXCEPTIONS   = stringSetPreferencesKey("phone_vis_exceptions")
    internal val KEY_AVATAR_VISIBILITY       = intPreferencesKey("avatar_visibility")
    internal val KEY_AVATAR_VIS_EXCEPTIONS  = stringSetPreferencesKey("avatar_vis_exceptions")
    internal val KEY_VIS_ANONYMOUS          = intPreferencesKey("vis_anonymous")
    internal val KEY_VIS_WIFI               = intPreferencesKey("vis_wifi")
    internal val KEY_WIFI_VIS_EXCEPTIONS    = stringSetPreferencesKey("wifi_vis_exceptions")
    internal val KEY_VIS_BATTERY            = intPreferencesKey("vis_battery")
    internal val KEY_BATTERY_VIS_EXCEPTIONS = stringSetPreferencesKey("battery_vis_exceptions")
    // NET visibility levels
    internal val KEY_VIS_NAME_NET           = intPreferencesKey("vis_name_net")
    internal val KEY_VIS_STATUS_NET         = intPreferencesKey("vis_status_net")
    internal val KEY_AVATAR_VISIBILITY_NET   = intPreferencesKey("avatar_visibility_net")
    internal val KEY_VIS_WIFI_NET           = intPreferencesKey("vis_wifi_net")
    internal val KEY_VIS_BATTERY_NET        = intPreferencesKey("vis_battery_net")
    internal val KEY_BATTERY_EXCEPTION      = booleanPreferencesKey("battery_exception")
    internal val KEY_POWER_SAVING           = booleanPreferencesKey("power_saving")
    // Module order, hidden modules and menu order are opaque strings; their getters return "" when
    // unset. saveMenuOrder writes menu_item_order as comma-joined keys.
    internal val KEY_MODULE_ORDER           = stringPreferencesKey("module_order")
    internal val KEY_MODULE_HIDDEN          = stringPreferencesKey("module_hidden")
    internal val KEY_MENU_ITEM_ORDER        = stringPreferencesKey("menu_item_order")
    internal val KEY_ONBOARDING_STEP        = intPreferencesKey("onboarding_step")
    internal val KEY_SURVIVAL_MODE          = booleanPreferencesKey("survival_mode")
    internal val KEY_TRANSPORT_MODE         = intPreferencesKey("transport_mode")
    internal val KEY_AUTO_DELETE_MINUTES = intPreferencesKey("auto_delete_minutes")
    // JSON {chatId: minutes} — per-peer override of the global auto-delete timer.
    // Falls back to KEY_AUTO_DELETE_MINUTES when no override exists.
    private val KEY_AUTO_DELETE_PER_CHAT = stringPreferencesKey("auto_delete_per_chat")
    internal val KEY_INTERNET_ENABLED       = booleanPreferencesKey("internet_enabled")
    internal val KEY_INTERNET_LAN_ENABLED   = booleanPreferencesKey("internet_lan_enabled")
    internal val KEY_INTERNET_MNET_ENABLED  = booleanPreferencesKey("internet_mnet_enabled")
    internal val KEY_VOICE_MESH_ENABLED     = booleanPreferencesKey("voice_mesh_enabled")
    internal val KEY_FILE_MESH_ENABLED      = booleanPreferencesKey("file_mesh_enabled")
    internal val KEY_MEDIA_MESH_ENABLED    = booleanPreferencesKey("media_mesh_enabled")
    internal val KEY_LINK_PREVIEW_ENABLED   = booleanPreferencesKey("link_preview_enabled")
    internal val KEY_VIDEO_CONTROLS_ALWAYS_VISIBLE = booleanPreferencesKey("video_controls_always_visible")
    // Stored as given to setVideoControlsTimeout, whose parameter is seconds.
    // getVideoControlsTimeoutSync returns 4 when nothing is stored.
    internal val KEY_VIDEO_CONTROLS_TIMEOUT = intPreferencesKey("video_controls_timeout")
    internal val KEY_LIMITED_MODE           = booleanPreferencesKey("limited_mode")
    private val KEY_LIMITED_MODE_DATE      = stringPreferencesKey("limited_mode_date")
    private val KEY_DAILY_SENT_COUNT       = intPreferencesKey("daily_sent_count")
    private val KEY_DAILY_SENT_DATE        = stringPreferencesKey("daily_sent_date")
    private val KEY_DAILY_RECEIVED_MAP     = stringPreferencesKey("daily_received_map")
    // ----- Connection -----
    internal val KEY_CONNECT_SOUND = booleanPreferencesKey("connect_sound_enabled")
    internal val KEY_VOICE_CALL_ENABLED = booleanPreferencesKey("voice_call_enabled")
    internal val KEY_CALL_MESH_ENABLED = booleanPreferencesKey("call_mesh_enabled")
    // setCallRingtone writes this key through applyCallRingtone, and getCallRingtoneSync reads it
    // through decStr. An unprefixed plaintext URI therefore still reads back as is.
    internal val KEY_CALL_RINGTONE = stringPreferencesKey("call_ringtone")
    internal val KEY_SYSTEM_VERSION_INFO    = booleanPreferencesKey("system_version_info")
    internal val KEY_LAST_VERSION_CODE      = intPreferencesKey("last_version_code")
    internal val KEY_ELEVATED_STATUS        = booleanPreferencesKey("elevated_status")
    internal val KEY_ROLE_TAG               = stringPreferencesKey("role_tag")
    internal val KEY_PROFILE_IMAGE_URL      = stringPreferencesKey("profile_image_url")
    // Phonebook sync
    internal val KEY_PHONEBOOK_SYNC  = prefBoolKey("key_phonebook_sync")
    // Metadata log (default: true)
    internal val KEY_METADATA_LOG  = prefBoolKey("key_metadata_log")
    // IP device log (default: true)
    internal val KEY_IP_DEVICE_LOG = prefBoolKey("key_ip_device_log")

    // ----- Server Config -----
    internal val KEY_SERVER_CONFIG_JSON = stringPreferencesKey("server_config_json")
    internal val KEY_SERVER_CONFIG_TIMESTAMP = longPreferencesKey("server_config_timestamp")
    internal val KEY_SERVER_CONFIG_VALIDITY_DAYS = intPreferencesKey("server_config_validity_days")

    // ----- Message Type Config -----
    private val KEY_MESSAGE_TYPE_CONFIG = stringPreferencesKey("message_type_config")

    // Sync defaults when unset: lifetime 0 hours, while server relay, voice call and file sending
    // read true.
    internal val KEY_CONFIG_MESSAGE_LIFETIME_HOURS = intPreferencesKey("cfg_message_lifetime_hours")
    internal val KEY_CONFIG_SERVER_RELAY = booleanPreferencesKey("cfg_enable_server_relay")
    internal val KEY_CONFIG_VOICE_CALL = booleanPreferencesKey("cfg_enable_voice_call")
    internal val KEY_CONFIG_FILE_SENDING = booleanPreferencesKey("cfg_enable_file_sending")
    // Configurações Toggle
    internal val KEY_CONFIG_GPS_SHARING = booleanPreferencesKey("config_gps_sharing")

    internal val KEY_CONFIG_INTERNET_USAGE = booleanPreferencesKey("config_internet_usage")
    internal val KEY_CONFIG_PEER_DISCOVERY = booleanPreferencesKey("config_peer_discovery")
    internal val KEY_CONFIG_SERVER_REGISTRATION = booleanPreferencesKey("config_server_registration")

    // Configurações de Qualidade/Opção

    internal val KEY_CONFIG_CALL_AUDIO_QUALITY = stringPreferencesKey("config_call_audio_quality")
    internal val KEY_CONFIG_CALL_AUDIO_COMPRESS = booleanPreferencesKey("config_call_audio_compress")
    internal val KEY_CONFIG_OPUS_CODEC = booleanPreferencesKey("config_opus_codec")

    internal val KEY_PHONE_NUMBER        = stringPreferencesKey("phone_number")
    internal val KEY_PHONE_VERIFIED      = booleanPreferencesKey("phone_verified")

    // KEY_PRESENCE_CUSTOM, KEY_CUSTOM_STATUS_TEXT and KEY_APP_BACKGROUND_PATH are written through
    // encStr. KEY_PRESENCE_STATUS and KEY_CAPABILITIES store the caller's int unchecked.
    internal val KEY_PRESENCE_STATUS     = intPreferencesKey("presence_status")
    internal val KEY_PRESENCE_CUSTOM     = stringPreferencesKey("presence_custom")
    internal val KEY_CAPABILITIES        = intPreferencesKey("capabilities")
    internal val KEY_USER_STATUS         = intPreferencesKey("user_status")
    internal val KEY_USER_STATUS_MANUAL  = booleanPreferencesKey("user_status_manual")
    internal val KEY_CUSTOM_STATUS_TEXT  = stringPreferencesKey("custom_status_text")
    internal val KEY_APP_BACKGROUND_PATH = stringPreferencesKey("app_background_path")
    // Holds wall-clock milliseconds from System.currentTimeMillis, written by
    // updateLastActivityTime.
    internal val KEY_LAST_ACTIVITY_TIME  = longPreferencesKey("last_activity_time")

    private fun prefBoolKey(name: String): Preferences.Key<Boolean> = booleanPreferencesKey(name)

    /** The store the extension flows (callAudioCompressFlow, …) read. */
    internal val dataStore get() = context.dataStore

    // Encryption helpers
    internal fun encStr(v: String): String = "ENC:" + SecureKeyStore.encryptString(v)

    // Null stays null. A value without the "ENC:" prefix is returned unchanged, so entries stored
    // before encryption still read back. Only a prefixed value has its prefix stripped and the
    // rest passed to SecureKeyStore.decryptString: "ENC:xyz" decrypts "xyz", while "abc" comes
    // back as "abc".
    internal fun decStr(v: String?): String? {
        if (v == null) return null
        return if (v.startsWith("ENC:")) SecureKeyStore.decryptString(v.removePrefix("ENC:")) else v
    }

    // Each element is encrypted on its own. Membership can therefore only be tested after decSet,
    // not on the stored set.
    internal fun encSet(s: Set<String>): Set<String> = s.map { encStr(it) }.toSet()

    // Null yields an empty set. Unprefixed elements pass through untouched and prefixed ones go
    // through decStr. mapNotNull drops any element whose decryption yields null, and toSet merges
    // two ciphertexts that decrypt to the same id into one element.
    internal fun decSet(s: Set<String>?): Set<String> {
        if (s == null) return emptySet()
        return s.mapNotNull { v -> if (v.startsWith("ENC:")) decStr(v) else v }.toSet()
    }

    // First launch
    val isFirstLaunch: Flow<Boolean> = MenuRepositoryFirstLaunchFlow(context.dataStore.data, this)

    suspend fun setFirstLaunchDone() {
        context.dataStore.edit { it[KEY_FIRST_LAUNCH] = false }
    }

    // Display name (encrypted)
    val displayName: Flow<String?> = DisplayNameFlow(context.dataStore.data, this)
    // The edit commits before the broadcast, so MeshService reads the new name when it runs. An
    // exception from the broadcast is swallowed: the stored name stays, and the caller does not
    // learn that the broadcast failed.
    suspend fun setDisplayName(name: String) {
        context.dataStore.edit { applyDisplayName(it, name) }
        // The peers in reach learn the new name as they learn a status change (PEER_DISCOVERY).
        try {
            MeshService.broadcastStatusChange(context)
        } catch (_: Exception) {
        }
    }
    // Returns the first emission of displayName, so the stored value goes through the same
    // decoding the flow applies.
    suspend fun getDisplayNameSync(): String? = displayName.first()

    // System username (encrypted)
    val systemUsername: Flow<String?> = MenuRepositorySystemUsernameFlow(context.dataStore.data, this)
    suspend fun setSystemUsername(username: String) {
        context.dataStore.edit { applySystemUsername(it, username) }
    }
    suspend fun getSystemUsernameSync(): String? = systemUsername.first()

    // An explicit username wins unless it is null or blank. Otherwise a name is generated from the
    // display name on each call without being stored, and the result is null only when no display
    // name exists. Example: explicit "" and display name stored gives
    // SystemUsernameGenerator.generate(displayName).
    suspend fun getEffectiveSystemUsername(): String? {
        val explicit = getSystemUsernameSync()
        if (!explicit.isNullOrBlank()) return explicit
        val displayName = getDisplayNameSync() ?: return null
        return SystemUsernameGenerator.generate(displayName)
    }

    // Phone
    val phoneNumber: Flow<String?> = MenuRepositoryPhoneNumberFlow(context.dataStore.data, this)
    val phoneVerified: Flow<Boolean> = PhoneVerifiedFlow(context.dataStore.data, this)
    suspend fun setPhoneNumber(number: String?) {
        context.dataStore.edit { applyPhoneNumber(it, number) }
    }
    suspend fun setPhoneVerified(verified: Boolean) {
        context.dataStore.edit { it[KEY_PHONE_VERIFIED] = verified }
    }
    suspend fun getPhoneNumberSync(): String? = phoneNumber.first()
    suspend fun getPhoneVerifiedSync(): Boolean = phoneVerified.first()

    // Presence
    val presenceStatus: Flow<Int> = MenuRepositoryPresenceStatusFlow(context.dataStore.data, this)
    val presenceCustom: Flow<String> = PresenceCustomFlow(context.dataStore.data, this)
    // The int is stored unchecked. getPresenceStatusSync returns whatever presenceStatus maps it
    // to.
    suspend fun setPresenceStatus(status: Int) {
        context.dataStore.edit { it[KEY_PRESENCE_STATUS] = status }
    }
    // The text is encrypted with encStr before storing. getPresenceCustomSync reads it back
    // through presenceCustom.
    suspend fun setPresenceCustom(text: String) {
        context.dataStore.edit { it[KEY_PRESENCE_CUSTOM] = encStr(text) }
    }
    suspend fun setCapabilities(caps: Int) {
        context.dataStore.edit { it[KEY_CAPABILITIES] = caps }
    }

    suspend fun getPresenceStatusSync(): Int = presenceStatus.first()
    suspend fun getPresenceCustomSync(): String = presenceCustom.first()
    suspend fun getCapabilitiesSync(): Int = capabilities.first()

    // Notification settings
    val notifyDirect: Flow<Boolean> = context.dataStore.data.map { it[KEY_NOTIFY_DIRECT] ?: true }
    val notifyGroup: Flow<Boolean> = context.dataStore.data.map { it[KEY_NOTIFY_GROUP] ?: true }
    val notifyMention: Flow<Boolean> = context.dataStore.data.map { it[KEY_NOTIFY_MENTION] ?: true }

    // Capabilities
    val capabilities: Flow<Int> = CapabilitiesFlow(context.dataStore.data, this)
    
    // User Status
    val userStatus: Flow<UserStatus> = context.dataStore.data.map {
        val value = it[KEY_USER_STATUS] ?: 0
        // An unknown stored int (for example 7 from a newer build or corrupt data) falls back to
        // AVAILABLE rather than throwing, so every emitted value is a valid UserStatus.
        UserStatus.values().find { s -> s.value == value } ?: UserStatus.AVAILABLE
    }
    val userStatusManual: Flow<Boolean> = MenuRepositoryManualStatusFlow(context.dataStore.data, this)

    // Status and manual flag are written in one edit, so no reader sees one without the other. The
    // broadcast follows the commit, and its exceptions are swallowed.
    suspend fun setUserStatus(status: UserStatus, manual: Boolean) {
        context.dataStore.edit { prefs ->
            prefs[KEY_USER_STATUS] = status.value
            prefs[KEY_USER_STATUS_MANUAL] = manual
        }
        // Notify MeshService to broadcast status change
        try {
            MeshService.broadcastStatusChange(context)
        } catch (_: Exception) {
        }
    }
    
    // Activity time
    val lastActivityTime: Flow<Long> = MenuRepositoryActivityTimeFlow(context.dataStore.data, this)

    val customStatusText: Flow<String> = MenuRepositoryCustomStatusTextFlow(context.dataStore.data, this)
    val appBackgroundPath: Flow<String> = MenuRepositoryAppBackgroundPathFlow(context.dataStore.data, this)

    // Names (and look-alike spellings) that users may not take
    val reservedNames: Set<String> = setOf(
        "One", "On3", "0n3", "0ne", "On1", "Two", "Tw0", "T w o", "Admin",
        "4dm1n", "adm1n", "Root", "r00t", "ro0t", "Calvotra", "n0dus", "nod0s", "CalvotraAdmin", "CalvotraRoot",
        "SystemAdmin", "System", "sy5tem", "Superuser", "sup3ruser", "SuperAdmin", "Operator", "op3rator"
    )

    val systemId: Flow<String?> = MenuRepositorySystemIdFlow(context.dataStore.data, this)
    val elevatedRole: Flow<Boolean> = MenuRepositoryElevatedRoleFlow(context.dataStore.data, this)
    val role: Flow<String?> = MenuRepositoryRoleFlow(context.dataStore.data, this)

    /** Avatar URL. */
    val avatarUrl: Flow<String?> = MenuRepositoryAvatarUrlFlow(context.dataStore.data, this)

    // Applies automatic available/idle transitions and notifies the mesh service.
    suspend fun setUserStatusAuto(status: UserStatus) {
        val current = getUserStatusSync()
        val manual = getUserStatusManualSync()
        // Only AVAILABLE and IDLE are handled. Any other requested status, and every early return
        // below, ends the call without an edit or a broadcast.
        when (status) {
            UserStatus.AVAILABLE -> {
                // The change proceeds when the current status is IDLE, or when it was set
                // automatically and is not already AVAILABLE. Examples: BUSY with manual true
                // stays BUSY; BUSY with manual false becomes AVAILABLE; IDLE becomes AVAILABLE
                // whatever the manual flag says.
                if (current != UserStatus.IDLE && (manual || current == UserStatus.AVAILABLE)) return
                context.dataStore.edit { prefs ->
                    applyAvailableAuto(prefs)
                }
            }
            UserStatus.IDLE -> {
                // Only an AVAILABLE user goes idle. A user who is BUSY, AWAY or already IDLE is
                // left as is, and no broadcast is sent.
                if (current != UserStatus.AVAILABLE) return
                context.dataStore.edit { prefs ->
                    applyIdleAuto(prefs)
                }
            }
            else -> return
        }
        // Reached only after one of the two edits above has committed.
        try {
            MeshService.broadcastStatusChange(context)
        } catch (e: Exception) {
            // Broadcast failures are ignored.
        }
    }

    suspend fun getUserStatusSync(): UserStatus = userStatus.first()

    suspend fun getUserStatusManualSync(): Boolean = userStatusManual.first()

    suspend fun getCustomStatusTextSync(): String = customStatusText.first()

    // Encrypted with encStr before storing. getCustomStatusTextSync reads it back through
    // customStatusText.
    suspend fun setCustomStatusText(text: String) {
        context.dataStore.edit { prefs ->
            prefs[KEY_CUSTOM_STATUS_TEXT] = encStr(text)
        }
    }

    suspend fun getAppBackgroundPathSync(): String = appBackgroundPath.first()

    // Encrypted with encStr before storing. getAppBackgroundPathSync reads it back through
    // appBackgroundPath.
    suspend fun setAppBackgroundPath(path: String) {
        context.dataStore.edit { prefs ->
            prefs[KEY_APP_BACKGROUND_PATH] = encStr(path)
        }
    }

    // Stores the current wall-clock time, so each call overwrites the previous value.
    suspend fun updateLastActivityTime() {
        context.dataStore.edit { prefs ->
            prefs[KEY_LAST_ACTIVITY_TIME] = System.currentTimeMillis()
        }
    }

    suspend fun getLastActivityTimeSync(): Long = lastActivityTime.first()

    // Checks run in this order: blank input, the elevated waiver, an exact case-insensitive match,
    // then a match after digit normalization. Only the last two can return true.
    fun isReservedName(
        name: String,
        systemId: String? = null,
        elevated: Boolean = false
    ): Boolean {
        val trimmed = name.trim()
        // Blank input is not treated as reserved here. isValidDisplayName rejects it separately
        // through its length check.
        if (trimmed.isEmpty()) return false

        val base = trimmed.lowercase()
        // The waiver runs before the exact match, so an elevated user may take "One", "0n3", "Tw0"
        // or "T w o" even though those appear literally in reservedNames. Trace: "0n3" lowercases
        // to "0n3", becomes "on3" after 0→o, then "one" after 3→e, so the function returns false.
        // "On1" becomes "oni", gets no waiver and is then caught by the exact match.
        if (elevated) {
            // Elevated users may use the names "one" and "two".
            val word = base.replace('1', 'i')
                .replace('0', 'o')
                .replace('3', 'e')
                .replace('5', 's')
                .replace('4', 'a')
                .replace('7', 't')
                .replace(" ", "")
            if (word == "one" || word == "two") return false
        }

        // Compares the trimmed input before any normalization, so "ADMIN" and "adm1n" both match
        // entries as written.
        val exact = reservedNames.any { it.equals(trimmed, ignoreCase = true) }
        if (exact) return true

        // Digits 1, 0, 3, 5, 4 and 7 become i, o, e, s, a and t, and spaces are removed. The
        // replacements all produce letters, so their order does not change the result. Example:
        // "r0 Ot" lowercases to "r0 ot", becomes "ro ot", then "root", which equals the normalized
        // "Root".
        val normalized = base.replace('1', 'i')
            .replace('0', 'o')
            .replace('3', 'e')
            .replace('5', 's')
            .replace('4', 'a')
            .replace('7', 't')
            .replace(" ", "")

        // Also compare the digit-normalized forms
        val normalizedReserved = reservedNames.map { it.lowercase().replace('1', 'i')
            .replace('0', 'o')
            .replace('3', 'e')
            .replace('5', 's')
            .replace('4', 'a')
            .replace('7', 't').replace(" ", "")
        }
        return normalizedReserved.any { it == normalized }
    }

    fun isValidDisplayName(
        name: String,
        systemId: String? = null,
        elevated: Boolean = false
    ): Boolean {
        val trimmed = name.trim()
        // Length is counted after trimming: "ab " becomes "ab" (2) and is rejected, while "abc"
        // goes on to the reserved-name check.
        if (trimmed.length < 3) return false
        return !isReservedName(trimmed, systemId, elevated)
    }

    // setSystemId encrypts the id, and decStr also returns an id stored as plaintext.
    suspend fun getSystemIdSync(): String? {
        val prefs = context.dataStore.data.first()
        return decStr(prefs[KEY_SYSTEM_ID])
    }

    suspend fun setSystemId(id: String) {
        context.dataStore.edit { prefs ->
            prefs[KEY_SYSTEM_ID] = encStr(id)
        }
    }

    // Returns false until setRoleStatus has written the flag.
    suspend fun getElevatedRoleSync(): Boolean {
        val prefs = context.dataStore.data.first()
        return prefs[KEY_ELEVATED_STATUS] ?: false
    }

    // ── Role Tag ──────────────────────────────────────────────────────────────────

    suspend fun getRoleSync(): String? {
        val prefs = context.dataStore.data.first()
        return decStr(prefs[KEY_ROLE_TAG])
    }

    // ── Avatar Sync (URL) ───────────────────────────────────────────────────────────

    suspend fun getAvatarUrlSync(): String? {
        val prefs = context.dataStore.data.first()
        return decStr(prefs[KEY_PROFILE_IMAGE_URL])
    }

    // The elevated flag is written on every call. Role and avatar URL are written only when
    // non-null, so passing null keeps their previous values rather than clearing them.
    suspend fun setRoleStatus(isAdmin: Boolean, role: String? = null, avatarUrl: String? = null) {
        context.dataStore.edit {
            it[KEY_ELEVATED_STATUS] = isAdmin
            if (role != null) it[KEY_ROLE_TAG] = encStr(role)
            if (avatarUrl != null) it[KEY_PROFILE_IMAGE_URL] = encStr(avatarUrl)
        }
    }

    // ── Avatar Visibility ───────────────────────────────────────────────────────

    val avatarVisibility: Flow<AvatarVisibility> = AvatarVisibilityFlow(context.dataStore.data, this)

    // No stored value reads as 0, which fromValue maps to OFF.
    suspend fun getAvatarVisibilitySync(): AvatarVisibility {
        val prefs = context.dataStore.data.first()
        return AvatarVisibility.fromValue(prefs[KEY_AVATAR_VISIBILITY] ?: 0)
    }

    suspend fun setAvatarVisibility(v: AvatarVisibility) {
        context.dataStore.edit { it[KEY_AVATAR_VISIBILITY] = v.value }
    }

    // ── Anonymous Presence Visibility ─────────────────────────────────────────────

    val visAnonymous: Flow<PresenceVisibility> = PresenceVisibilityFlow(context.dataStore.data, this)

    suspend fun getVisAnonymousSync(): PresenceVisibility {
        val prefs = context.dataStore.data.first()
        return PresenceVisibility.fromValue(prefs[KEY_VIS_ANONYMOUS] ?: 0)
    }

    suspend fun setVisAnonymous(v: PresenceVisibility) {
        context.dataStore.edit { it[KEY_VIS_ANONYMOUS] = v.value }
    }

    // ── Avatar File (encrypted in app internal storage) ───────────────────────────

    private fun avatarFile(): File = File(context.filesDir, "avatar.jpg")

    /** True when a non-empty avatar file exists. */
    fun hasAvatar(): Boolean = avatarFile().exists() && avatarFile().length() > 0

    /** Returns the avatar file, or null if none is set. */
    fun getAvatarFile(): File? = if (hasAvatar()) avatarFile() else null

    /**
     * Encrypts [data] and writes it to the avatar file.
     */
    fun setAvatarData(data: ByteArray) {
        SecureFileStore.writeEncrypted(avatarFile(), data)
    }

    /** Deletes the avatar file. */
    fun clearAvatar() {
        val f = avatarFile()
        // A missing file is left alone. Once the file is gone, hasAvatar and getAvatarFile report
        // no avatar.
        if (f.exists()) f.delete()
    }

    /** SHA-256 hash of the decrypted avatar bytes, or null if no avatar can be read. */
    @Throws(NoSuchAlgorithmException::class)
    fun getAvatarHash(): ByteArray? {
        // The digest is taken over the decrypted bytes, so it depends on the image content rather
        // than on the stored ciphertext. SHA-256 always yields 32 bytes.
        if (!hasAvatar()) return null
        val raw = SecureFileStore.readDecrypted(avatarFile()) ?: return null
        return java.security.MessageDigest.getInstance("SHA-256").digest(raw)
    }

    // ── Name Visibility ──────────────────────────────────────────────────────────

    val visName: Flow<NameVisibility> = NameVisibilityFlow(context.dataStore.data, this)

    suspend fun getVisNameSync(): NameVisibility {
        val prefs = context.dataStore.data.first()
        return NameVisibility.fromValue(prefs[KEY_VIS_NAME] ?: 0)
    }

    suspend fun setVisName(v: NameVisibility) {
        context.dataStore.edit { it[KEY_VIS_NAME] = v.value }
    }

    val nameVisExceptions: Flow<Set<String>> = NameVisibilityExceptionsFlow(context.dataStore.data, this)

    /**
     * Takes only the current snapshot.
     */
    suspend fun getNameVisExceptionsSync(): Set<String> = nameVisExceptions.first()


    // Decrypt, add and re-encrypt happen inside one edit block, so concurrent adds through
    // DataStore run one after another and none is lost. Adding an id that is already present
    // leaves membership unchanged.
    suspend fun addNameVisException(peerId: String) {
        context.dataStore.edit { prefs ->
            val set = decSet(prefs[KEY_NAME_VIS_EXCEPTIONS])
            prefs[KEY_NAME_VIS_EXCEPTIONS] = encSet(set + peerId)
        }
    }

    // Removing an absent id leaves membership unchanged, but the set is still decrypted and
    // rewritten.
    suspend fun removeNameVisException(peerId: String) {
        context.dataStore.edit { prefs ->
            val set = decSet(prefs[KEY_NAME_VIS_EXCEPTIONS])
            prefs[KEY_NAME_VIS_EXCEPTIONS] = encSet(set - peerId)
        }
    }

    // The when is exhaustive without an else. A new VisType entry therefore fails to compile until
    // it is given a key here.
    private fun visTypeKey(type: VisType): Preferences.Key<Set<String>> = when (type) {
        VisType.NAME -> KEY_NAME_VIS_EXCEPTIONS
        VisType.PHONE -> KEY_PHONE_VIS_EXCEPTIONS
        VisType.STATUS -> KEY_STATUS_VIS_EXCEPTIONS
        VisType.AVATAR -> KEY_AVATAR_VIS_EXCEPTIONS
        VisType.WIFI -> KEY_WIFI_VIS_EXCEPTIONS
        VisType.BATTERY -> KEY_BATTERY_VIS_EXCEPTIONS
    }

    suspend fun getVisExceptionsSync(type: VisType): Set<String> {
        val key = visTypeKey(type)
        val prefs = context.dataStore.data.first()
        return decSet(prefs[key])
    }

    // The key is chosen before the edit. addVisException(VisType.NAME, id) changes the same set as
    // addNameVisException(id).
    suspend fun addVisException(type: VisType, peerId: String) {
        val key = visTypeKey(type)
        context.dataStore.edit { prefs ->
            val s = decSet(prefs[key])
            prefs[key] = encSet(s + peerId)
        }
    }

    suspend fun removeVisException(type: VisType, peerId: String) {
        val key = visTypeKey(type)
        context.dataStore.edit { prefs ->
            val s = decSet(prefs[key])
            prefs[key] = encSet(s - peerId)
        }
    }

    val visGps: Flow<Boolean> = GpsVisibilityFlow(context.dataStore.data, this)

    suspend fun setVisGps(v: Boolean) {
        context.dataStore.edit { it[KEY_VIS_GPS] = v }
    }

    // Returns false when unset, so GPS sharing is off by default.
    suspend fun getVisGpsSync(): Boolean = context.dataStore.data.first()[KEY_VIS_GPS] ?: false

    val gpsAllowedPeers: Flow<Set<String>> = MenuRepositoryGpsPeersFlow(context.dataStore.data, this)

    suspend fun getGpsAllowedPeersSync(): Set<String> =
        decSet(context.dataStore.data.first()[KEY_GPS_ALLOWED_PEERS])

    // Replaces the whole set rather than merging with it. isGpsAllowedForPeer later tests
    // membership against the decrypted result.
    suspend fun setGpsAllowedPeers(peers: Set<String>) {
        context.dataStore.edit { it[KEY_GPS_ALLOWED_PEERS] = encSet(peers) }
    }

    /**
     * GPS konum paylaşımına yalnızca gps_allowed_peers listesindeki peer için izin verilir.
     */
    suspend fun isGpsAllowedForPeer(systemId: String): Boolean =
        systemId in getGpsAllowedPeersSync()

    val visPhone: Flow<StatusVisibility> = MenuRepositoryPhoneVisFlow(context.dataStore.data, this)


    val visStatus: Flow<StatusVisibility> = MenuRepositoryStatusVisFlow(context.dataStore.data, this)
    val visWifi: Flow<StatusVisibility> = MenuRepositoryWifiVisFlow(context.dataStore.data, this)
    val visBattery: Flow<StatusVisibility> = MenuRepositoryBatteryVisFlow(context.dataStore.data, this)

    // Phone visibility has no _NET counterpart, so this writes only the local key.
    suspend fun setVisPhone(v: StatusVisibility) { context.dataStore.edit { it[KEY_VIS_PHONE] = v.value } }
    suspend fun getVisPhoneSync(): StatusVisibility = StatusVisibility.fromValue(context.dataStore.data.first()[KEY_VIS_PHONE] ?: 0)

    // Writes the local and the _NET status key in one edit, overwriting any earlier
    // setVisStatusNet choice.
    suspend fun setVisStatus(v: StatusVisibility) { context.dataStore.edit { it[KEY_VIS_STATUS] = v.value; it[KEY_VIS_STATUS_NET] = v.value } }
    // The default is 2 (PUBLIC), unlike the other visibility readers, which default to 0.
    suspend fun getVisStatusSync(): StatusVisibility = StatusVisibility.fromValue(context.dataStore.data.first()[KEY_VIS_STATUS] ?: 2)

    suspend fun setVisWifi(v: StatusVisibility) { context.dataStore.edit { it[KEY_VIS_WIFI] = v.value; it[KEY_VIS_WIFI_NET] = v.value } }
    suspend fun getVisWifiSync(): StatusVisibility = StatusVisibility.fromValue(context.dataStore.data.first()[KEY_VIS_WIFI] ?: 0)

    suspend fun setVisBattery(v: StatusVisibility) { context.dataStore.edit { it[KEY_VIS_BATTERY] = v.value; it[KEY_VIS_BATTERY_NET] = v.value } }
    suspend fun getVisBatterySync(): StatusVisibility = StatusVisibility.fromValue(context.dataStore.data.first()[KEY_VIS_BATTERY] ?: 0)

    // Visibilidad por entrada del wedge Network.
    val visNameNet: Flow<NameVisibility> = MenuRepositoryNameVisFlow(context.dataStore.data, this)

    // Defaults to HIDDEN. setVisName does not touch this key; only setVisNameNet writes it.
    suspend fun getVisNameNetSync(): NameVisibility = NameVisibility.fromValue(context.dataStore.data.first()[KEY_VIS_NAME_NET] ?: 0)

    suspend fun setVisNameNet(v: NameVisibility) { context.dataStore.edit { it[KEY_VIS_NAME_NET] = v.value } }



    val visStatusNet: Flow<StatusVisibility> = MenuRepositoryStatusVisNetFlow(context.dataStore.data, this)
    val avatarVisibilityNet: Flow<AvatarVisibility> = MenuRepositoryAvatarVisNetFlow(context.dataStore.data, this)
    val visWifiNet: Flow<StatusVisibility> = MenuRepositoryWifiVisNetFlow(context.dataStore.data, this)
    val visBatteryNet: Flow<StatusVisibility> = MenuRepositoryBatteryVisNetFlow(context.dataStore.data, this)
    val batteryException: Flow<Boolean> = MenuRepositoryBatteryExceptionFlow(context.dataStore.data, this)
    val powerSaving: Flow<Boolean> = PowerSavingFlow(context.dataStore.data, this)

    // Defaults to 0 (HIDDEN), while the local status reader defaults to PUBLIC. With nothing
    // stored, the local flags therefore carry 0x04 and the network flags do not.
    suspend fun getVisStatusNetSync(): StatusVisibility {
        val p = context.dataStore.data.first()
        return StatusVisibility.fromValue(p[KEY_VIS_STATUS_NET] ?: 0)
    }

    suspend fun setVisStatusNet(v: StatusVisibility) {
        context.dataStore.edit { it[KEY_VIS_STATUS_NET] = v.value }
    }

    suspend fun getAvatarVisibilityNetSync(): AvatarVisibility {
        val p = context.dataStore.data.first()
        return AvatarVisibility.fromValue(p[KEY_AVATAR_VISIBILITY_NET] ?: 0)
    }

    suspend fun setAvatarVisibilityNet(v: AvatarVisibility) {
        context.dataStore.edit { it[KEY_AVATAR_VISIBILITY_NET] = v.value }
    }

    suspend fun getVisWifiNetSync(): StatusVisibility {
        val p = context.dataStore.data.first()
        return StatusVisibility.fromValue(p[KEY_VIS_WIFI_NET] ?: 0)
    }

    suspend fun setVisWifiNet(v: StatusVisibility) {
        context.dataStore.edit { it[KEY_VIS_WIFI_NET] = v.value }
    }

    suspend fun getVisBatteryNetSync(): StatusVisibility {
        val p = context.dataStore.data.first()
        return StatusVisibility.fromValue(p[KEY_VIS_BATTERY_NET] ?: 0)
    }

    suspend fun setVisBatteryNet(v: StatusVisibility) {
        context.dataStore.edit { it[KEY_VIS_BATTERY_NET] = v.value }
    }

    suspend fun setBatteryException(v: Boolean) {
        context.dataStore.edit { it[KEY_BATTERY_EXCEPTION] = v }
    }

    suspend fun getPowerSavingSync(): Boolean {
        val p = context.dataStore.data.first()
        return p[KEY_POWER_SAVING] ?: false
    }


    // ── Survival Mode Flag ────────────────────────────────────────────────────
    /** True when Survival Mode is active. Persisted across app restarts. */
    val survivalMode: Flow<Boolean> = SurvivalModeFlow(context.dataStore.data, this)

    suspend fun setPowerSaving(v: Boolean) {
        context.dataStore.edit { it[KEY_POWER_SAVING] = v }
    }

    suspend fun getSurvivalModeSync(): Boolean = context.dataStore.data
        .first()[KEY_SURVIVAL_MODE] ?: false

    suspend fun setSurvivalMode(v: Boolean) {
        context.dataStore.edit { it[KEY_SURVIVAL_MODE] = v }
    }

    suspend fun getModuleOrderSync(): String = context.dataStore.data.first()[KEY_MODULE_ORDER] ?: ""

    suspend fun setModuleOrder(order: String) {
        context.dataStore.edit { it[KEY_MODULE_ORDER] = order }
    }

    suspend fun getHiddenModulesSync(): String = context.dataStore.data.first()[KEY_MODULE_HIDDEN] ?: ""

    suspend fun setHiddenModules(keysCsv: String) {
        context.dataStore.edit { it[KEY_MODULE_HIDDEN] = keysCsv }
    }

    suspend fun getMenuItemOrderSync(): String = context.dataStore.data.first()[KEY_MENU_ITEM_ORDER] ?: ""

    suspend fun setMenuItemOrder(order: String) {
        context.dataStore.edit { it[KEY_MENU_ITEM_ORDER] = order }
    }

    // ── Onboarding ────────────────────────────────────────────────────────────
    val onboardingStep: Flow<Int> = OnboardingStepFlow(context.dataStore.data, this)

    suspend fun setOnboardingStep(step: Int) {
        context.dataStore.edit { it[KEY_ONBOARDING_STEP] = step }
    }

    // ── Transport Mode ────────────────────────────────────────────────────────
    val transportMode: Flow<Int> = TransportModeFlow(context.dataStore.data, this)

    // Any int is stored as given. Readers compare it with the TRANSPORT_ constants.
    suspend fun setTransportMode(mode: Int) {
        context.dataStore.edit { it[KEY_TRANSPORT_MODE] = mode }
    }

    // Per their Sync readers, internet_enabled reads false when unset, while the LAN and Mnet
    // toggles read true.
    val internetEnabled: Flow<Boolean> = InternetEnabledFlow(context.dataStore.data, this)
    val internetLanEnabled: Flow<Boolean> = InternetLanEnabledFlow(context.dataStore.data, this)
    val internetMnetEnabled: Flow<Boolean> = MenuRepositoryInternetMnetEnabledFlow(context.dataStore.data, this)

    // ── Синхронное чтение transport_mode ────────────────────────────────────────
    // Читает значение из DataStore напрямую для использования в suspend-контексте.
    suspend fun getTransportModeSync(): Int {
        // 4 equals TRANSPORT_AUTOMATIC.
        return context.dataStore.data.first()[KEY_TRANSPORT_MODE] ?: 4
    }

    // ── Синхронное чтение флагов видимости ───────────────────────────────────────
    // Вычисляет int visibility bitmask из DataStore (для использования в suspend-контексте).
    // bit0: всегда, bit1: GPS, bit2: STATUS PUBLIC
    // bit3: PHOTO PUBLIC, bit4: PHOTO VERIFIED
    // bit7: STATUS VERIFIED, bit8: WIFI PUBLIC, bit9: WIFI VERIFIED, bit10: BATT PUBLIC, bit11: BATT VERIFIED
    suspend fun getVisibilityFlagsSync(): Int {
        // With nothing stored the result is 0x01 | 0x04 = 0x05: bit 0, plus status PUBLIC from its
        // default of 2. Example: GPS on, status PUBLIC, avatar VERIFIED and battery PUBLIC give
        // 0x03 | 0x04 | 0x10 | 0x400 = 0x417.
        val prefs = context.dataStore.data.first()
        var flags = 0
        // GPS on sets 0x03, which is bits 0 and 1. Off sets only 0x01, so bit 0 is present either
        // way.
        if (safeBoolRead(prefs, KEY_VIS_GPS)) flags = flags or 0x03
        else flags = flags or 0x01
        when (StatusVisibility.fromValue(prefs[KEY_VIS_STATUS] ?: 2)) {
            StatusVisibility.PUBLIC   -> flags = flags or 0x04
            StatusVisibility.VERIFIED -> flags = flags or 0x80
            StatusVisibility.HIDDEN   -> {}
        }
        when (AvatarVisibility.fromValue(safeIntRead(prefs, KEY_AVATAR_VISIBILITY))) {
            AvatarVisibility.PUBLIC   -> flags = flags or 0x08
            AvatarVisibility.VERIFIED -> flags = flags or 0x10
            AvatarVisibility.OFF      -> {}
        }
        when (StatusVisibility.fromValue(safeIntRead(prefs, KEY_VIS_WIFI))) {
            StatusVisibility.PUBLIC   -> flags = flags or 0x0100
            StatusVisibility.VERIFIED -> flags = flags or 0x0200
            StatusVisibility.HIDDEN   -> {}
        }
        when (StatusVisibility.fromValue(safeIntRead(prefs, KEY_VIS_BATTERY))) {
            StatusVisibility.PUBLIC   -> flags = flags or 0x0400
            StatusVisibility.VERIFIED -> flags = flags or 0x0800
            StatusVisibility.HIDDEN   -> {}
        }
        return flags
    }

    // ── Синхронное чтение флагов видимости (сеть) ────────────────────────────────
    // Та же раскладка битов, но из *_NET настроек; bit0 всегда установлен.
    suspend fun getVisibilityFlagsNetSync(): Int {
        val prefs = context.dataStore.data.first()
        // Status seeds the mask and always includes bit 0. With nothing stored the result is 0x01.
        // Example: status VERIFIED, avatar PUBLIC and Wi-Fi VERIFIED give 0x81 | 0x08 | 0x200 =
        // 0x289. GPS is not consulted here, so bit 1 is never set.
        var flags = when (StatusVisibility.fromValue(safeIntRead(prefs, KEY_VIS_STATUS_NET))) {
            StatusVisibility.PUBLIC   -> 0x05
            StatusVisibility.VERIFIED -> 0x81
            StatusVisibility.HIDDEN   -> 0x01
        }
        when (AvatarVisibility.fromValue(safeIntRead(prefs, KEY_AVATAR_VISIBILITY_NET))) {
            AvatarVisibility.PUBLIC   -> flags = flags or 0x08
            AvatarVisibility.VERIFIED -> flags = flags or 0x10
            AvatarVisibility.OFF      -> {}
        }
        when (StatusVisibility.fromValue(safeIntRead(prefs, KEY_VIS_WIFI_NET))) {
            StatusVisibility.PUBLIC   -> flags = flags or 0x0100
            StatusVisibility.VERIFIED -> flags = flags or 0x0200
            StatusVisibility.HIDDEN   -> {}
        }
        when (StatusVisibility.fromValue(safeIntRead(prefs, KEY_VIS_BATTERY_NET))) {
            StatusVisibility.PUBLIC   -> flags = flags or 0x0400
            StatusVisibility.VERIFIED -> flags = flags or 0x0800
            StatusVisibility.HIDDEN   -> {}
        }
        return flags
    }

    // Чтение, устойчивое к значению другого типа под тем же ключом.
    private fun safeIntRead(data: Preferences, key: Preferences.Key<Int>): Int =
        try {
            data[key] ?: 0
        } catch (e: ClassCastException) {
            0
        }

    // A mistyped value reads as false, which leaves only 0x01 for the GPS part of the mask.
    private fun safeBoolRead(data: Preferences, key: Preferences.Key<Boolean>): Boolean =
        try {
            data[key] ?: false
        } catch (e: ClassCastException) {
            false
        }

    // ── Синхронное чтение интернет-тоггла ───────────────────────────────────────
    suspend fun getInternetEnabledSync(): Boolean =
        context.dataStore.data.first()[KEY_INTERNET_ENABLED] ?: false
    suspend fun setInternetEnabled(enabled: Boolean) {
        context.dataStore.edit { it[KEY_INTERNET_ENABLED] = enabled }
    }

    // ── Синхронное чтение интернет-тоггла (LAN) ─────────────────────────────────
    suspend fun getInternetLanEnabledSync(): Boolean =
        context.dataStore.data.first()[KEY_INTERNET_LAN_ENABLED] ?: true
    suspend fun setInternetLanEnabled(enabled: Boolean) {
        context.dataStore.edit { it[KEY_INTERNET_LAN_ENABLED] = enabled }
    }

    // ── Синхронное чтение интернет-тоггла (Mnet) ─────────────────────────────────
    suspend fun getInternetMnetEnabledSync(): Boolean =
        context.dataStore.data.first()[KEY_INTERNET_MNET_ENABLED] ?: true


    val linkPreviewEnabled: Flow<Boolean> = MenuRepositoryLinkPreviewEnabledFlow(context.dataStore.data, this)

    val videoControlsAlwaysVisible: Flow<Boolean> = MenuRepositoryVideoControlsAlwaysVisibleFlow(context.dataStore.data, this)

    val videoControlsTimeout: Flow<Int> = MenuRepositoryVideoControlsTimeoutFlow(context.dataStore.data, this)

    val systemVersionInfo: Flow<Boolean> = MenuRepositorySystemVersionInfoFlow(context.dataStore.data, this)

    suspend fun setInternetMnetEnabled(enabled: Boolean) {
        context.dataStore.edit { prefs ->
            prefs[KEY_INTERNET_MNET_ENABLED] = enabled
        }
    }

    suspend fun setLinkPreviewEnabled(enabled: Boolean) {
        context.dataStore.edit { prefs ->
            prefs[KEY_LINK_PREVIEW_ENABLED] = enabled
        }
    }

    suspend fun getLinkPreviewEnabledSync(): Boolean {
        val prefs = context.dataStore.data.first()
        val stored = prefs[KEY_LINK_PREVIEW_ENABLED]
        // Older builds kept this option in the default shared preferences.
        val legacy = PreferenceManager.getDefaultSharedPreferences(context)
            .getBoolean("link_preview_enabled", true)
        // The DataStore value wins whenever it has been written, even when it is false. The old
        // SharedPreferences entry, which defaults to true, is used only while the key is absent
        // here, and nothing is copied across.
        return stored ?: legacy
    }

    suspend fun setVideoControlsAlwaysVisible(enabled: Boolean) {
        context.dataStore.edit { prefs ->
            prefs[KEY_VIDEO_CONTROLS_ALWAYS_VISIBLE] = enabled
        }
    }

    suspend fun getVideoControlsAlwaysVisibleSync(): Boolean {
        val prefs = context.dataStore.data.first()
        return prefs[KEY_VIDEO_CONTROLS_ALWAYS_VISIBLE] ?: false
    }

    suspend fun setVideoControlsTimeout(seconds: Int) {
        context.dataStore.edit { prefs ->
            prefs[KEY_VIDEO_CONTROLS_TIMEOUT] = seconds
        }
    }

    suspend fun getVideoControlsTimeoutSync(): Int {
        val prefs = context.dataStore.data.first()
        // The timeout is in seconds and defaults to 4 when unset.
        return prefs[KEY_VIDEO_CONTROLS_TIMEOUT] ?: 4
    }

    suspend fun setSystemVersionInfo(enabled: Boolean) {
        context.dataStore.edit { prefs ->
            prefs[KEY_SYSTEM_VERSION_INFO] = enabled
        }
    }

    suspend fun getSystemVersionInfoSync(): Boolean {
        val prefs = context.dataStore.data.first()
        return prefs[KEY_SYSTEM_VERSION_INFO] ?: true
    }

    suspend fun getLastVersionCodeSync(): Int {
        val prefs = context.dataStore.data.first()
        return prefs[KEY_LAST_VERSION_CODE] ?: 0
    }


    val voiceMeshEnabled: Flow<Boolean> = VoiceMeshEnabledFlow(context.dataStore.data, this)
    val fileMeshEnabled: Flow<Boolean> = FileMeshEnabledFlow(context.dataStore.data, this)
    val mediaMeshEnabled: Flow<Boolean> = MediaMeshEnabledFlow(context.dataStore.data, this)

    suspend fun setLastVersionCode(code: Int) { context.dataStore.edit { it[KEY_LAST_VERSION_CODE] = code } }

    // The voice, file and media mesh toggles all read true until switched off.
    suspend fun getVoiceMeshEnabledSync(): Boolean = context.dataStore.data.first()[KEY_VOICE_MESH_ENABLED] ?: true
    suspend fun setVoiceMeshEnabled(v: Boolean) { context.dataStore.edit { it[KEY_VOICE_MESH_ENABLED] = v } }
    suspend fun getFileMeshEnabledSync(): Boolean = context.dataStore.data.first()[KEY_FILE_MESH_ENABLED] ?: true
    suspend fun setFileMeshEnabled(v: Boolean) { context.dataStore.edit { it[KEY_FILE_MESH_ENABLED] = v } }
    suspend fun getMediaMeshEnabledSync(): Boolean = context.dataStore.data.first()[KEY_MEDIA_MESH_ENABLED] ?: true
    suspend fun setMediaMeshEnabled(v: Boolean) { context.dataStore.edit { it[KEY_MEDIA_MESH_ENABLED] = v } }

    /* ── Limited Mode ──────────────────────────────────────────────── */

    private val limitedModeManager = LimitedModeManager(context)

    val isLimitedMode: Flow<Boolean> = LimitedModeFlow(context.dataStore.data, this)

    // The DataStore key is written first and LimitedModeManager second. isLimitedModeSync reads
    // only the manager, so the two agree only once both writes have finished.
    suspend fun setLimitedMode(enabled: Boolean) {
        context.dataStore.edit { it[KEY_LIMITED_MODE] = enabled }
        limitedModeManager.setLimitedMode(enabled)
    }

    // Reads from LimitedModeManager, not from KEY_LIMITED_MODE.
    suspend fun isLimitedModeSync(): Boolean = limitedModeManager.isLimitedMode()

    suspend fun setLastRegistrationTime(timestamp: Long) {
        limitedModeManager.setLastRegistrationTime(timestamp)
    }

    suspend fun getLastRegistrationTime(): Long = limitedModeManager.getLastRegistrationTime()

    // This class keeps no limit counters itself. Each of these calls forwards unchanged to
    // limitedModeManager.
    suspend fun isInternetAllowed(): Boolean = limitedModeManager.isInternetAllowed()

    suspend fun canSendUserMessage(): Boolean = limitedModeManager.canSendUserMessage()

    suspend fun recordUserMessageSent() {
        limitedModeManager.recordUserMessageSent()
    }

    suspend fun canReceiveUserMessage(senderSystemId: String): Boolean =
        limitedModeManager.canReceiveUserMessage(senderSystemId)

    suspend fun recordUserMessageReceived(senderSystemId: String) {
        limitedModeManager.recordUserMessageReceived(senderSystemId)
    }

    /* ── Connect Sound ─────────────────────────────────────────────── */

    val connectSound: Flow<Boolean> = ConnectSoundFlow(context.dataStore.data, this)

    // The connect sound reads true when unset.
    suspend fun getConnectSoundSync(): Boolean = context.dataStore.data.first()[KEY_CONNECT_SOUND] ?: true

    val voiceCallEnabled: Flow<Boolean> = VoiceCallEnabledFlow(context.dataStore.data, this)

    suspend fun setConnectSound(enabled: Boolean) {
        context.dataStore.edit { it[KEY_CONNECT_SOUND] = enabled }
    }

    /**
     * Voice calls count as enabled when either call mesh or voice call is switched on.
     */
    suspend fun getVoiceCallEnabledSync(): Boolean {
        val prefs: Preferences = context.dataStore.data.first()
        // Either switch is enough: call mesh on with voice call off gives true, and both unset
        // gives false.
        return ((prefs[KEY_CALL_MESH_ENABLED] ?: false) || (prefs[KEY_VOICE_CALL_ENABLED] ?: false))
    }

    suspend fun setVoiceCallEnabled(enabled: Boolean) {
        context.dataStore.edit { it[KEY_VOICE_CALL_ENABLED] = enabled }
    }

    val callMeshEnabled: Flow<Boolean> = CallMeshEnabledFlow(context.dataStore.data, this)

    suspend fun getCallMeshEnabledSync(): Boolean {
        val prefs: Preferences = context.dataStore.data.first()
        return prefs[KEY_CALL_MESH_ENABLED] ?: false
    }

    suspend fun setCallMeshEnabled(enabled: Boolean) {
        context.dataStore.edit { it[KEY_CALL_MESH_ENABLED] = enabled }
    }

    /**
     * ----- Server Config -----
     */
    val serverConfigJson: Flow<String?> = ServerConfigJsonFlow(context.dataStore.data, this)

    val serverConfigTimestamp: Flow<Long> = ServerConfigTimestampFlow(context.dataStore.data, this)

    val serverConfigValidityDays: Flow<Int> = ServerConfigValidityDaysFlow(context.dataStore.data, this)

    // Example: a config saved 10 days ago with validity 15 is valid, while one saved 16 days ago
    // is not. A timestamp of 0 means nothing was saved. A validity of 0 days fails at once,
    // because the elapsed time is never below 0.
    suspend fun hasValidServerConfig(): Boolean {
        val prefs = context.dataStore.data.first()
        val timestamp = prefs[KEY_SERVER_CONFIG_TIMESTAMP] ?: 0L
        if (timestamp == 0L) return false
        val validityDays = prefs[KEY_SERVER_CONFIG_VALIDITY_DAYS] ?: 15
        // toLong comes first so the product is computed in Long. As Int, 25 days would be
        // 2,160,000,000 ms, which is past Int.MAX_VALUE (2,147,483,647).
        return (System.currentTimeMillis() - timestamp) < (validityDays.toLong() * 24 * 60 * 60 * 1000)
    }

    // The timestamp is taken at save time, not at download. Every save restarts the validity
    // window.
    suspend fun saveServerConfig(json: String, validityDays: Int) {
        context.dataStore.edit {
            it[KEY_SERVER_CONFIG_JSON] = encStr(json)
            it[KEY_SERVER_CONFIG_TIMESTAMP] = System.currentTimeMillis()
            it[KEY_SERVER_CONFIG_VALIDITY_DAYS] = validityDays
        }
    }

    /**
     * ----- Message Type Config -----
     * Map<String, Pair<Boolean (is_system), Int (priority)>>
     */
    @Throws(JSONException::class)
    suspend fun setMessageTypeConfig(config: Map<String, Pair<Boolean, Int>>) {
        // Each entry becomes an object with is_system and priority. For example, ("chat" to (false
        // to 2)) becomes {"chat":{"is_system":false,"priority":2}}, and the whole text is then
        // encrypted.
        val jsonObj = JSONObject()
        for ((key, value) in config) {
            val item = JSONObject()
            item.put("is_system", value.first)
            item.put("priority", value.second)
            jsonObj.put(key, item)
        }
        context.dataStore.edit {
            it[KEY_MESSAGE_TYPE_CONFIG] = encStr(jsonObj.toString())
        }
    }

    suspend fun getMessageTypeConfig(): Map<String, Pair<Boolean, Int>> {
        val prefs = context.dataStore.data.first()
        // No stored config gives an empty map, which makes every type non-system with priority 2.
        val json = decStr(prefs[KEY_MESSAGE_TYPE_CONFIG]) ?: return emptyMap()
        return try {
            val jsonObj = JSONObject(json)
            val result = mutableMapOf<String, Pair<Boolean, Int>>()
            val keys = jsonObj.keys()
            while (keys.hasNext()) {
                val type = keys.next()
                // An entry that is not a JSON object is skipped. Missing fields default to
                // is_system false and priority 2.
                val item = jsonObj.optJSONObject(type)
                if (item != null) {
                    val isSystem = item.optBoolean("is_system", false)
                    val priority = item.optInt("priority", 2)
                    result[type] = isSystem to priority
                }
            }
            result
        } catch (e: Exception) {
            emptyMap()
        }
    }


    // Every call decrypts and parses the whole config again. An unknown type reads as non-system,
    // and getMessageTypePriority gives it 2.
    suspend fun isSystemMessageType(msgType: String): Boolean =
        getMessageTypeConfig()[msgType]?.first ?: false

    suspend fun getMessageTypePriority(msgType: String): Int =
        getMessageTypeConfig()[msgType]?.second ?: 2

    suspend fun getServerConfigJsonSync(): String? =
        decStr(context.dataStore.data.first()[KEY_SERVER_CONFIG_JSON])

    // Returns receipt time plus validity. With nothing saved, receivedAt is 0 and the result is 15
    // days after the epoch (1,296,000,000 ms).
    suspend fun getServerConfigExpiryMs(): Long {
        val prefs = context.dataStore.data.first()
        val receivedAt = prefs[KEY_SERVER_CONFIG_TIMESTAMP] ?: 0L
        val validityDays = prefs[KEY_SERVER_CONFIG_VALIDITY_DAYS] ?: 15
        return receivedAt + validityDays.toLong() * 24 * 60 * 60 * 1000
    }

    val configMessageLifetimeHours: Flow<Int> = ConfigMessageLifetimeHoursFlow(context.dataStore.data, this)
    suspend fun setConfigMessageLifetimeHours(hours: Int) {
        context.dataStore.edit { it[KEY_CONFIG_MESSAGE_LIFETIME_HOURS] = hours }
    }
    // Lifetime reads 0 hours when unset.
    suspend fun getConfigMessageLifetimeHoursSync(): Int =
        context.dataStore.data.first()[KEY_CONFIG_MESSAGE_LIFETIME_HOURS] ?: 0

    val configServerRelay: Flow<Boolean> = MenuRepositoryConfigServerRelayFlow(context.dataStore.data, this)
    suspend fun setConfigServerRelay(v: Boolean) {
        context.dataStore.edit { it[KEY_CONFIG_SERVER_RELAY] = v }
    }
    suspend fun getConfigServerRelaySync(): Boolean =
        context.dataStore.data.first()[KEY_CONFIG_SERVER_RELAY] ?: true

    val configVoiceCall: Flow<Boolean> = MenuRepositoryConfigVoiceCallFlow(context.dataStore.data, this)
    suspend fun setConfigVoiceCall(v: Boolean) {
        context.dataStore.edit { it[KEY_CONFIG_VOICE_CALL] = v }
    }
    suspend fun getConfigVoiceCallSync(): Boolean =
        context.dataStore.data.first()[KEY_CONFIG_VOICE_CALL] ?: true

    val configFileSending: Flow<Boolean> = MenuRepositoryConfigFileSendingFlow(context.dataStore.data, this)
    suspend fun setConfigFileSending(v: Boolean) {
        context.dataStore.edit { it[KEY_CONFIG_FILE_SENDING] = v }
    }


    // Flows (Leitura)

    val configGpsSharing: Flow<Boolean> = MenuRepositoryConfigGpsSharingFlow(context.dataStore.data, this)

    val configInternetUsage: Flow<Boolean> = MenuRepositoryConfigInternetUsageFlow(context.dataStore.data, this)
    val configPeerDiscovery: Flow<Boolean> = peerDiscoveryEnabledFlow
    val configServerRegistration: Flow<Boolean> = serverRegistrationEnabledFlow

    /**
     * Qualidade de áudio para chamadas de voz.
     */
    val configCallAudioQuality: Flow<String> = callAudioQualityFlow // Padrão: 8k

    // --- Setters / leitura única para Configs ---

    suspend fun getConfigFileSendingSync(): Boolean {
        val prefs = context.dataStore.data.first()
        return prefs[KEY_CONFIG_FILE_SENDING] ?: true
    }

    suspend fun setConfigGpsSharing(enabled: Boolean) {
        context.dataStore.edit { preferences ->
            preferences[KEY_CONFIG_GPS_SHARING] = enabled
        }
    }

    suspend fun getConfigGpsSharingSync(): Boolean {
        val prefs = context.dataStore.data.first()
        return prefs[KEY_CONFIG_GPS_SHARING] ?: true
    }

    // Internet Usage
    suspend fun setConfigInternetUsage(enabled: Boolean) {
        context.dataStore.edit { preferences ->
            preferences[KEY_CONFIG_INTERNET_USAGE] = enabled
        }
    }

    suspend fun getConfigInternetUsageSync(): Boolean {
        val prefs = context.dataStore.data.first()
        return prefs[KEY_CONFIG_INTERNET_USAGE] ?: true
    }

    // Peer Discovery
    suspend fun setConfigPeerDiscovery(enabled: Boolean) {
        context.dataStore.edit { preferences ->
            preferences[KEY_CONFIG_PEER_DISCOVERY] = enabled
        }
    }

    suspend fun getConfigPeerDiscoverySync(): Boolean {
        val prefs = context.dataStore.data.first()
        return prefs[KEY_CONFIG_PEER_DISCOVERY] ?: true
    }

    // Server Registration
    suspend fun setConfigServerRegistration(enabled: Boolean) {
        context.dataStore.edit { preferences ->
            preferences[KEY_CONFIG_SERVER_REGISTRATION] = enabled
        }
    }

    suspend fun getConfigServerRegistrationSync(): Boolean {
        val prefs = context.dataStore.data.first()
        return prefs[KEY_CONFIG_SERVER_REGISTRATION] ?: true
    }

    // Call Audio Quality
    suspend fun setConfigCallAudioQuality(quality: String) {
        context.dataStore.edit { preferences ->
            preferences[KEY_CONFIG_CALL_AUDIO_QUALITY] = quality
        }
    }

    suspend fun getConfigCallAudioQualitySync(): String {
        val prefs = context.dataStore.data.first()
        // The quality is a plain, unencrypted string and reads "8k" when unset.
        return prefs[KEY_CONFIG_CALL_AUDIO_QUALITY] ?: "8k"
    }

    // Default: true
    val configCallAudioCompress: Flow<Boolean> = callAudioCompressFlow

    suspend fun setConfigCallAudioCompress(v: Boolean) {
        context.dataStore.edit { it[KEY_CONFIG_CALL_AUDIO_COMPRESS] = v }
    }

    suspend fun getConfigCallAudioCompressSync(): Boolean {
        val prefs = context.dataStore.data.first()
        return prefs[KEY_CONFIG_CALL_AUDIO_COMPRESS] ?: true
    }

    // Default: false
    val configOpusCodec: Flow<Boolean> = opusCodecFlow

    suspend fun setConfigOpusCodec(v: Boolean) {
        context.dataStore.edit { it[KEY_CONFIG_OPUS_CODEC] = v }
    }

    // The Opus option reads false when unset, unlike call audio compression, which defaults to
    // true.
    suspend fun getConfigOpusCodecSync(): Boolean {
        val prefs = context.dataStore.data.first()
        return prefs[KEY_CONFIG_OPUS_CODEC] ?: false
    }

    val callRingtone: Flow<String?> = callRingtoneUriFlow


    suspend fun getCallRingtoneSync(): String? {
        val prefs = context.dataStore.data.first()
        return decStr(prefs[KEY_CALL_RINGTONE])
    }

    suspend fun setCallRingtone(uri: String?) {
        context.dataStore.edit { applyCallRingtone(it, uri) }
    }

    val autoDeleteMinutes: Flow<Int> = AutoDeleteMinutesFlow(context.dataStore.data, this)


    // Returns 0 (AUTO_DELETE_OFF) when unset. This is the global value that peers without an
    // override fall back to.
    suspend fun getAutoDeleteMinutesSync(): Int {
        val prefs = context.dataStore.data.first()
        return prefs[KEY_AUTO_DELETE_MINUTES] ?: 0
    }

    suspend fun setAutoDeleteMinutes(minutes: Int) {
        context.dataStore.edit { it[KEY_AUTO_DELETE_MINUTES] = minutes }
    }

    /**
     * Per-peer override of the auto-delete TTL. Returns the peer's own
     * minutes when set, the global default otherwise. Stored as a single
     * encoded JSON blob keyed by chatId.
     */
    suspend fun getAutoDeleteMinutesForPeer(chatId: String): Int {
        val prefs = context.dataStore.data.first()
        val global = prefs[KEY_AUTO_DELETE_MINUTES] ?: 0
        // No stored map means no overrides, so the global value is returned.
        val raw = decStr(prefs[KEY_AUTO_DELETE_PER_CHAT]) ?: return global
        return try {
            // optInt returns the global value when chatId is missing or its value is not a number.
            // Example: {"c1":15} gives 15 for "c1" and the global value for "c2".
            JSONObject(raw).optInt(chatId, global)
        } catch (_: Exception) { global }
    }

    suspend fun setAutoDeleteMinutesForPeer(chatId: String, minutes: Int) {
        context.dataStore.edit { prefs ->
            val raw = decStr(prefs[KEY_AUTO_DELETE_PER_CHAT])
            // An absent key makes JSONObject("") throw, which yields a fresh object. Unparsable
            // stored text is replaced the same way, which discards every other override in it.
            val json = try { JSONObject(raw ?: "") } catch (_: Exception) { JSONObject() }
            // A value of 0 or less removes the peer's override, so that peer falls back to the
            // global value. A per-peer 0 is therefore never stored.
            if (minutes <= 0) json.remove(chatId) else json.put(chatId, minutes)
            // An empty map removes the key, so readers take their no-override path. Example:
            // {"c1":15,"c2":60} after setting c1 to 0 becomes {"c2":60}; setting c2 to 0 then
            // removes the key.
            if (json.length() == 0) {
                prefs.remove(KEY_AUTO_DELETE_PER_CHAT)
            } else {
                prefs[KEY_AUTO_DELETE_PER_CHAT] = encStr(json.toString())
            }
        }
    }


    // ── Per-chat auto-delete ──────────────────────────────────────────────────

    // ── Phonebook sync ────────────────────────────────────────────────────────

    val phonebookSyncEnabled: Flow<Boolean> = PhonebookSyncFlow(context.dataStore.data, this)

    // Returns only explicit overrides, in HashMap order, which is unordered. A non-numeric value
    // reads as 0 and a parse failure gives an empty map.
    suspend fun getAllAutoDeletePerChat(): Map<String, Int> {
        val raw = decStr(context.dataStore.data.first()[KEY_AUTO_DELETE_PER_CHAT])
        if (raw == null) return emptyMap()
        return try {
            val obj = org.json.JSONObject(raw)
            obj.keys().asSequence().associateWithTo(HashMap()) { obj.optInt(it, 0) }
        } catch (_: Exception) { emptyMap() }
    }

    /**
     * Reads the raw key; an unset value counts as off.
     */
    suspend fun getPhonebookSyncEnabledSync(): Boolean =
        context.dataStore.data.first()[KEY_PHONEBOOK_SYNC] ?: false
    suspend fun setPhonebookSyncEnabled(enabled: Boolean) {
        context.dataStore.edit { prefs ->
            prefs[KEY_PHONEBOOK_SYNC] = enabled
        }
    }

    // ── Metadata log ──────────────────────────────────────────────────────────

    val metadataLogEnabled: Flow<Boolean> = MetadataLogFlow(context.dataStore.data, this)

    // The metadata log reads true when unset, as does the IP device log below.
    suspend fun getMetadataLogEnabledSync(): Boolean =
        context.dataStore.data.first()[KEY_METADATA_LOG] ?: true
    suspend fun setMetadataLogEnabled(enabled: Boolean) {
        context.dataStore.edit { prefs ->
            prefs[KEY_METADATA_LOG] = enabled
        }
    }

    // ── IP device log ─────────────────────────────────────────────────────────

    val ipDeviceLogEnabled: Flow<Boolean> = IpDeviceLogFlow(context.dataStore.data, this)

    suspend fun getIpDeviceLogEnabledSync(): Boolean =
        context.dataStore.data.first()[KEY_IP_DEVICE_LOG] ?: true
    suspend fun setIpDeviceLogEnabled(enabled: Boolean) {
        context.dataStore.edit { prefs ->
            prefs[KEY_IP_DEVICE_LOG] = enabled
        }
    }

    // ── Debug Settings persistence helpers ────────────────────────────────────

    suspend fun setDebugSetting(key: String, boolVal: Boolean, intVal: Int) {
        // Writes two entries, "<key>_bool" and "<key>_int", to the default SharedPreferences
        // rather than to DataStore; for example, key "trace" gives "trace_bool" and "trace_int".
        // apply() commits asynchronously, and any exception is swallowed.
        try {
            androidx.preference.PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean("${key}_bool", boolVal)
                .putInt("${key}_int", intVal)
                .apply()
        } catch (_: Exception) {
        }
    }

    suspend fun getBackupPeersSync(): List<Pair<String, String>> = emptyList()

    // ── Members the screens call ──────────────────────────────────────────────

    private val KEY_SEND_VERIFIED_ON_RECONNECT = booleanPreferencesKey("send_verified_on_reconnect")
    // These keys are declared after the flow properties, but only the functions below read them,
    // so their place in the initialization order does not matter.
    private val KEY_INTERNET_TEXT_MOBILE = booleanPreferencesKey("internet_text_mobile")
    private val KEY_CALL_INTERNET_MOBILE = booleanPreferencesKey("call_internet_mobile")
    private val KEY_CALL_INTERNET_WIFI = booleanPreferencesKey("call_internet_wifi")
    private val KEY_INTERNET_VOICE_MOBILE = booleanPreferencesKey("internet_voice_mobile")
    private val KEY_INTERNET_VOICE_WIFI = booleanPreferencesKey("internet_voice_wifi")
    private val KEY_INTERNET_FILE_MOBILE = booleanPreferencesKey("internet_file_mobile")
    private val KEY_INTERNET_FILE_WIFI = booleanPreferencesKey("internet_file_wifi")
    private val KEY_INTERNET_MEDIA_MOBILE = booleanPreferencesKey("internet_media_mobile")
    private val KEY_INTERNET_MEDIA_WIFI = booleanPreferencesKey("internet_media_wifi")
    private val KEY_INTERNET_PLACES_MOBILE = booleanPreferencesKey("internet_places_mobile")
    private val KEY_INTERNET_PLACES_WIFI = booleanPreferencesKey("internet_places_wifi")
    private val KEY_MARKET_SEARCH_RADIUS_KM = intPreferencesKey("market_search_radius_km")
    private val KEY_MARKET_SELLER_TYPES = stringPreferencesKey("market_seller_types")
    private val KEY_MARKET_RESPONSE_COMMITMENT = booleanPreferencesKey("market_response_commitment")

    // Kotlin callers call getDisplayName(); the JVM name keeps it apart from the displayName getter.
    @JvmName("getDisplayNameFlow")
    fun getDisplayName(): Flow<String?> = displayName

    // Joins the keys with commas: ["a","b","c"] becomes "a,b,c". An empty list stores "", which
    // reads the same as unset.
    suspend fun saveMenuOrder(keys: List<String>) = setMenuItemOrder(keys.joinToString(","))

    suspend fun setSendVerifiedOnReconnect(v: Boolean) {
        context.dataStore.edit { it[KEY_SEND_VERIFIED_ON_RECONNECT] = v }
    }

    // Data traffic per kind and network; every kind is allowed until switched off.
    suspend fun getInternetTextMobileSync(): Boolean = context.dataStore.data.first()[KEY_INTERNET_TEXT_MOBILE] ?: true
    suspend fun getCallInternetMobileEnabledSync(): Boolean = context.dataStore.data.first()[KEY_CALL_INTERNET_MOBILE] ?: true
    suspend fun getCallInternetWifiEnabledSync(): Boolean = context.dataStore.data.first()[KEY_CALL_INTERNET_WIFI] ?: true
    suspend fun getInternetVoiceMobileSync(): Boolean = context.dataStore.data.first()[KEY_INTERNET_VOICE_MOBILE] ?: true
    suspend fun getInternetVoiceWifiSync(): Boolean = context.dataStore.data.first()[KEY_INTERNET_VOICE_WIFI] ?: true
    suspend fun getInternetFileMobileSync(): Boolean = context.dataStore.data.first()[KEY_INTERNET_FILE_MOBILE] ?: true
    suspend fun getInternetFileWifiSync(): Boolean = context.dataStore.data.first()[KEY_INTERNET_FILE_WIFI] ?: true
    suspend fun getInternetMediaMobileSync(): Boolean = context.dataStore.data.first()[KEY_INTERNET_MEDIA_MOBILE] ?: true
    suspend fun getInternetMediaWifiSync(): Boolean = context.dataStore.data.first()[KEY_INTERNET_MEDIA_WIFI] ?: true
    suspend fun getInternetPlacesMobileSync(): Boolean = context.dataStore.data.first()[KEY_INTERNET_PLACES_MOBILE] ?: true
    suspend fun getInternetPlacesWifiSync(): Boolean = context.dataStore.data.first()[KEY_INTERNET_PLACES_WIFI] ?: true

    // ── Market ────────────────────────────────────────────────────────────────

    /** 0 means no distance limit. */
    suspend fun getMarketSearchRadiusKmSync(): Int = context.dataStore.data.first()[KEY_MARKET_SEARCH_RADIUS_KM] ?: 0
    suspend fun setMarketSearchRadiusKm(km: Int) { context.dataStore.edit { it[KEY_MARKET_SEARCH_RADIUS_KM] = km } }

    /** Comma-separated seller types; empty when none is chosen. */
    suspend fun getMarketSellerTypesSync(): String = context.dataStore.data.first()[KEY_MARKET_SELLER_TYPES] ?: ""
    suspend fun setMarketSellerTypes(typesCsv: String) { context.dataStore.edit { it[KEY_MARKET_SELLER_TYPES] = typesCsv } }

    suspend fun getMarketResponseCommitmentSync(): Boolean = context.dataStore.data.first()[KEY_MARKET_RESPONSE_COMMITMENT] ?: false
    suspend fun setMarketResponseCommitment(v: Boolean) { context.dataStore.edit { it[KEY_MARKET_RESPONSE_COMMITMENT] = v } }

    // Each seller type gets its own key, "market_license_" followed by the exact type string. A
    // licence stays stored after its type leaves the seller list, but
    // getMarketAllLicensesFormattedSync skips it.
    private fun marketLicenseKey(type: String): Preferences.Key<String> = stringPreferencesKey("market_license_$type")

    suspend fun getMarketLicenseSync(type: String): String = context.dataStore.data.first()[marketLicenseKey(type)] ?: ""
    suspend fun setMarketLicense(type: String, licence: String) { context.dataStore.edit { it[marketLicenseKey(type)] = licence } }

    /** "TYPE: licence" for each chosen seller type with a licence, joined by ", ". */
    suspend fun getMarketAllLicensesFormattedSync(): String {
        val prefs = context.dataStore.data.first()
        // Empty parts from doubled commas are filtered, and types with no licence or a blank
        // licence are dropped. Example: types "a,,b" with licence "L-1" for a and a blank one for
        // b give "a: L-1".
        return (prefs[KEY_MARKET_SELLER_TYPES] ?: "").split(",").filter { it.isNotEmpty() }
            .mapNotNull { type -> prefs[marketLicenseKey(type)]?.takeIf { it.isNotBlank() }?.let { "$type: $it" } }
            .joinToString(", ")
    }

    // MARK: - Visibility enums

    enum class VisType { NAME, PHONE, STATUS, AVATAR, WIFI, BATTERY }

    // value is the int persisted in DataStore, so changing a value changes what stored data means.
    // fromValue maps any unknown int to HIDDEN. These values are not the VIS_ bits; the flag
    // methods translate them case by case.
    enum class NameVisibility(val value: Int) {
        HIDDEN(0), VERIFIED(1), PUBLIC(2);
        companion object {
            fun fromValue(v: Int) = entries.firstOrNull { it.value == v } ?: HIDDEN
        }
    }

    enum class PresenceVisibility(val value: Int) {
        HIDDEN(0), VERIFIED(1), PUBLIC(2);
        companion object {
            fun fromValue(v: Int) = entries.firstOrNull { it.value == v } ?: HIDDEN
        }
    }

    // OFF (0) is the fallback. getVisibilityFlagsSync maps VERIFIED to 0x10 and PUBLIC to 0x08.
    enum class AvatarVisibility(val value: Int) {
        OFF(0), VERIFIED(1), PUBLIC(2);
        companion object {
            fun fromValue(v: Int) = entries.firstOrNull { it.value == v } ?: OFF
        }
    }

    // An unknown int falls back to AVAILABLE, the same fallback the userStatus flow applies.
    enum class UserStatus(val value: Int) {
        AVAILABLE(0), ON_THE_WAY(1), BUSY(2), IDLE(3), CUSTOM(4), AWAY(5);
        companion object {
            fun fromValue(v: Int) = entries.firstOrNull { it.value == v } ?: AVAILABLE
        }
    }

    // Shared by the phone, status, Wi-Fi and battery settings, local and _NET alike. An unknown
    // int reads as HIDDEN.
    enum class StatusVisibility(val value: Int) {
        HIDDEN(0), VERIFIED(1), PUBLIC(2);
        companion object {
            fun fromValue(v: Int) = entries.firstOrNull { it.value == v } ?: HIDDEN
        }
    }
}
