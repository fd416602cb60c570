package app.calvotra.mesh.data.prefs

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Every value is a Flow mapped from the same DataStore. Each one re-emits on any preference
 * change, and a missing key falls back to the default given in its map block. Key names are the
 * persisted identifiers, so renaming a key string orphans the data already stored under it.
 */
class MenuRepository(private val context: Context) {

    // ── Keys ─────────────────────────────────────────────────────────────────────

    private val KEY_FIRST_LAUNCH           = booleanPreferencesKey("first_launch")
    private val KEY_DISPLAY_NAME           = stringPreferencesKey("display_name")
    private val KEY_SYSTEM_USERNAME        = stringPreferencesKey("system_username")
    private val KEY_SYSTEM_ID              = stringPreferencesKey("system_id")
    private val KEY_VIS_NAME               = intPreferencesKey("vis_name")
    private val KEY_NAME_VIS_EXCEPTIONS    = stringSetPreferencesKey("name_vis_exceptions")
    private val KEY_VIS_GPS                = booleanPreferencesKey("vis_gps")
    private val KEY_GPS_ALLOWED_PEERS      = stringSetPreferencesKey("gps_allowed_peers")
    private val KEY_VIS_STATUS             = intPreferencesKey("vis_status")
    private val KEY_STATUS_VIS_EXCEPTIONS = stringSetPreferencesKey("status_vis_exceptions")
    private val KEY_VIS_PHONE              = intPreferencesKey("vis_phone")
    private val KEY_PHONE_VIS_EXCEPTIONS   = stringSetPreferencesKey("phone_vis_exceptions")
    private val KEY_AVATAR_VISIBILITY       = intPreferencesKey("avatar_visibility")
    private val KEY_AVATAR_VIS_EXCEPTIONS  = stringSetPreferencesKey("avatar_vis_exceptions")
    private val KEY_VIS_ANONYMOUS          = intPreferencesKey("vis_anonymous")
    private val KEY_VIS_WIFI               = intPreferencesKey("vis_wifi")
    private val KEY_WIFI_VIS_EXCEPTIONS    = stringSetPreferencesKey("wifi_vis_exceptions")
    private val KEY_VIS_BATTERY            = intPreferencesKey("vis_battery")
    private val KEY_BATTERY_VIS_EXCEPTIONS = stringSetPreferencesKey("battery_vis_exceptions")
    // NET visibility levels
    private val KEY_VIS_NAME_NET           = intPreferencesKey("vis_name_net")
    private val KEY_VIS_STATUS_NET         = intPreferencesKey("vis_status_net")
    private val KEY_AVATAR_VISIBILITY_NET   = intPreferencesKey("avatar_visibility_net")
    private val KEY_VIS_WIFI_NET           = intPreferencesKey("vis_wifi_net")
    private val KEY_VIS_BATTERY_NET        = intPreferencesKey("vis_battery_net")
    private val KEY_BATTERY_EXCEPTION      = booleanPreferencesKey("battery_exception")
    private val KEY_POWER_SAVING           = booleanPreferencesKey("power_saving")
    /**
     * Order and hidden state are stored as single strings, not string sets, because a set would
     * lose the order.
     */
    private val KEY_MODULE_ORDER           = stringPreferencesKey("module_order")
    private val KEY_MODULE_HIDDEN          = stringPreferencesKey("module_hidden")
    private val KEY_MENU_ITEM_ORDER        = stringPreferencesKey("menu_item_order")
    private val KEY_ONBOARDING_STEP        = intPreferencesKey("onboarding_step")
    private val KEY_SURVIVAL_MODE          = booleanPreferencesKey("survival_mode")
    private val KEY_TRANSPORT_MODE         = intPreferencesKey("transport_mode")
    private val KEY_AUTO_DELETE_MINUTES    = intPreferencesKey("auto_delete_minutes")
    /**
     * Per-chat timers are packed into one string key, so each update replaces the value for every
     * chat.
     */
    private val KEY_AUTO_DELETE_PER_CHAT   = stringPreferencesKey("auto_delete_per_chat")
    private val KEY_INTERNET_ENABLED       = booleanPreferencesKey("internet_enabled")
    private val KEY_INTERNET_LAN_ENABLED   = booleanPreferencesKey("internet_lan_enabled")
    private val KEY_INTERNET_MNET_ENABLED  = booleanPreferencesKey("internet_mnet_enabled")
    private val KEY_VOICE_MESH_ENABLED     = booleanPreferencesKey("voice_mesh_enabled")
    private val KEY_FILE_MESH_ENABLED      = booleanPreferencesKey("file_mesh_enabled")
    private val KEY_MEDIA_MESH_ENABLED    = booleanPreferencesKey("media_mesh_enabled")
    private val KEY_LINK_PREVIEW_ENABLED   = booleanPreferencesKey("link_preview_enabled")
    private val KEY_VIDEO_CONTROLS_ALWAYS_VISIBLE = booleanPreferencesKey("video_controls_always_visible")
    private val KEY_VIDEO_CONTROLS_TIMEOUT = intPreferencesKey("video_controls_timeout")
    private val KEY_LIMITED_MODE           = booleanPreferencesKey("limited_mode")
    private val KEY_LIMITED_MODE_DATE      = stringPreferencesKey("limited_mode_date")
    private val KEY_DAILY_SENT_COUNT       = intPreferencesKey("daily_sent_count")
    private val KEY_DAILY_SENT_DATE        = stringPreferencesKey("daily_sent_date")
    /**
     * Received counts are packed into one string map, and the daily_sent_date key dates the sent
     * count.
     */
    private val KEY_DAILY_RECEIVED_MAP     = stringPreferencesKey("daily_received_map")
    private val KEY_CONNECT_SOUND          = booleanPreferencesKey("connect_sound")
    private val KEY_VOICE_CALL_ENABLED     = booleanPreferencesKey("voice_call_enabled")
    private val KEY_CALL_MESH_ENABLED      = booleanPreferencesKey("call_mesh_enabled")
    private val KEY_CALL_RINGTONE          = stringPreferencesKey("call_ringtone")
    private val KEY_SYSTEM_VERSION_INFO    = booleanPreferencesKey("system_version_info")
    private val KEY_LAST_VERSION_CODE      = intPreferencesKey("last_version_code")
    private val KEY_ELEVATED_STATUS        = booleanPreferencesKey("elevated_status")
    private val KEY_ROLE_TAG               = stringPreferencesKey("role_tag")
    private val KEY_PROFILE_IMAGE_URL      = stringPreferencesKey("profile_image_url")
    private val KEY_PHONEBOOK_SYNC         = booleanPreferencesKey("phonebook_sync")
    private val KEY_METADATA_LOG           = booleanPreferencesKey("metadata_log")
    private val KEY_IP_DEVICE_LOG          = booleanPreferencesKey("ip_device_log")
    
    // Server configuration keys
    private val KEY_SERVER_CONFIG_JSON = androidx.datastore.preferences.core.stringPreferencesKey("server_config_json")
    private val KEY_SERVER_CONFIG_TIMESTAMP = androidx.datastore.preferences.core.longPreferencesKey("server_config_timestamp")
    private val KEY_SERVER_CONFIG_VALIDITY_DAYS = androidx.datastore.preferences.core.intPreferencesKey("server_config_validity_days")
    
    // Per-message-type configuration (all types in 1 JSON key)
    private val KEY_MESSAGE_TYPE_CONFIG = androidx.datastore.preferences.core.stringPreferencesKey("message_type_config_json")
    
    // Global message lifetime
    private val KEY_CONFIG_MESSAGE_LIFETIME_HOURS = androidx.datastore.preferences.core.intPreferencesKey("config_message_lifetime_hours")
    
    // Application features
    private val KEY_CONFIG_SERVER_RELAY = androidx.datastore.preferences.core.booleanPreferencesKey("config_server_relay")
    private val KEY_CONFIG_VOICE_CALL = androidx.datastore.preferences.core.booleanPreferencesKey("config_voice_call")
    private val KEY_CONFIG_FILE_SENDING = androidx.datastore.preferences.core.booleanPreferencesKey("config_file_sending")
    private val KEY_CONFIG_GPS_SHARING = androidx.datastore.preferences.core.booleanPreferencesKey("config_gps_sharing")
    private val KEY_CONFIG_INTERNET_USAGE = androidx.datastore.preferences.core.booleanPreferencesKey("config_internet_usage")
    private val KEY_CONFIG_PEER_DISCOVERY = androidx.datastore.preferences.core.booleanPreferencesKey("config_peer_discovery")
    private val KEY_CONFIG_SERVER_REGISTRATION = androidx.datastore.preferences.core.booleanPreferencesKey("config_server_registration")
    
    // Voice call server configuration
    private val KEY_CONFIG_CALL_AUDIO_QUALITY = androidx.datastore.preferences.core.stringPreferencesKey("config_call_audio_quality")
    private val KEY_CONFIG_CALL_AUDIO_COMPRESS = androidx.datastore.preferences.core.booleanPreferencesKey("config_call_audio_compress")
    private val KEY_CONFIG_OPUS_CODEC = androidx.datastore.preferences.core.booleanPreferencesKey("config_opus_codec")
    
    private val KEY_PHONE_NUMBER        = stringPreferencesKey("phone_number")
    private val KEY_PHONE_VERIFIED      = booleanPreferencesKey("phone_verified")
    
    private val KEY_PRESENCE_STATUS     = intPreferencesKey("presence_status")
    private val KEY_PRESENCE_CUSTOM     = stringPreferencesKey("presence_custom")
    private val KEY_CAPABILITIES        = intPreferencesKey("capabilities")
    private val KEY_USER_STATUS         = intPreferencesKey("user_status")
    private val KEY_USER_STATUS_MANUAL  = booleanPreferencesKey("user_status_manual")
    private val KEY_CUSTOM_STATUS_TEXT  = stringPreferencesKey("custom_status_text")
    private val KEY_APP_BACKGROUND_PATH = stringPreferencesKey("app_background_path")
    private val KEY_LAST_ACTIVITY_TIME  = androidx.datastore.preferences.core.longPreferencesKey("last_activity_time")

    // ── First-launch marker ───────────────────────────────────────────────────────

    val isFirstLaunch: Flow<Boolean> = context.dataStore.data.map { it[KEY_FIRST_LAUNCH] ?: true }

    // ── Identity ─────────────────────────────────────────────────────────────────

    val displayName:   Flow<String?> = context.dataStore.data.map { it[KEY_DISPLAY_NAME] }
    val systemUsername: Flow<String?> = context.dataStore.data.map { it[KEY_SYSTEM_USERNAME] }

    // ══ Phone Number ══════════════════════════════════════════════════════════

    val phoneNumber:     Flow<String?> = context.dataStore.data.map { it[KEY_PHONE_NUMBER] }
    /**
     * Unverified unless explicitly stored as true, including when a number is stored but never
     * verified.
     */
    val phoneVerified:   Flow<Boolean> = context.dataStore.data.map { it[KEY_PHONE_VERIFIED] ?: false }
    
    // ── Presence Protocol ──────────────────────────────────────────────

    val presenceStatus: Flow<app.calvotra.mesh.core.PresenceStatus> = context.dataStore.data.map { prefs ->
        val value = prefs[KEY_PRESENCE_STATUS] ?: app.calvotra.mesh.core.PresenceStatus.ONLINE.value
        // The raw Int is handed to PresenceStatus.fromValue; when nothing is stored it gets
        // ONLINE's value, so a fresh install reports online.
        app.calvotra.mesh.core.PresenceStatus.fromValue(value)
    }
    
    val presenceCustom: Flow<String?> = context.dataStore.data.map { it[KEY_PRESENCE_CUSTOM] }

    /**
     * 0 when unset. The value is a plain Int, so any bit meaning is defined by its readers.
     */
    val capabilities: Flow<Int> = context.dataStore.data.map { it[KEY_CAPABILITIES] ?: 0 }
    val userStatus: Flow<Int> = context.dataStore.data.map { it[KEY_USER_STATUS] ?: 0 }
    val userStatusManual: Flow<Boolean> = context.dataStore.data.map { it[KEY_USER_STATUS_MANUAL] ?: false }
    /**
     * 0L means no activity time has been recorded.
     */
    val lastActivityTime: Flow<Long> = context.dataStore.data.map { it[KEY_LAST_ACTIVITY_TIME] ?: 0L }
    val customStatusText: Flow<String?> = context.dataStore.data.map { it[KEY_CUSTOM_STATUS_TEXT] }
    val appBackgroundPath: Flow<String?> = context.dataStore.data.map { it[KEY_APP_BACKGROUND_PATH] }

    // Names (and look-alike spellings) that users may not take
    val reservedNames: Set<String> = setOf(
        "One", "On3", "0n3", "0ne", "On1", "Two", "Tw0", "T w o", "Admin",
        "4dm1n", "adm1n", "Root", "r00t", "ro0t", "Calvotra", "n0dus", "nod0s", "CalvotraAdmin", "CalvotraRoot",
        "SystemAdmin", "System", "sy5tem", "Superuser", "sup3ruser", "SuperAdmin", "Operator", "op3rator"
    )

    // ── System ID ────────────────────────────────────────────────────────────────

    val systemId: Flow<String?> = context.dataStore.data.map { it[KEY_SYSTEM_ID] }

    /**
     * Emits "ELEVATED" only when the flag is stored as true. Both false and a missing key give
     * null, so callers cannot tell "never set" from "revoked" here.
     */
    val elevatedRole: Flow<String?> = context.dataStore.data.map { it[KEY_ELEVATED_STATUS]?.let { if (it) "ELEVATED" else null } }
    /**
     * An elevated flag set to true overrides any stored role tag. For example, elevated true with
     * tag "X" gives "ELEVATED". Elevated false or absent falls back to the tag, and then to
     * "DEFAULT" when no tag is stored.
     */
    val role:  Flow<String>        = context.dataStore.data.map { if (it[KEY_ELEVATED_STATUS] == true) "ELEVATED" else it[KEY_ROLE_TAG] ?: "DEFAULT" }
    val avatarUrl: Flow<String?> = context.dataStore.data.map { it[KEY_PROFILE_IMAGE_URL] }
    
    // Avatar visibility
    val avatarVisibility: Flow<VisibilityLevel> = context.dataStore.data.map { 
        // The stored Int is an ordinal index into VisibilityLevel.values(), so reordering or
        // removing enum entries silently changes what existing stored values mean. A stored number
        // outside 0 until values().size throws ArrayIndexOutOfBoundsException inside the flow.
        VisibilityLevel.values()[it[KEY_AVATAR_VISIBILITY] ?: VisibilityLevel.NOBODY.ordinal] 
    }
    
    // Visibility levels
    val visAnonymous: Flow<VisibilityLevel> = context.dataStore.data.map {
        // Anonymous visibility defaults to EVERYBODY, unlike most other levels, which default to
        // NOBODY.
        VisibilityLevel.values()[it[KEY_VIS_ANONYMOUS] ?: VisibilityLevel.EVERYBODY.ordinal]
    }
    val visName: Flow<VisibilityLevel> = context.dataStore.data.map {
        VisibilityLevel.values()[it[KEY_VIS_NAME] ?: VisibilityLevel.NOBODY.ordinal]
    }
    /**
     * Kept private and read through this flow; a missing key yields an empty set, never null.
     */
    private val nameVisExceptions: Flow<Set<String>> = context.dataStore.data.map { it[KEY_NAME_VIS_EXCEPTIONS] ?: emptySet() }
    val visGps: Flow<Boolean> = context.dataStore.data.map {
        it[KEY_VIS_GPS] ?: false
    }
    
    /**
     * A missing key gives an empty set, so with no stored peers no peer is listed as allowed.
     */
    private val gpsAllowedPeers: Flow<Set<String>> = context.dataStore.data.map { 
        it[KEY_GPS_ALLOWED_PEERS] ?: emptySet() 
    }

    val visPhone: Flow<VisibilityLevel> = context.dataStore.data.map {
        VisibilityLevel.values()[it[KEY_VIS_PHONE] ?: VisibilityLevel.NOBODY.ordinal]
    }
    val visBattery: Flow<VisibilityLevel> = context.dataStore.data.map {
        VisibilityLevel.values()[it[KEY_VIS_BATTERY] ?: VisibilityLevel.NOBODY.ordinal]
    }
    val visStatus: Flow<VisibilityLevel> = context.dataStore.data.map {
        // Status is the other local level that defaults to EVERYBODY. Its NET counterpart defaults
        // to NOBODY, so the same field can be visible nearby but hidden over the network until the
        // user changes it.
        VisibilityLevel.values()[it[KEY_VIS_STATUS] ?: VisibilityLevel.EVERYBODY.ordinal]
    }
    val visWifi: Flow<VisibilityLevel> = context.dataStore.data.map {
        VisibilityLevel.values()[it[KEY_VIS_WIFI] ?: VisibilityLevel.NOBODY.ordinal]
    }
    
    // Visibility levels for NET
    val visNameNet: Flow<VisibilityLevel> = context.dataStore.data.map {
        // Each NET level has its own key, separate from the local level, so changing one never
        // changes the other. All of them default to NOBODY.
        VisibilityLevel.values()[it[KEY_VIS_NAME_NET] ?: VisibilityLevel.NOBODY.ordinal]
    }
    val visStatusNet: Flow<VisibilityLevel> = context.dataStore.data.map {
        VisibilityLevel.values()[it[KEY_VIS_STATUS_NET] ?: VisibilityLevel.NOBODY.ordinal]
    }
    val avatarVisibilityNet: Flow<VisibilityLevel> = context.dataStore.data.map {
        VisibilityLevel.values()[it[KEY_AVATAR_VISIBILITY_NET] ?: VisibilityLevel.NOBODY.ordinal]
    }
    val visWifiNet: Flow<VisibilityLevel> = context.dataStore.data.map {
        VisibilityLevel.values()[it[KEY_VIS_WIFI_NET] ?: VisibilityLevel.NOBODY.ordinal]
    }
    val visBatteryNet: Flow<VisibilityLevel> = context.dataStore.data.map {
        VisibilityLevel.values()[it[KEY_VIS_BATTERY_NET] ?: VisibilityLevel.NOBODY.ordinal]
    }
    
    // Battery exception
    val batteryException: Flow<Boolean> = context.dataStore.data.map {
        // Defaults to true when never written, unlike the other booleans in this group.
        it[KEY_BATTERY_EXCEPTION] ?: true
    }
    
    // Power saving mode
    val powerSaving: Flow<Boolean> = context.dataStore.data.map {
        it[KEY_POWER_SAVING] ?: false
    }

    val onboardingStep: Flow<Int> = context.dataStore.data.map {
        // Step 0 is both the starting step and what a missing key reads as.
        it[KEY_ONBOARDING_STEP] ?: 0
    }
    
    // Transport mode
    val transportMode: Flow<Int> = context.dataStore.data.map {
        // Mode 0 is used when nothing is stored. No mapping from the number to a mode is applied
        // here.
        it[KEY_TRANSPORT_MODE] ?: 0
    }
    
    // Auto delete timer in minutes
    val autoDeleteMinutes: Flow<Int> = context.dataStore.data.map {
        // 60 minutes is the default auto-delete time when the user has never chosen one.
        it[KEY_AUTO_DELETE_MINUTES] ?: 60
    }
    
    // Survival mode
    val survivalMode: Flow<Boolean> = context.dataStore.data.map {
        it[KEY_SURVIVAL_MODE] ?: false
    }

    // ── Internet & media ──────────────────────────────────────────────────────

    val internetEnabled: Flow<Boolean> = context.dataStore.data.map { it[KEY_INTERNET_ENABLED] ?: false }
    val internetLanEnabled: Flow<Boolean> = context.dataStore.data.map { it[KEY_INTERNET_LAN_ENABLED] ?: false }
    val internetMnetEnabled: Flow<Boolean> = context.dataStore.data.map { it[KEY_INTERNET_MNET_ENABLED] ?: false }
    val linkPreviewEnabled: Flow<Boolean> = context.dataStore.data.map { it[KEY_LINK_PREVIEW_ENABLED] ?: false }
    val videoControlsAlwaysVisible: Flow<Boolean> = context.dataStore.data.map { it[KEY_VIDEO_CONTROLS_ALWAYS_VISIBLE] ?: false }
    /**
     * The default of 3 is applied only when the key was never written. The unit is set by whoever
     * reads it.
     */
    val videoControlsTimeout: Flow<Int> = context.dataStore.data.map { it[KEY_VIDEO_CONTROLS_TIMEOUT] ?: 3 }
    val systemVersionInfo: Flow<Boolean> = context.dataStore.data.map { it[KEY_SYSTEM_VERSION_INFO] ?: false }
    val voiceMeshEnabled: Flow<Boolean> = context.dataStore.data.map { it[KEY_VOICE_MESH_ENABLED] ?: false }
    val fileMeshEnabled: Flow<Boolean> = context.dataStore.data.map { it[KEY_FILE_MESH_ENABLED] ?: false }
    val mediaMeshEnabled: Flow<Boolean> = context.dataStore.data.map { it[KEY_MEDIA_MESH_ENABLED] ?: false }

    // ── Limited mode ──────────────────────────────────────────────────────────

    val limitedModeManager = LimitedModeManager(context)
    /**
     * Reads the stored flag only. The related date and daily counter keys are not combined into
     * this value.
     */
    val isLimitedMode: Flow<Boolean> = context.dataStore.data.map { it[KEY_LIMITED_MODE] ?: false }

    // ── Calls ─────────────────────────────────────────────────────────────────

    val connectSound: Flow<Boolean> = context.dataStore.data.map { it[KEY_CONNECT_SOUND] ?: false }
    val voiceCallEnabled: Flow<Boolean> = context.dataStore.data.map { it[KEY_VOICE_CALL_ENABLED] ?: false }
    val callMeshEnabled: Flow<Boolean> = context.dataStore.data.map { it[KEY_CALL_MESH_ENABLED] ?: false }

    // ── Server configuration ──────────────────────────────────────────────────

    val serverConfigJson: Flow<String?> = context.dataStore.data.map { it[KEY_SERVER_CONFIG_JSON] }
    /**
     * 0 when no configuration has been stored. Together with a validity of 0 days, this lets a
     * reader tell "never fetched" from a stored timestamp.
     */
    val serverConfigTimestamp: Flow<Long> = context.dataStore.data.map { it[KEY_SERVER_CONFIG_TIMESTAMP] ?: 0L }
    /**
     * Stored as whole days. It defaults to 0, not to a positive period.
     */
    val serverConfigValidityDays: Flow<Int> = context.dataStore.data.map { it[KEY_SERVER_CONFIG_VALIDITY_DAYS] ?: 0 }
    /**
     * Stored in hours, and 0 when unset. How 0 is read is left to the caller.
     */
    val configMessageLifetimeHours: Flow<Int> = context.dataStore.data.map { it[KEY_CONFIG_MESSAGE_LIFETIME_HOURS] ?: 0 }
    /**
     * All application-feature switches from the server configuration default to true. Features
     * stay on until a stored configuration turns them off.
     */
    val configServerRelay: Flow<Boolean> = context.dataStore.data.map { it[KEY_CONFIG_SERVER_RELAY] ?: true }
    val configVoiceCall: Flow<Boolean> = context.dataStore.data.map { it[KEY_CONFIG_VOICE_CALL] ?: true }
    val configFileSending: Flow<Boolean> = context.dataStore.data.map { it[KEY_CONFIG_FILE_SENDING] ?: true }
    val configGpsSharing: Flow<Boolean> = context.dataStore.data.map { it[KEY_CONFIG_GPS_SHARING] ?: true }
    val configInternetUsage: Flow<Boolean> = context.dataStore.data.map { it[KEY_CONFIG_INTERNET_USAGE] ?: true }
    val configPeerDiscovery: Flow<Boolean> = context.dataStore.data.map { it[KEY_CONFIG_PEER_DISCOVERY] ?: true }
    val configServerRegistration: Flow<Boolean> = context.dataStore.data.map { it[KEY_CONFIG_SERVER_REGISTRATION] ?: true }
    /**
     * Null when the server configuration has never supplied a quality string. There is no local
     * default.
     */
    val configCallAudioQuality: Flow<String?> = context.dataStore.data.map { it[KEY_CONFIG_CALL_AUDIO_QUALITY] }
    val configCallAudioCompress: Flow<Boolean> = context.dataStore.data.map { it[KEY_CONFIG_CALL_AUDIO_COMPRESS] ?: false }
    val configOpusCodec: Flow<Boolean> = context.dataStore.data.map { it[KEY_CONFIG_OPUS_CODEC] ?: false }

    val callRingtone: Flow<String?> = context.dataStore.data.map { it[KEY_CALL_RINGTONE] }

    // ── Privacy logging ───────────────────────────────────────────────────────

    val phonebookSyncEnabled: Flow<Boolean> = context.dataStore.data.map { it[KEY_PHONEBOOK_SYNC] ?: false }
    val metadataLogEnabled: Flow<Boolean> = context.dataStore.data.map { it[KEY_METADATA_LOG] ?: false }
    val ipDeviceLogEnabled: Flow<Boolean> = context.dataStore.data.map { it[KEY_IP_DEVICE_LOG] ?: false }
}
