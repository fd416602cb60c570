package app.calvotra.mesh.data.prefs

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.preference.PreferenceManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

// Reads and writes the menu options kept in the preferences data store.
class MenuRepository(private val context: Context) {

    /**
     * Key names are the stored identifiers, so renaming one orphans values saved under the old
     * name.
     */
    private val KEY_INTERNET_MNET_ENABLED = booleanPreferencesKey("internet_mnet_enabled")
    private val KEY_LINK_PREVIEW_ENABLED = booleanPreferencesKey("link_preview_enabled")
    private val KEY_VIDEO_CONTROLS_ALWAYS_VISIBLE = booleanPreferencesKey("video_controls_always_visible")
    private val KEY_VIDEO_CONTROLS_TIMEOUT = intPreferencesKey("video_controls_timeout")
    private val KEY_SYSTEM_VERSION_INFO = booleanPreferencesKey("system_version_info")
    private val KEY_LAST_VERSION_CODE = intPreferencesKey("last_version_code")

    /**
     * Falls back to the shared-preferences value when the data-store key is unset, matching
     * getLinkPreviewEnabledSync; the two defaults of true must stay equal.
     */
    val linkPreviewEnabled: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[KEY_LINK_PREVIEW_ENABLED]
            ?: PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("link_preview_enabled", true)
    }

    val videoControlsAlwaysVisible: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[KEY_VIDEO_CONTROLS_ALWAYS_VISIBLE] ?: false
    }

    val videoControlsTimeout: Flow<Int> = context.dataStore.data.map { prefs ->
        prefs[KEY_VIDEO_CONTROLS_TIMEOUT] ?: 4
    }

    val systemVersionInfo: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[KEY_SYSTEM_VERSION_INFO] ?: true
    }

    /**
     * Only written here; no flow or getter in this class reads the key back.
     */
    suspend fun setInternetMnetEnabled(enabled: Boolean) {
        context.dataStore.edit { prefs ->
            prefs[KEY_INTERNET_MNET_ENABLED] = enabled
        }
    }

    suspend fun setLinkPreviewEnabled(enabled: Boolean) {
        context.dataStore.edit { prefs ->
            prefs[KEY_LINK_PREVIEW_ENABLED] = enabled
        }
    }

    suspend fun getLinkPreviewEnabledSync(): Boolean {
        // first() suspends for a single snapshot and does not follow later edits, unlike the flow
        // properties.
        val prefs = context.dataStore.data.first()
        val stored = prefs[KEY_LINK_PREVIEW_ENABLED]
        // Older builds kept this option in the default shared preferences.
        val legacy = PreferenceManager.getDefaultSharedPreferences(context)
            .getBoolean("link_preview_enabled", true)
        // A stored data-store value always wins; the shared-preferences value applies only while
        // the key is unset, so clearing the key falls back to it rather than to true.
        return stored ?: legacy
    }

    suspend fun setVideoControlsAlwaysVisible(enabled: Boolean) {
        context.dataStore.edit { prefs ->
            prefs[KEY_VIDEO_CONTROLS_ALWAYS_VISIBLE] = enabled
        }
    }

    suspend fun getVideoControlsAlwaysVisibleSync(): Boolean {
        val prefs = context.dataStore.data.first()
        return prefs[KEY_VIDEO_CONTROLS_ALWAYS_VISIBLE] ?: false
    }

    suspend fun setVideoControlsTimeout(seconds: Int) {
        // Any Int is stored as given; nothing here checks for zero or negative seconds.
        context.dataStore.edit { prefs ->
            prefs[KEY_VIDEO_CONTROLS_TIMEOUT] = seconds
        }
    }

    suspend fun getVideoControlsTimeoutSync(): Int {
        val prefs = context.dataStore.data.first()
        // The default of 4 must match videoControlsTimeout, or the flow and this getter disagree
        // when the key is unset.
        return prefs[KEY_VIDEO_CONTROLS_TIMEOUT] ?: 4
    }

    suspend fun setSystemVersionInfo(enabled: Boolean) {
        context.dataStore.edit { prefs ->
            prefs[KEY_SYSTEM_VERSION_INFO] = enabled
        }
    }

    suspend fun getSystemVersionInfoSync(): Boolean {
        val prefs = context.dataStore.data.first()
        return prefs[KEY_SYSTEM_VERSION_INFO] ?: true
    }

    suspend fun getLastVersionCodeSync(): Int {
        val prefs = context.dataStore.data.first()
        // Returns 0 when no version code has been stored yet.
        return prefs[KEY_LAST_VERSION_CODE] ?: 0
    }
}
