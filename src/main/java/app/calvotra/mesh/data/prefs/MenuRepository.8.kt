package app.calvotra.mesh.data.prefs

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * Every key here lives in the shared context.dataStore, so key names must stay unique across that
 * store.
 */
class MenuRepository(private val context: Context) {

    /**
     * Stored as an Int holding the enum's value, so renaming this string or renumbering the enum
     * values changes what earlier saved settings read back as.
     */
    private val KEY_VIS_STATUS_NET = intPreferencesKey("vis_status_net")
    private val KEY_AVATAR_VISIBILITY_NET = intPreferencesKey("avatar_visibility_net")
    private val KEY_VIS_WIFI_NET = intPreferencesKey("vis_wifi_net")
    private val KEY_VIS_BATTERY_NET = intPreferencesKey("vis_battery_net")
    private val KEY_BATTERY_EXCEPTION = booleanPreferencesKey("battery_exception")
    private val KEY_POWER_SAVING = booleanPreferencesKey("power_saving")

    companion object {
    }

    /**
     * Each Flow re-emits on every DataStore change, not only when this key changes; a missing key
     * maps through fromValue(0).
     */
    val avatarVisibilityNet: Flow<AvatarVisibility> = context.dataStore.data.map {
        AvatarVisibility.fromValue(it[KEY_AVATAR_VISIBILITY_NET] ?: 0)
    }
    val visWifiNet: Flow<StatusVisibility> = context.dataStore.data.map {
        StatusVisibility.fromValue(it[KEY_VIS_WIFI_NET] ?: 0)
    }
    val visBatteryNet: Flow<StatusVisibility> = context.dataStore.data.map {
        StatusVisibility.fromValue(it[KEY_VIS_BATTERY_NET] ?: 0)
    }
    /**
     * Read side only as a Flow; there is no one-shot getter for this key.
     */
    val batteryException: Flow<Boolean> = context.dataStore.data.map {
        it[KEY_BATTERY_EXCEPTION] ?: false
    }
    /**
     * An unset key reads as false, so power saving is off until explicitly stored.
     */
    val powerSaving: Flow<Boolean> = context.dataStore.data.map {
        it[KEY_POWER_SAVING] ?: false
    }

    /**
     * Takes one snapshot with first(), suspending until DataStore has loaded; later changes are
     * not seen.
     */
    suspend fun getVisStatusNetSync(): StatusVisibility {
        val p = context.dataStore.data.first()
        return StatusVisibility.fromValue(p[KEY_VIS_STATUS_NET] ?: 0)
    }

    suspend fun setVisStatusNet(v: StatusVisibility) {
        // edit is an atomic read-modify-write and suspends until the write is persisted.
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
}
