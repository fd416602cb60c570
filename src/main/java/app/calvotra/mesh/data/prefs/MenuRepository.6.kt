package app.calvotra.mesh.data.prefs

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringSetPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

class MenuRepository(private val context: Context) {

    enum class VisType { NAME, PHONE, STATUS, AVATAR, WIFI, BATTERY }

    // Ad görünürlüğü için per-peer istisna seti
    private val KEY_NAME_VIS_EXCEPTIONS = stringSetPreferencesKey("name_vis_exceptions")
    // GPS uzayda konum paylaşma açık/kapalı bayrağı
    private val KEY_VIS_GPS = booleanPreferencesKey("vis_gps")

    // GPS konumu görebilen peer seti ve alan bazında per-peer istisna setleri
    private val KEY_GPS_ALLOWED_PEERS = stringSetPreferencesKey("gps_allowed_peers")
    private val KEY_PHONE_VIS_EXCEPTIONS = stringSetPreferencesKey("phone_vis_exceptions")
    private val KEY_STATUS_VIS_EXCEPTIONS = stringSetPreferencesKey("status_vis_exceptions")
    private val KEY_AVATAR_VIS_EXCEPTIONS = stringSetPreferencesKey("avatar_vis_exceptions")
    private val KEY_WIFI_VIS_EXCEPTIONS = stringSetPreferencesKey("wifi_vis_exceptions")
    private val KEY_BATTERY_VIS_EXCEPTIONS = stringSetPreferencesKey("battery_vis_exceptions")

    /**
     * Read and write happen inside one edit block, so concurrent adds and removes for the same set
     * are applied one after another rather than overwriting each other.
     */
    suspend fun addNameVisException(peerId: String) {
        context.dataStore.edit { prefs ->
            val set = decSet(prefs[KEY_NAME_VIS_EXCEPTIONS])
            prefs[KEY_NAME_VIS_EXCEPTIONS] = encSet(set + peerId)
        }
    }

    suspend fun removeNameVisException(peerId: String) {
        context.dataStore.edit { prefs ->
            val set = decSet(prefs[KEY_NAME_VIS_EXCEPTIONS])
            prefs[KEY_NAME_VIS_EXCEPTIONS] = encSet(set - peerId)
        }
    }

    /**
     * Each VisType maps to its own stored set, so an exception added for one field never changes
     * what another field shows.
     */
    private fun visTypeKey(type: VisType): Preferences.Key<Set<String>> = when (type) {
        VisType.NAME -> KEY_NAME_VIS_EXCEPTIONS
        VisType.PHONE -> KEY_PHONE_VIS_EXCEPTIONS
        VisType.STATUS -> KEY_STATUS_VIS_EXCEPTIONS
        VisType.AVATAR -> KEY_AVATAR_VIS_EXCEPTIONS
        VisType.WIFI -> KEY_WIFI_VIS_EXCEPTIONS
        VisType.BATTERY -> KEY_BATTERY_VIS_EXCEPTIONS
    }

    /**
     * Takes one snapshot of the current data; later changes are not observed.
     */
    suspend fun getVisExceptionsSync(type: VisType): Set<String> {
        val key = visTypeKey(type)
        val prefs = context.dataStore.data.first()
        return decSet(prefs[key])
    }

    suspend fun addVisException(type: VisType, peerId: String) {
        val key = visTypeKey(type)
        context.dataStore.edit { prefs ->
            val s = decSet(prefs[key])
            // Adding a peer already in the set leaves it unchanged; removing one that is absent is
            // likewise a no-op.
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

    /**
     * With no stored value, GPS sharing reads as off.
     */
    val visGps: Flow<Boolean> =
        context.dataStore.data.map { it[KEY_VIS_GPS] ?: false }

    suspend fun setVisGps(v: Boolean) {
        context.dataStore.edit { it[KEY_VIS_GPS] = v }
    }

    suspend fun getVisGpsSync(): Boolean = context.dataStore.data.first()[KEY_VIS_GPS] ?: false

    val gpsAllowedPeers: Flow<Set<String>> =
        context.dataStore.data.map { prefs -> decSet(prefs[KEY_GPS_ALLOWED_PEERS]) }

    suspend fun getGpsAllowedPeersSync(): Set<String> =
        decSet(context.dataStore.data.first()[KEY_GPS_ALLOWED_PEERS])

    /**
     * This replaces the whole allowed set rather than merging, so callers must pass every peer
     * that should keep access.
     */
    suspend fun setGpsAllowedPeers(peers: Set<String>) {
        context.dataStore.edit { it[KEY_GPS_ALLOWED_PEERS] = encSet(peers) }
    }

    /**
     * GPS konum paylaşımına yalnızca gps_allowed_peers listesindeki peer için izin verilir.
     */
    suspend fun isGpsAllowedForPeer(systemId: String): Boolean =
        systemId in getGpsAllowedPeersSync()

    val visPhone: Flow<StatusVisibility> =
        context.dataStore.data.map { prefs ->
            val raw = prefs[KEY_PHONE_VIS_DEFAULT]
            // A missing or unrecognised stored name falls back to NONE instead of throwing.
            StatusVisibility.entries.firstOrNull { it.name == raw }
                ?: StatusVisibility.NONE
        }

}
