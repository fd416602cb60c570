package app.calvotra.mesh.data.prefs

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * Each getter and its Flow share the same key and the same default, so changing a default means
 * changing both.
 */
class MenuRepository(private val context: Context) {

    /**
     * The mesh toggles default to true when never written; limited mode defaults to false.
     */
    val voiceMeshEnabled: Flow<Boolean> =
        context.dataStore.data.map { it[KEY_VOICE_MESH_ENABLED] ?: true }
    val fileMeshEnabled: Flow<Boolean> =
        context.dataStore.data.map { it[KEY_FILE_MESH_ENABLED] ?: true }
    val mediaMeshEnabled: Flow<Boolean> =
        context.dataStore.data.map { it[KEY_MEDIA_MESH_ENABLED] ?: true }

    suspend fun setLastVersionCode(code: Int) { context.dataStore.edit { it[KEY_LAST_VERSION_CODE] = code } }

    /**
     * Suspends until DataStore emits its first snapshot, then returns that single value instead of
     * observing changes.
     */
    suspend fun getVoiceMeshEnabledSync(): Boolean = context.dataStore.data.first()[KEY_VOICE_MESH_ENABLED] ?: true
    suspend fun setVoiceMeshEnabled(v: Boolean) { context.dataStore.edit { it[KEY_VOICE_MESH_ENABLED] = v } }
    suspend fun getFileMeshEnabledSync(): Boolean = context.dataStore.data.first()[KEY_FILE_MESH_ENABLED] ?: true
    suspend fun setFileMeshEnabled(v: Boolean) { context.dataStore.edit { it[KEY_FILE_MESH_ENABLED] = v } }
    suspend fun getMediaMeshEnabledSync(): Boolean = context.dataStore.data.first()[KEY_MEDIA_MESH_ENABLED] ?: true
    suspend fun setMediaMeshEnabled(v: Boolean) { context.dataStore.edit { it[KEY_MEDIA_MESH_ENABLED] = v } }

    /* ── Limited Mode ──────────────────────────────────────────────── */

    private val limitedModeManager = LimitedModeManager(context)

    val isLimitedMode: Flow<Boolean> = context.dataStore.data.map { it[KEY_LIMITED_MODE] ?: false }

    /**
     * Writes this store first, then LimitedModeManager, so isLimitedMode and isLimitedModeSync
     * read separate state and can briefly disagree, or stay apart if the second write throws.
     */
    suspend fun setLimitedMode(enabled: Boolean) {
        context.dataStore.edit { it[KEY_LIMITED_MODE] = enabled }
        limitedModeManager.setLimitedMode(enabled)
    }

    /**
     * Reads LimitedModeManager, not KEY_LIMITED_MODE, unlike the other Sync getters, which read
     * this store.
     */
    suspend fun isLimitedModeSync(): Boolean = limitedModeManager.isLimitedMode()

    suspend fun setLastRegistrationTime(timestamp: Long) {
        limitedModeManager.setLastRegistrationTime(timestamp)
    }

    suspend fun getLastRegistrationTime(): Long = limitedModeManager.getLastRegistrationTime()

    suspend fun isInternetAllowed(): Boolean = limitedModeManager.isInternetAllowed()

    suspend fun canSendUserMessage(): Boolean = limitedModeManager.canSendUserMessage()

    suspend fun recordUserMessageSent() {
        limitedModeManager.recordUserMessageSent()
    }

    /**
     * Limited-mode message checks and counts are delegated per sender id to LimitedModeManager.
     */
    suspend fun canReceiveUserMessage(senderSystemId: String): Boolean =
        limitedModeManager.canReceiveUserMessage(senderSystemId)

    suspend fun recordUserMessageReceived(senderSystemId: String) {
        limitedModeManager.recordUserMessageReceived(senderSystemId)
    }

    /* ── Connect Sound ─────────────────────────────────────────────── */

    val connectSound: Flow<Boolean> =
        context.dataStore.data.map { it[KEY_CONNECT_SOUND] ?: true }

    suspend fun getConnectSoundSync(): Boolean = context.dataStore.data.first()[KEY_CONNECT_SOUND] ?: true
}
