package app.calvotra.mesh.data.prefs

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class MenuRepository(private val context: Context) {
    companion object {
        // VIS_NONE: niemand
        const val VIS_NONE = 0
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
        const val TRANSPORT_AUTOMATIC = 4            // Automatisch
        const val TRANSPORT_BLUETOOTH_ONLY = 5       // Nur Bluetooth (Mesh, kein Internet)
        const val TRANSPORT_BLUETOOTH_INTERNET = 6   // Bluetooth + Internet

        // Auto-Löschen Konstanten (Minuten)
        const val AUTO_DELETE_OFF = 0
        const val AUTO_DELETE_5MIN = 5
        const val AUTO_DELETE_15MIN = 15
        const val AUTO_DELETE_30MIN = 30
        const val AUTO_DELETE_1HOUR = 60
        const val AUTO_DELETE_6HOUR = 360
        const val AUTO_DELETE_12HOUR = 720
        const val AUTO_DELETE_24HOUR = 1440
        const val AUTO_DELETE_3DAY = 4320
        const val AUTO_DELETE_7DAY = 10080

    }

    /**
     * The strings passed to these key builders are the persisted names. Renaming one orphans the
     * data already stored under it, even if the Kotlin property name stays the same.
     */
    private val KEY_FIRST_LAUNCH = booleanPreferencesKey("first_launch")
    private val KEY_DISPLAY_NAME = stringPreferencesKey("display_name")
    private val KEY_SYSTEM_USERNAME = stringPreferencesKey("system_username")
    private val KEY_SYSTEM_ID = stringPreferencesKey("system_id")
    private val KEY_VIS_NAME = intPreferencesKey("vis_name_bitmask")
    private val KEY_NAME_VIS_EXCEPTIONS = stringSetPreferencesKey("name_exceptions_json")
    /**
     * This key is named like a bitmask but is declared as a boolean key. DataStore keys are typed
     * by name, so switching it to intPreferencesKey with the same name would clash with a boolean
     * already stored under it.
     */
    private val KEY_VIS_GPS = booleanPreferencesKey("vis_gps_bitmask")
    private val KEY_GPS_ALLOWED_PEERS = stringSetPreferencesKey("gps_allowed_peers_set")
    private val KEY_VIS_STATUS = intPreferencesKey("vis_status_bitmask")
    private val KEY_STATUS_VIS_EXCEPTIONS = stringSetPreferencesKey("status_exceptions_list")
    private val KEY_VIS_PHONE = intPreferencesKey("vis_phone_bitmask")
    private val KEY_PHONE_VIS_EXCEPTIONS = stringSetPreferencesKey("phone_exceptions_list")
    private val KEY_AVATAR_VISIBILITY = intPreferencesKey("avatar_visibility_bitmask")
    private val KEY_AVATAR_VIS_EXCEPTIONS = stringSetPreferencesKey("avatar_exceptions_set")
    private val KEY_VIS_ANONYMOUS = intPreferencesKey("vis_anonymous_bitmask")
    private val KEY_VIS_WIFI = intPreferencesKey("vis_wifi_bitmask")
    private val KEY_WIFI_VIS_EXCEPTIONS = stringSetPreferencesKey("wifi_exceptions_list")
    private val KEY_VIS_BATTERY = intPreferencesKey("vis_battery_bitmask")
    private val KEY_BATTERY_VIS_EXCEPTIONS = stringSetPreferencesKey("battery_exceptions_list")
    // --- Sichtbarkeit im Internet (WAN) ---
    private val KEY_VIS_NAME_NET = intPreferencesKey("vis_name_net")
    private val KEY_VIS_STATUS_NET = intPreferencesKey("vis_status_net")
    private val KEY_AVATAR_VISIBILITY_NET = intPreferencesKey("avatar_visibility_net")
    private val KEY_VIS_WIFI_NET = intPreferencesKey("vis_wifi_net")
    private val KEY_VIS_BATTERY_NET = intPreferencesKey("vis_battery_net")
    private val KEY_BATTERY_EXCEPTION = booleanPreferencesKey("battery_exception")
    private val KEY_POWER_SAVING = booleanPreferencesKey("power_saving")
    private val KEY_SURVIVAL_MODE = booleanPreferencesKey("survival_mode")
    // Modul-Layout: Reihenfolge + ausgeblendet (CSV)
    private val KEY_MODULE_ORDER = stringPreferencesKey("module_order_csv")
    private val KEY_MODULE_HIDDEN = stringPreferencesKey("module_hidden_csv")
    // Menü-Reihenfolge (CSV)
    private val KEY_MENU_ITEM_ORDER = stringPreferencesKey("menu_item_order_csv")
    private val KEY_ONBOARDING_STEP = intPreferencesKey("onboarding_step")
    // --- Netzwerk-Transport-Einstellung ---
    private val KEY_TRANSPORT_MODE = intPreferencesKey("transport_mode")
    // Auto-Löschen (in Minuten, 0 = aus)
    private val KEY_AUTO_DELETE_MINUTES = intPreferencesKey("auto_delete_minutes")
    // Chat-spezifische Auto-Lösch-Einstellungen
    private val KEY_AUTO_DELETE_PER_CHAT = stringPreferencesKey("auto_delete_per_chat")
    // Internet-Verbindung (LAN/mNET)
    private val KEY_INTERNET_ENABLED = booleanPreferencesKey("internet_enabled")
    private val KEY_INTERNET_LAN_ENABLED = booleanPreferencesKey("internet_lan_enabled")
    private val KEY_INTERNET_MNET_ENABLED = booleanPreferencesKey("internet_mnet_enabled")
    private val KEY_VOICE_MESH_ENABLED = booleanPreferencesKey("voice_mesh_enabled")
    private val KEY_FILE_MESH_ENABLED = booleanPreferencesKey("file_mesh_enabled")
    private val KEY_MEDIA_MESH_ENABLED = booleanPreferencesKey("media_mesh_enabled")
    private val KEY_LINK_PREVIEW_ENABLED = booleanPreferencesKey("link_preview_enabled")
    private val KEY_VIDEO_CONTROLS_ALWAYS_VISIBLE = booleanPreferencesKey("video_controls_always_visible")
    private val KEY_VIDEO_CONTROLS_TIMEOUT = intPreferencesKey("video_controls_timeout_seconds")
    // Limited Mode Preferences
    private val KEY_LIMITED_MODE = booleanPreferencesKey("limited_mode")
    private val KEY_LIMITED_MODE_DATE = stringPreferencesKey("limited_mode_date")
    // Tracking für Limitbegrenzungen
    private val KEY_DAILY_SENT_COUNT = intPreferencesKey("daily_sent_count")
    private val KEY_DAILY_SENT_DATE = stringPreferencesKey("daily_sent_date")
    private val KEY_DAILY_RECEIVED_MAP = stringPreferencesKey("daily_received_map")

    private val KEY_CONNECT_SOUND = booleanPreferencesKey("connect_sound")

    private val KEY_VOICE_CALL_ENABLED = booleanPreferencesKey("voice_call_enabled")
    private val KEY_CALL_MESH_ENABLED = booleanPreferencesKey("call_mesh_enabled")

    private val KEY_CALL_RINGTONE = stringPreferencesKey("call_ringtone")

    private val KEY_SYSTEM_VERSION_INFO = booleanPreferencesKey("system_version_info")
    private val KEY_LAST_VERSION_CODE = intPreferencesKey("system_last_version_code")

    private val KEY_ELEVATED_STATUS = booleanPreferencesKey("elevated_status")
    private val KEY_ROLE_TAG = stringPreferencesKey("role_tag")
    private val KEY_PROFILE_IMAGE_URL = stringPreferencesKey("profile_image_url")
    private val KEY_PHONEBOOK_SYNC = booleanPreferencesKey("phonebook_sync")

    private val KEY_METADATA_LOG = booleanPreferencesKey("metadata_log")
    private val KEY_IP_DEVICE_LOG = booleanPreferencesKey("log_ip_device_data")
    // Serverkonfiguration
    private val KEY_SERVER_CONFIG_JSON = stringPreferencesKey("server_config_json")
    private val KEY_SERVER_CONFIG_TIMESTAMP = longPreferencesKey("server_config_timestamp")
    private val KEY_SERVER_CONFIG_VALIDITY_DAYS = intPreferencesKey("server_config_validity_days")

    private val KEY_MESSAGE_TYPE_CONFIG = stringPreferencesKey("message_type_config_list")
    private val KEY_CONFIG_MESSAGE_LIFETIME_HOURS = intPreferencesKey("message_lifetime_hours")
    private val KEY_CONFIG_SERVER_RELAY = booleanPreferencesKey("config_server_relay")
    private val KEY_CONFIG_VOICE_CALL = booleanPreferencesKey("config_voice_call")
    private val KEY_CONFIG_FILE_SENDING = booleanPreferencesKey("config_file_sending")
    private val KEY_CONFIG_GPS_SHARING = booleanPreferencesKey("config_gps_sharing")
    private val KEY_CONFIG_INTERNET_USAGE = booleanPreferencesKey("config_internet_usage")
    private val KEY_CONFIG_PEER_DISCOVERY = booleanPreferencesKey("config_peer_discovery")
    private val KEY_CONFIG_SERVER_REGISTRATION = booleanPreferencesKey("config_server_registration")

    private val KEY_CONFIG_CALL_AUDIO_QUALITY = stringPreferencesKey("config_call_audio_quality")
    private val KEY_CONFIG_CALL_AUDIO_COMPRESS = booleanPreferencesKey("config_call_audio_compress")
    private val KEY_CONFIG_OPUS_CODEC = booleanPreferencesKey("config_opus_codec")

    // --- PHONE NUMBER FIELDS ---
    private val KEY_PHONE_NUMBER = stringPreferencesKey("phone_number")
    private val KEY_PHONE_VERIFIED = booleanPreferencesKey("phone_verified")

    // --- PRESENCE & CAPABILITIES ---
    private val KEY_PRESENCE_STATUS = intPreferencesKey("presence_status")
    private val KEY_PRESENCE_CUSTOM = stringPreferencesKey("presence_custom_text")
    private val KEY_CAPABILITIES = intPreferencesKey("capabilities_bitmask")

    private val KEY_USER_STATUS = intPreferencesKey("user_status_enum")
    private val KEY_USER_STATUS_MANUAL = booleanPreferencesKey("user_status_manual") // true=manuell gesetzt
    private val KEY_CUSTOM_STATUS_TEXT = stringPreferencesKey("custom_status_text")

    private val KEY_APP_BACKGROUND_PATH = stringPreferencesKey("app_background_path")
    private val KEY_LAST_ACTIVITY_TIME = longPreferencesKey("last_activity_time")

    /**
     * A missing key counts as a first launch, so this stays true until false is explicitly
     * written.
     */
    val isFirstLaunch = context.menuDataStore.data.map { it[KEY_FIRST_LAUNCH] ?: true }
    val displayName = context.menuDataStore.data.map { it[KEY_DISPLAY_NAME] ?: "Unbekannter Nutzer" }
    val systemUsername = context.menuDataStore.data.map { it[KEY_SYSTEM_USERNAME] ?: "" }

    val phoneNumber = context.menuDataStore.data.map { it[KEY_PHONE_NUMBER] ?: "" }
    val phoneVerified = context.menuDataStore.data.map { it[KEY_PHONE_VERIFIED] ?: false }

    /**
     * With no stored value, presence reads as 1 rather than 0.
     */
    val presenceStatus = context.menuDataStore.data.map { it[KEY_PRESENCE_STATUS] ?: 1 }
    val presenceCustom = context.menuDataStore.data.map { it[KEY_PRESENCE_CUSTOM] ?: "" }
    val capabilities = context.menuDataStore.data.map { it[KEY_CAPABILITIES] ?: 0 }

    val userStatus = context.menuDataStore.data.map {
        // Only 1, 2 and 3 map to specific states. 0, a missing key and any unknown number all read
        // as ACTIVE, so a new status value written by a later mapping shows as ACTIVE here until
        // this when is extended.
        when(it[KEY_USER_STATUS] ?: 0) {
            1 -> UserStatus.AWAY
            2 -> UserStatus.BUSY
            3 -> UserStatus.DO_NOT_DISTURB
            else -> UserStatus.ACTIVE
        }
    }
    val userStatusManual = context.menuDataStore.data.map { it[KEY_USER_STATUS_MANUAL] ?: false }

    // 0 = nie gesetzt
    val lastActivityTime = context.menuDataStore.data.map { it[KEY_LAST_ACTIVITY_TIME] ?: 0L }

    val customStatusText = context.menuDataStore.data.map { it[KEY_CUSTOM_STATUS_TEXT] ?: "" }
    /**
     * This flow has no default and emits null while no background path is stored.
     */
    val appBackgroundPath = context.menuDataStore.data.map { it[KEY_APP_BACKGROUND_PATH] }

    /**
     * These names are held in a private set here, and no code in this class reads them.
     */
    private val reservedNames = setOf("BLE-System", "LAN-System", "mNET", "Gruppenspeicher", "Gruppen")

    /**
     * "...laden" is only a placeholder shown until an ID is written. Callers should not treat it
     * as a real ID.
     */
    val systemId = context.menuDataStore.data.map { it[KEY_SYSTEM_ID] ?: "...laden" }

    val elevatedRole = context.menuDataStore.data.map { it[KEY_ELEVATED_STATUS] ?: false }
    val role = context.menuDataStore.data.map { it[KEY_ROLE_TAG] ?: "" }

    val avatarUrl = context.menuDataStore.data.map { it[KEY_PROFILE_IMAGE_URL] ?: "" }

    val avatarVisibility: Flow<AvatarVisibility> =
        context.menuDataStore.data.map { it[KEY_AVATAR_VISIBILITY] ?: 0 }.map { bitmask ->
            when {
                // The avatar bitmask is tested in a fixed order. isExceptions wins over isNobody,
                // and only after both fail does any positive value mean FRIENDS. Zero or a
                // negative value falls through to APP. Reordering these branches changes the
                // result for masks that match more than one test.
                isExceptions(bitmask.toLong()) -> AvatarVisibility.EXCEPTIONS
                isNobody(bitmask.toLong()) -> AvatarVisibility.NOBODY
                bitmask > 0 -> AvatarVisibility.FRIENDS
                else -> AvatarVisibility.APP
            }
        }

    // Gespeicherter Wert dient als Index in PresenceVisibility
    val visAnonymous: Flow<PresenceVisibility> = context.menuDataStore.data.map { it[KEY_VIS_ANONYMOUS] ?: 0 }.map {
        // The stored int is used as an ordinal into PresenceVisibility.entries. An out-of-range or
        // negative value falls back to the first entry instead of throwing. Because of this,
        // reordering or inserting enum constants silently changes what already-stored values mean.
        PresenceVisibility.entries.getOrElse(it) { PresenceVisibility.entries.first() }
    }

    val nameVisExceptions: Flow<Set<String>> = context.menuDataStore.data.map { it[KEY_NAME_VIS_EXCEPTIONS] ?: emptySet() }
    val visGps: Flow<Boolean> = context.menuDataStore.data.map { it[KEY_VIS_GPS] ?: false }
    val gpsAllowedPeers: Flow<Set<String>> = context.menuDataStore.data.map { it[KEY_GPS_ALLOWED_PEERS] ?: emptySet() }

    /**
     * Phone, status, Wi-Fi and battery visibility all go through mapStatusVis, and a missing key
     * is decoded as 0.
     */
    val visPhone: Flow<StatusVisibility> = context.menuDataStore.data.map { it[KEY_VIS_PHONE] ?: 0 }.map { mapStatusVis(it) }

    val visStatus: Flow<StatusVisibility> = context.menuDataStore.data.map { it[KEY_VIS_STATUS] ?: 0 }.map { mapStatusVis(it) }

    val visWifi: Flow<StatusVisibility> = context.menuDataStore.data.map { it[KEY_VIS_WIFI] ?: 0 }.map { mapStatusVis(it) }

    val visBattery: Flow<StatusVisibility> = context.menuDataStore.data.map { it[KEY_VIS_BATTERY] ?: 0 }.map { mapStatusVis(it) }

    val batteryException: Flow<Boolean> = context.menuDataStore.data.map { it[KEY_BATTERY_EXCEPTION] ?: false }

    val powerSaving: Flow<Boolean> = context.menuDataStore.data.map { it[KEY_POWER_SAVING] ?: false }

    val survivalMode: Flow<Boolean> = context.menuDataStore.data.map { it[KEY_SURVIVAL_MODE] ?: false }

    /**
     * The WAN visibility values default to 0, the same as the mesh ones. Name and avatar use their
     * own mappers, while the rest use mapStatusVis.
     */
    val visNameNet: Flow<NameVisibility> = context.menuDataStore.data.map { it[KEY_VIS_NAME_NET] ?: 0 }.map { mapNameVis(it) }
    val visStatusNet: Flow<StatusVisibility> = context.menuDataStore.data.map { it[KEY_VIS_STATUS_NET] ?: 0 }.map { mapStatusVis(it) }
    val avatarVisibilityNet: Flow<AvatarVisibility> = context.menuDataStore.data.map { it[KEY_AVATAR_VISIBILITY_NET] ?: 0 }.map { mapAvatarVis(it) }
    val visWifiNet: Flow<StatusVisibility> = context.menuDataStore.data.map { it[KEY_VIS_WIFI_NET] ?: 0 }.map { mapStatusVis(it) }
    val visBatteryNet: Flow<StatusVisibility> = context.menuDataStore.data.map { it[KEY_VIS_BATTERY_NET] ?: 0 }.map { mapStatusVis(it) }

    val visName: Flow<NameVisibility> = context.menuDataStore.data.map { it[KEY_VIS_NAME] ?: 0 }.map { mapNameVis(it) }

    val onboardingStep: Flow<Int> = context.menuDataStore.data.map { it[KEY_ONBOARDING_STEP] ?: 0 }
    /**
     * When nothing has been stored yet, TRANSPORT_AUTOMATIC is the default, not direct-only.
     */
    val transportMode: Flow<Int> = context.menuDataStore.data.map { it[KEY_TRANSPORT_MODE] ?: TRANSPORT_AUTOMATIC }

    val internetEnabled: Flow<Boolean> = context.menuDataStore.data.map { it[KEY_INTERNET_ENABLED] ?: false }
    /**
     * LAN defaults to enabled while the internet master switch and mNET default to disabled, so a
     * fresh install has LAN on even though internet is off.
     */
    val internetLanEnabled: Flow<Boolean> = context.menuDataStore.data.map { it[KEY_INTERNET_LAN_ENABLED] ?: true }
    val internetMnetEnabled: Flow<Boolean> = context.menuDataStore.data.map { it[KEY_INTERNET_MNET_ENABLED] ?: false }
    val linkPreviewEnabled: Flow<Boolean> = context.menuDataStore.data.map { it[KEY_LINK_PREVIEW_ENABLED] ?: true }
    val videoControlsAlwaysVisible: Flow<Boolean> = context.menuDataStore.data.map { it[KEY_VIDEO_CONTROLS_ALWAYS_VISIBLE] ?: true }
    /**
     * The fallback is 5. The key name suggests the unit is seconds.
     */
    val videoControlsTimeout: Flow<Int> = context.menuDataStore.data.map { it[KEY_VIDEO_CONTROLS_TIMEOUT] ?: 5 }
    val systemVersionInfo: Flow<Boolean> = context.menuDataStore.data.map { it[KEY_SYSTEM_VERSION_INFO] ?: false }

    val voiceMeshEnabled: Flow<Boolean> = context.menuDataStore.data.map { it[KEY_VOICE_MESH_ENABLED] ?: true }
    val fileMeshEnabled: Flow<Boolean> = context.menuDataStore.data.map { it[KEY_FILE_MESH_ENABLED] ?: true }
    val mediaMeshEnabled: Flow<Boolean> = context.menuDataStore.data.map { it[KEY_MEDIA_MESH_ENABLED] ?: true }

    private val limitedModeManager = LimitedModeManager(context)
    val isLimitedMode: Flow<Boolean> = context.menuDataStore.data.map { it[KEY_LIMITED_MODE] ?: false }

    val connectSound: Flow<Boolean> = context.menuDataStore.data.map { it[KEY_CONNECT_SOUND] ?: true }
    val voiceCallEnabled: Flow<Boolean> = context.menuDataStore.data.map { it[KEY_VOICE_CALL_ENABLED] ?: true }
    val callMeshEnabled: Flow<Boolean> = context.menuDataStore.data.map { it[KEY_CALL_MESH_ENABLED] ?: true }

    val serverConfigJson: Flow<String> = context.menuDataStore.data.map { it[KEY_SERVER_CONFIG_JSON] ?: "" }
    /**
     * A timestamp of 0 together with 0 validity days means no server config has ever been stored.
     */
    val serverConfigTimestamp: Flow<Long> = context.menuDataStore.data.map { it[KEY_SERVER_CONFIG_TIMESTAMP] ?: 0L }
    val serverConfigValidityDays: Flow<Int> = context.menuDataStore.data.map { it[KEY_SERVER_CONFIG_VALIDITY_DAYS] ?: 0 }
    /**
     * The config feature flags below default to true, so features stay available until a server
     * config turns them off. The exceptions are the audio quality, compression and Opus flags.
     */
    val configMessageLifetimeHours: Flow<Int> = context.menuDataStore.data.map { it[KEY_CONFIG_MESSAGE_LIFETIME_HOURS] ?: 0 }
    val configServerRelay: Flow<Boolean> = context.menuDataStore.data.map { it[KEY_CONFIG_SERVER_RELAY] ?: true }
    val configVoiceCall: Flow<Boolean> = context.menuDataStore.data.map { it[KEY_CONFIG_VOICE_CALL] ?: true }
    val configFileSending: Flow<Boolean> = context.menuDataStore.data.map { it[KEY_CONFIG_FILE_SENDING] ?: true }
    val configGpsSharing: Flow<Boolean> = context.menuDataStore.data.map { it[KEY_CONFIG_GPS_SHARING] ?: true }
    val configInternetUsage: Flow<Boolean> = context.menuDataStore.data.map { it[KEY_CONFIG_INTERNET_USAGE] ?: true }
    val configPeerDiscovery: Flow<Boolean> = context.menuDataStore.data.map { it[KEY_CONFIG_PEER_DISCOVERY] ?: true }
    val configServerRegistration: Flow<Boolean> = context.menuDataStore.data.map { it[KEY_CONFIG_SERVER_REGISTRATION] ?: true }
    val configCallAudioQuality: Flow<String> = context.menuDataStore.data.map { it[KEY_CONFIG_CALL_AUDIO_QUALITY] ?: "" }
    val configCallAudioCompress: Flow<Boolean> = context.menuDataStore.data.map { it[KEY_CONFIG_CALL_AUDIO_COMPRESS] ?: false }
    val configOpusCodec: Flow<Boolean> = context.menuDataStore.data.map { it[KEY_CONFIG_OPUS_CODEC] ?: false }

    val callRingtone: Flow<String> = context.menuDataStore.data.map { it[KEY_CALL_RINGTONE] ?: "" }
    /**
     * An unset value reads as AUTO_DELETE_OFF, so messages are kept until a value is written.
     */
    val autoDeleteMinutes: Flow<Int> = context.menuDataStore.data.map { it[KEY_AUTO_DELETE_MINUTES] ?: AUTO_DELETE_OFF }
    val phonebookSyncEnabled: Flow<Boolean> = context.menuDataStore.data.map { it[KEY_PHONEBOOK_SYNC] ?: false }
    val metadataLogEnabled: Flow<Boolean> = context.menuDataStore.data.map { it[KEY_METADATA_LOG] ?: false }
    val ipDeviceLogEnabled: Flow<Boolean> = context.menuDataStore.data.map { it[KEY_IP_DEVICE_LOG] ?: false }
}
