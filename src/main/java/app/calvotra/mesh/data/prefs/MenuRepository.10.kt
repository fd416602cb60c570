package app.calvotra.mesh.data.prefs

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

private val Context.dataStore by preferencesDataStore(name = "menu_settings")

class MenuRepository(private val context: Context) {

    companion object

    private val KEY_VIS_GPS            = booleanPreferencesKey("vis_gps")
    private val KEY_VIS_STATUS         = intPreferencesKey("vis_status")
    private val KEY_AVATAR_VISIBILITY  = intPreferencesKey("vis_avatar")
    private val KEY_VIS_WIFI           = intPreferencesKey("vis_wifi")
    private val KEY_VIS_BATTERY        = intPreferencesKey("vis_battery")
    private val KEY_VIS_STATUS_NET         = intPreferencesKey("vis_status_net")
    private val KEY_AVATAR_VISIBILITY_NET  = intPreferencesKey("vis_avatar_net")
    private val KEY_VIS_WIFI_NET           = intPreferencesKey("vis_wifi_net")
    private val KEY_VIS_BATTERY_NET        = intPreferencesKey("vis_battery_net")

    private val KEY_TRANSPORT_MODE         = intPreferencesKey("transport_mode")

    private val KEY_INTERNET_ENABLED       = booleanPreferencesKey("internet_enabled")
    private val KEY_INTERNET_LAN_ENABLED   = booleanPreferencesKey("internet_lan_enabled")
    private val KEY_INTERNET_MNET_ENABLED  = booleanPreferencesKey("internet_mnet_enabled")

    // These flows re-emit on every DataStore change; missing keys give false for the main toggle
    // and true for LAN and Mnet.
    val internetEnabled: Flow<Boolean> =
        context.dataStore.data.map { it[KEY_INTERNET_ENABLED] ?: false }
    val internetLanEnabled: Flow<Boolean> =
        context.dataStore.data.map { it[KEY_INTERNET_LAN_ENABLED] ?: true }
    val internetMnetEnabled: Flow<Boolean> =
        context.dataStore.data.map { it[KEY_INTERNET_MNET_ENABLED] ?: true }

    // ── Синхронное чтение transport_mode ────────────────────────────────────────
    // Читает значение из DataStore напрямую для использования в suspend-контексте.
    suspend fun getTransportModeSync(): Int {
        // first() takes the current snapshot and finishes, so the value is read once rather than
        // observed; with no stored mode the result is 4.
        return context.dataStore.data.first()[KEY_TRANSPORT_MODE] ?: 4
    }

    // ── Синхронное чтение флагов видимости ───────────────────────────────────────
    // Вычисляет int visibility bitmask из DataStore (для использования в suspend-контексте).
    // bit0: всегда, bit1: GPS, bit2: STATUS PUBLIC
    // bit3: PHOTO PUBLIC, bit4: PHOTO VERIFIED
    // bit7: STATUS VERIFIED, bit8: WIFI PUBLIC, bit9: WIFI VERIFIED, bit10: BATT PUBLIC, bit11: BATT VERIFIED
    suspend fun getVisibilityFlagsSync(): Int {
        val prefs = context.dataStore.data.first()
        var flags = 0
        // GPS on sets bits 0 and 1 (0x03), off sets only bit 0 (0x01), so bit 0 is set in every
        // result and a zero mask never comes out of here.
        if (safeBoolRead(prefs, KEY_VIS_GPS)) flags = flags or 0x03
        else flags = flags or 0x01
        // Status reads without the guard used for the other keys and defaults to 2 when unset,
        // whereas wifi, battery and avatar default to 0 through safeIntRead.
        when (StatusVisibility.fromValue(prefs[KEY_VIS_STATUS] ?: 2)) {
            StatusVisibility.PUBLIC   -> flags = flags or 0x04
            // Status VERIFIED goes to bit 7 (0x80), not next to PUBLIC at bit 2; bits 5 and 6 are
            // never set by this repository.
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
        // Bit 0 comes with every status branch here, since this mask has no GPS bit to carry it:
        // PUBLIC gives 0x05, VERIFIED 0x81, HIDDEN 0x01.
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

    // Same guard for booleans: a mistyped or missing value reads as false, so GPS counts as off.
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
        // edit writes atomically and suspends until the new value is persisted, so a following
        // Sync read returns it.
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
}
