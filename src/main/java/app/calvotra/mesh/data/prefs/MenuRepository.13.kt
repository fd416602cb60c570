package app.calvotra.mesh.data.prefs

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import org.json.JSONException
import org.json.JSONObject

class MenuRepository(private val context: Context) {
    // ----- Connection -----
    private val KEY_CONNECT_SOUND = booleanPreferencesKey("connect_sound_enabled")
    private val KEY_VOICE_CALL_ENABLED = booleanPreferencesKey("voice_call_enabled")
    private val KEY_CALL_MESH_ENABLED = booleanPreferencesKey("call_mesh_enabled")

    // ----- Server Config -----
    private val KEY_SERVER_CONFIG_JSON = stringPreferencesKey("server_config_json")
    private val KEY_SERVER_CONFIG_TIMESTAMP = longPreferencesKey("server_config_timestamp")
    private val KEY_SERVER_CONFIG_VALIDITY_DAYS = intPreferencesKey("server_config_validity_days")

    // ----- Message Type Config -----
    private val KEY_MESSAGE_TYPE_CONFIG = stringPreferencesKey("message_type_config")

    /**
     * Voice calls count as enabled when either call mesh or voice call is switched on.
     */
    val voiceCallEnabled: Flow<Boolean> = getDataStore(context).data.map {
        (it[KEY_CALL_MESH_ENABLED] ?: false) || (it[KEY_VOICE_CALL_ENABLED] ?: false)
    }

    suspend fun setConnectSound(enabled: Boolean) {
        getDataStore(context).edit { it[KEY_CONNECT_SOUND] = enabled }
    }

    /**
     * Reads one snapshot with the same either-flag rule as voiceCallEnabled, for callers outside a
     * flow.
     */
    suspend fun getVoiceCallEnabledSync(): Boolean {
        val prefs: Preferences = getDataStore(context).data.first()
        return ((prefs[KEY_CALL_MESH_ENABLED] ?: false) || (prefs[KEY_VOICE_CALL_ENABLED] ?: false))
    }

    /**
     * Only this flag changes; voice calls stay enabled while call mesh is on.
     */
    suspend fun setVoiceCallEnabled(enabled: Boolean) {
        getDataStore(context).edit { it[KEY_VOICE_CALL_ENABLED] = enabled }
    }

    val callMeshEnabled: Flow<Boolean> = getDataStore(context).data.map {
        it[KEY_CALL_MESH_ENABLED] ?: false
    }

    suspend fun getCallMeshEnabledSync(): Boolean {
        val prefs: Preferences = getDataStore(context).data.first()
        return prefs[KEY_CALL_MESH_ENABLED] ?: false
    }

    suspend fun setCallMeshEnabled(enabled: Boolean) {
        getDataStore(context).edit { it[KEY_CALL_MESH_ENABLED] = enabled }
    }

    /**
     * ----- Server Config -----
     */
    val serverConfigJson: Flow<String?> = getDataStore(context).data.map {
        decStr(it[KEY_SERVER_CONFIG_JSON])
    }

    val serverConfigTimestamp: Flow<Long> = getDataStore(context).data.map {
        it[KEY_SERVER_CONFIG_TIMESTAMP] ?: 0L
    }

    val serverConfigValidityDays: Flow<Int> = getDataStore(context).data.map {
        // Fifteen days applies until a config is saved with its own validity.
        it[KEY_SERVER_CONFIG_VALIDITY_DAYS] ?: 15
    }

    suspend fun hasValidServerConfig(): Boolean {
        val prefs = getDataStore(context).data.first()
        val timestamp = prefs[KEY_SERVER_CONFIG_TIMESTAMP] ?: 0L
        // A zero timestamp means no config was ever saved, so the check fails without looking at
        // the validity period.
        if (timestamp == 0L) return false
        val validityDays = prefs[KEY_SERVER_CONFIG_VALIDITY_DAYS] ?: 15
        // Expired once elapsed time reaches validityDays in milliseconds, e.g. 15 days =
        // 15*86,400,000 = 1,296,000,000 ms. A timestamp in the future gives a negative difference,
        // so it counts as valid.
        return (System.currentTimeMillis() - timestamp) < (validityDays.toLong() * 24 * 60 * 60 * 1000)
    }

    suspend fun saveServerConfig(json: String, validityDays: Int) {
        // All three fields are written in one edit, so readers never see a new config with an old
        // timestamp or validity.
        getDataStore(context).edit {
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
        // Keys repeated in the map cannot occur, so each type maps to exactly one stored entry;
        // the whole previous config is replaced, not merged.
        val jsonObj = JSONObject()
        for ((key, value) in config) {
            val item = JSONObject()
            item.put("is_system", value.first)
            item.put("priority", value.second)
            jsonObj.put(key, item)
        }
        getDataStore(context).edit {
            it[KEY_MESSAGE_TYPE_CONFIG] = encStr(jsonObj.toString())
        }
    }

    suspend fun getMessageTypeConfig(): Map<String, Pair<Boolean, Int>> {
        val prefs = getDataStore(context).data.first()
        // Nothing stored, or a value decStr turns into null, yields an empty map rather than an
        // error.
        val json = decStr(prefs[KEY_MESSAGE_TYPE_CONFIG]) ?: return emptyMap()
        return try {
            val jsonObj = JSONObject(json)
            val result = mutableMapOf<String, Pair<Boolean, Int>>()
            val keys = jsonObj.keys()
            while (keys.hasNext()) {
                val type = keys.next()
                val item = jsonObj.optJSONObject(type)
                // Entries whose value is not a JSON object are dropped; missing fields fall back
                // to is_system false and priority 2.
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

}
