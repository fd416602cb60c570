package app.calvotra.mesh.data.prefs

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import org.json.JSONObject

class MenuRepository(private val context: Context) {
    internal val KEY_CONFIG_CALL_AUDIO_COMPRESS = booleanPreferencesKey("config_call_audio_compress")
    internal val KEY_CONFIG_OPUS_CODEC = booleanPreferencesKey("config_opus_codec")
    internal val KEY_CALL_RINGTONE = stringPreferencesKey("call_ringtone")
    internal val KEY_AUTO_DELETE_MINUTES = intPreferencesKey("auto_delete_minutes")
    // JSON {chatId: minutes} — per-peer override of the global auto-delete timer.
    // Falls back to KEY_AUTO_DELETE_MINUTES when no override exists.
    private val KEY_AUTO_DELETE_PER_CHAT = stringPreferencesKey("auto_delete_per_chat")

    // Default: true
    val configCallAudioCompress: Flow<Boolean> =
        context.dataStore.data.map { it[KEY_CONFIG_CALL_AUDIO_COMPRESS] ?: true }

    suspend fun setConfigCallAudioCompress(v: Boolean) {
        context.dataStore.edit { it[KEY_CONFIG_CALL_AUDIO_COMPRESS] = v }
    }

    /**
     * Same default as the flow above; both must stay in step.
     */
    suspend fun getConfigCallAudioCompressSync(): Boolean {
        val prefs = context.dataStore.data.first()
        return prefs[KEY_CONFIG_CALL_AUDIO_COMPRESS] ?: true
    }

    // Default: false
    val configOpusCodec: Flow<Boolean> =
        context.dataStore.data.map { it[KEY_CONFIG_OPUS_CODEC] ?: false }

    suspend fun setConfigOpusCodec(v: Boolean) {
        context.dataStore.edit { it[KEY_CONFIG_OPUS_CODEC] = v }
    }

    suspend fun getConfigOpusCodecSync(): Boolean {
        val prefs = context.dataStore.data.first()
        return prefs[KEY_CONFIG_OPUS_CODEC] ?: false
    }

    /**
     * Emits the value decoded by decStr, or null when nothing was stored.
     */
    val callRingtone: Flow<String?> =
    context.dataStore.data.map { prefs -> decStr(prefs[KEY_CALL_RINGTONE]) }


    suspend fun getCallRingtoneSync(): String? {
        val prefs = context.dataStore.data.first()
        return decStr(prefs[KEY_CALL_RINGTONE])
    }

    suspend fun setCallRingtone(uri: String) {
        // The value is stored encoded, so reads must go through decStr.
        context.dataStore.edit { it[KEY_CALL_RINGTONE] = encStr(uri) }
    }

    val autoDeleteMinutes: Flow<Int> =
    context.dataStore.data.map { prefs -> prefs[KEY_AUTO_DELETE_MINUTES] ?: 0 }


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
        // 0 is the default when the global timer was never set.
        val global = prefs[KEY_AUTO_DELETE_MINUTES] ?: 0
        // A missing per-chat blob means no overrides, so the global value is returned without
        // parsing.
        val raw = decStr(prefs[KEY_AUTO_DELETE_PER_CHAT]) ?: return global
        return try {
            // optInt returns the global value when chatId is absent; a malformed blob also yields
            // the global value via the catch.
            JSONObject(raw).optInt(chatId, global)
        } catch (_: Exception) { global }
    }

    suspend fun setAutoDeleteMinutesForPeer(chatId: String, minutes: Int) {
        // Read, modify and write happen inside one edit block, so concurrent setters for different
        // peers do not overwrite each other's entries.
        context.dataStore.edit { prefs ->
            val raw = decStr(prefs[KEY_AUTO_DELETE_PER_CHAT])
            // An empty string makes JSONObject throw, so a missing or unparseable blob starts over
            // as an empty object and any prior overrides are dropped.
            val json = try { JSONObject(raw ?: "") } catch (_: Exception) { JSONObject() }
            // Zero or a negative value clears the peer's override rather than storing it, so that
            // peer falls back to the global timer.
            if (minutes <= 0) json.remove(chatId) else json.put(chatId, minutes)
            if (json.length() == 0) {
                // The key is removed once no overrides remain, so reads take the early global
                // return instead of parsing "{}".
                prefs.remove(KEY_AUTO_DELETE_PER_CHAT)
            } else {
                prefs[KEY_AUTO_DELETE_PER_CHAT] = encStr(json.toString())
            }
        }
    }

}
