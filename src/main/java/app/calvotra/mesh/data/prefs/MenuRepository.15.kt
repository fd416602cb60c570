package app.calvotra.mesh.data.prefs

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * Persists menu toggles and call audio quality through the DataStore returned by
 * getDataStore(context); every read falls back to a default when the key has never been written,
 * so a fresh install sees all toggles on and quality "8k".
 */
class MenuRepository(private val context: Context) {
    private object Keys {
        // Configurações Toggle
        val KEY_CONFIG_FILE_SENDING = booleanPreferencesKey("config_file_sending")
        val KEY_CONFIG_GPS_SHARING = booleanPreferencesKey("config_gps_sharing")

        val KEY_CONFIG_INTERNET_USAGE = booleanPreferencesKey("config_internet_usage")
        val KEY_CONFIG_PEER_DISCOVERY = booleanPreferencesKey("config_peer_discovery")
        val KEY_CONFIG_SERVER_REGISTRATION = booleanPreferencesKey("config_server_registration")

        // Configurações de Qualidade/Opção

        val KEY_CONFIG_CALL_AUDIO_QUALITY = stringPreferencesKey("config_call_audio_quality")
    }

    // Flows (Leitura)

    val configGpsSharing: Flow<Boolean> = getDataStore(context).data.map { it[Keys.KEY_CONFIG_GPS_SHARING] ?: true }

    /**
     * These defaults must match the ?: true in the matching *Sync getters, or a Flow and a
     * one-shot read could disagree before the first write.
     */
    val configInternetUsage: Flow<Boolean> = getDataStore(context).data.map { it[Keys.KEY_CONFIG_INTERNET_USAGE] ?: true }
    val configPeerDiscovery: Flow<Boolean> = getDataStore(context).data.map { it[Keys.KEY_CONFIG_PEER_DISCOVERY] ?: true }
    val configServerRegistration: Flow<Boolean> = getDataStore(context).data.map { it[Keys.KEY_CONFIG_SERVER_REGISTRATION] ?: true }

    /**
     * Qualidade de áudio para chamadas de voz.
     */
    val configCallAudioQuality: Flow<String> = getDataStore(context).data.map { it[Keys.KEY_CONFIG_CALL_AUDIO_QUALITY] ?: "8k" } // Padrão: 8k

    // --- Setters / leitura única para Configs ---

    suspend fun getConfigFileSendingSync(): Boolean {
        // first() takes the current snapshot and returns, unlike the Flows above, which keep
        // emitting on every later edit.
        val prefs = getDataStore(context).data.first()
        return prefs[Keys.KEY_CONFIG_FILE_SENDING] ?: true
    }

    suspend fun setConfigGpsSharing(enabled: Boolean) {
        // edit applies the change as one transaction; a collector of configGpsSharing then
        // receives the new value.
        getDataStore(context).edit { preferences ->
            preferences[Keys.KEY_CONFIG_GPS_SHARING] = enabled
        }
    }

    suspend fun getConfigGpsSharingSync(): Boolean {
        val prefs = getDataStore(context).data.first()
        return prefs[Keys.KEY_CONFIG_GPS_SHARING] ?: true
    }

    // Internet Usage
    suspend fun setConfigInternetUsage(enabled: Boolean) {
        getDataStore(context).edit { preferences ->
            preferences[Keys.KEY_CONFIG_INTERNET_USAGE] = enabled
        }
    }

    suspend fun getConfigInternetUsageSync(): Boolean {
        val prefs = getDataStore(context).data.first()
        return prefs[Keys.KEY_CONFIG_INTERNET_USAGE] ?: true
    }

    // Peer Discovery
    suspend fun setConfigPeerDiscovery(enabled: Boolean) {
        getDataStore(context).edit { preferences ->
            preferences[Keys.KEY_CONFIG_PEER_DISCOVERY] = enabled
        }
    }

    suspend fun getConfigPeerDiscoverySync(): Boolean {
        val prefs = getDataStore(context).data.first()
        return prefs[Keys.KEY_CONFIG_PEER_DISCOVERY] ?: true
    }

    // Server Registration
    suspend fun setConfigServerRegistration(enabled: Boolean) {
        getDataStore(context).edit { preferences ->
            preferences[Keys.KEY_CONFIG_SERVER_REGISTRATION] = enabled
        }
    }

    suspend fun getConfigServerRegistrationSync(): Boolean {
        val prefs = getDataStore(context).data.first()
        return prefs[Keys.KEY_CONFIG_SERVER_REGISTRATION] ?: true
    }

    // Call Audio Quality
    suspend fun setConfigCallAudioQuality(quality: String) {
        // Any string is stored unchecked, so readers must handle values other than "8k".
        getDataStore(context).edit { preferences ->
            preferences[Keys.KEY_CONFIG_CALL_AUDIO_QUALITY] = quality
        }
    }

    suspend fun getConfigCallAudioQualitySync(): String {
        val prefs = getDataStore(context).data.first()
        // Same "8k" fallback as configCallAudioQuality; change both together.
        return prefs[Keys.KEY_CONFIG_CALL_AUDIO_QUALITY] ?: "8k"
    }
}
