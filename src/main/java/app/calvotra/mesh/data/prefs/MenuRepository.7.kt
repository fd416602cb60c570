package app.calvotra.mesh.data.prefs

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

class MenuRepository(private val context: Context) {

    private val KEY_VIS_STATUS = intPreferencesKey("vis_status")
    private val KEY_VIS_PHONE = intPreferencesKey("vis_phone")
    // Visibilidades por-entrada para los wedges periféricos (default 0/hover).
    private val KEY_VIS_WIFI = intPreferencesKey("vis_wifi")
    private val KEY_VIS_BATTERY = intPreferencesKey("vis_battery")

    /**
     * An unset status defaults to 2, unlike the other entries which default to 0; the synchronous
     * getter must use the same fallback.
     */
    val visStatus: Flow<StatusVisibility> = context.dataStore.data.map { StatusVisibility.fromValue(it[KEY_VIS_STATUS] ?: 2) }
    val visWifi: Flow<StatusVisibility> = context.dataStore.data.map { StatusVisibility.fromValue(it[KEY_VIS_WIFI] ?: 0) }
    val visBattery: Flow<StatusVisibility> = context.dataStore.data.map { StatusVisibility.fromValue(it[KEY_VIS_BATTERY] ?: 0) }

    suspend fun setVisPhone(v: StatusVisibility) { context.dataStore.edit { it[KEY_VIS_PHONE] = v.value } }
    /**
     * Reads a single snapshot and suspends until DataStore has loaded it; an unset key falls back
     * to 0.
     */
    suspend fun getVisPhoneSync(): StatusVisibility = StatusVisibility.fromValue(context.dataStore.data.first()[KEY_VIS_PHONE] ?: 0)

    /**
     * Writes the same value to the Network wedge key as well, so picking a status visibility here
     * also overrides the Network wedge's own status entry.
     */
    suspend fun setVisStatus(v: StatusVisibility) { context.dataStore.edit { it[KEY_VIS_STATUS] = v.value; it[KEY_VIS_STATUS_NET] = v.value } }
    suspend fun getVisStatusSync(): StatusVisibility = StatusVisibility.fromValue(context.dataStore.data.first()[KEY_VIS_STATUS] ?: 2)

    /**
     * Mirrors the value into KEY_VIS_WIFI_NET in the same edit, so both keys change together or
     * not at all.
     */
    suspend fun setVisWifi(v: StatusVisibility) { context.dataStore.edit { it[KEY_VIS_WIFI] = v.value; it[KEY_VIS_WIFI_NET] = v.value } }
    suspend fun getVisWifiSync(): StatusVisibility = StatusVisibility.fromValue(context.dataStore.data.first()[KEY_VIS_WIFI] ?: 0)

    /**
     * Also overwrites KEY_VIS_BATTERY_NET in one edit, so the Network wedge follows this choice.
     */
    suspend fun setVisBattery(v: StatusVisibility) { context.dataStore.edit { it[KEY_VIS_BATTERY] = v.value; it[KEY_VIS_BATTERY_NET] = v.value } }
    suspend fun getVisBatterySync(): StatusVisibility = StatusVisibility.fromValue(context.dataStore.data.first()[KEY_VIS_BATTERY] ?: 0)

    // Visibilidad por entrada del wedge Network.
    private val KEY_VIS_NAME_NET = intPreferencesKey("vis_name_net")
    private val KEY_VIS_STATUS_NET = intPreferencesKey("vis_status_net")
    private val KEY_VIS_WIFI_NET = intPreferencesKey("vis_wifi_net")
    private val KEY_VIS_BATTERY_NET = intPreferencesKey("vis_battery_net")

    val visNameNet: Flow<NameVisibility> = context.dataStore.data.map { NameVisibility.fromValue(it[KEY_VIS_NAME_NET] ?: 0) }
    /**
     * Defaults to 2, the same as visStatus, so both agree before anything is written.
     */
    val visStatusNet: Flow<StatusVisibility> = context.dataStore.data.map { StatusVisibility.fromValue(it[KEY_VIS_STATUS_NET] ?: 2) }

    suspend fun getVisNameNetSync(): NameVisibility = NameVisibility.fromValue(context.dataStore.data.first()[KEY_VIS_NAME_NET] ?: 0)

    suspend fun setVisNameNet(v: NameVisibility) { context.dataStore.edit { it[KEY_VIS_NAME_NET] = v.value } }

    companion object

}
