package app.calvotra.mesh.data.prefs

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

class MenuRepository(
    private val context: Context,
) {
    /**
     * Key names are the persisted store names; renaming one orphans values already saved under the
     * old name.
     */
    private object Keys {
        val SERVER_CONFIG_JSON = stringPreferencesKey("server_config_json")
        val SERVER_CONFIG_TIMESTAMP = longPreferencesKey("server_config_timestamp")
        val SERVER_CONFIG_VALIDITY_DAYS = intPreferencesKey("server_config_validity_days")

        val CONFIG_MESSAGE_LIFETIME_HOURS = intPreferencesKey("cfg_message_lifetime_hours")
        val CONFIG_SERVER_RELAY = booleanPreferencesKey("cfg_enable_server_relay")
        val CONFIG_VOICE_CALL = booleanPreferencesKey("cfg_enable_voice_call")
        val CONFIG_FILE_SENDING = booleanPreferencesKey("cfg_enable_file_sending")
    }

    /**
     * A type absent from the message-type config is treated as not a system message.
     */
    suspend fun isSystemMessageType(msgType: String): Boolean =
        getMessageTypeConfig()[msgType]?.first ?: false

    /**
     * A type absent from the message-type config gets priority 2.
     */
    suspend fun getMessageTypePriority(msgType: String): Int =
        getMessageTypeConfig()[msgType]?.second ?: 2

    /**
     * The stored JSON passes through decStr before it is returned; with no stored value it gets
     * null.
     */
    suspend fun getServerConfigJsonSync(): String? =
        decStr(context.dataStore.data.first()[Keys.SERVER_CONFIG_JSON])

    /**
     * Expiry is receipt time plus validity; with no stored timestamp the base is 0, so the result
     * lies in the distant past. Example: receivedAt 1000 with the default 15 days gives 1000 +
     * 1,296,000,000 ms.
     */
    suspend fun getServerConfigExpiryMs(): Long {
        val prefs = context.dataStore.data.first()
        val receivedAt = prefs[Keys.SERVER_CONFIG_TIMESTAMP] ?: 0L
        val validityDays = prefs[Keys.SERVER_CONFIG_VALIDITY_DAYS] ?: 15
        return receivedAt + validityDays.toLong() * 24 * 60 * 60 * 1000
    }

    /**
     * A lifetime of 0 is returned both when unset and when stored as 0, so callers cannot tell
     * them apart.
     */
    val configMessageLifetimeHours: Flow<Int> =
        context.dataStore.data.map { it[Keys.CONFIG_MESSAGE_LIFETIME_HOURS] ?: 0 }
    suspend fun setConfigMessageLifetimeHours(hours: Int) {
        context.dataStore.edit { it[Keys.CONFIG_MESSAGE_LIFETIME_HOURS] = hours }
    }
    suspend fun getConfigMessageLifetimeHoursSync(): Int =
        context.dataStore.data.first()[Keys.CONFIG_MESSAGE_LIFETIME_HOURS] ?: 0

    /**
     * Relay, voice call and file sending all default to enabled until a value has been written.
     */
    val configServerRelay: Flow<Boolean> =
        context.dataStore.data.map { it[Keys.CONFIG_SERVER_RELAY] ?: true }
    suspend fun setConfigServerRelay(v: Boolean) {
        context.dataStore.edit { it[Keys.CONFIG_SERVER_RELAY] = v }
    }
    suspend fun getConfigServerRelaySync(): Boolean =
        context.dataStore.data.first()[Keys.CONFIG_SERVER_RELAY] ?: true

    val configVoiceCall: Flow<Boolean> =
        context.dataStore.data.map { it[Keys.CONFIG_VOICE_CALL] ?: true }
    suspend fun setConfigVoiceCall(v: Boolean) {
        context.dataStore.edit { it[Keys.CONFIG_VOICE_CALL] = v }
    }
    suspend fun getConfigVoiceCallSync(): Boolean =
        context.dataStore.data.first()[Keys.CONFIG_VOICE_CALL] ?: true

    val configFileSending: Flow<Boolean> =
        context.dataStore.data.map { it[Keys.CONFIG_FILE_SENDING] ?: true }
    suspend fun setConfigFileSending(v: Boolean) {
        context.dataStore.edit { it[Keys.CONFIG_FILE_SENDING] = v }
    }

}
