package app.calvotra.mesh.data.prefs

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.preferencesDataStore
import app.calvotra.mesh.service.MeshService
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

val Context.dataStore by preferencesDataStore(name = "settings")

/**
 * Menu repository backed by DataStore Preferences.
 */
class MenuRepository(private val context: Context) {

    // --- Preference keys ---

    private val KEY_SYSTEM_ID: Preferences.Key<String>
    private val KEY_ELEVATED_STATUS: Preferences.Key<Boolean>
    private val KEY_CUSTOM_STATUS_TEXT: Preferences.Key<String>
    private val KEY_APP_BACKGROUND_PATH: Preferences.Key<String>
    private val KEY_LAST_ACTIVITY_TIME: Preferences.Key<Long>

    private val userStatus: Flow<UserStatus>
    private val userStatusManual: Flow<Boolean>
    private val lastActivityTime: Flow<Long>
    val customStatusText: Flow<String>
    val appBackgroundPath: Flow<String>
    private val reservedNames: Set<String>
    val systemId: Flow<String>
    val elevatedRole: Flow<Boolean>
    val role: Flow<String>

    /** Avatar URL. */
    val avatarUrl: Flow<String>

    // Applies automatic available/idle transitions and notifies the mesh service.
    suspend fun setUserStatusAuto(status: UserStatus) {
        val current = getUserStatusSync()
        val manual = getUserStatusManualSync()
        when (status) {
            UserStatus.AVAILABLE -> {
                // Returning to AVAILABLE is allowed from IDLE, or from any non-AVAILABLE status
                // when the status was not set manually; a manual status other than IDLE is never
                // overridden.
                if (current != UserStatus.IDLE && (manual || current != UserStatus.AVAILABLE)) return
                context.dataStore.edit { prefs ->
                    prefs[KEY_USER_STATUS] = UserStatus.AVAILABLE.name
                }
            }
            UserStatus.IDLE -> {
                // Only AVAILABLE decays to IDLE, so a manually chosen status other than AVAILABLE
                // stays in place.
                if (current != UserStatus.AVAILABLE) return
                context.dataStore.edit { prefs ->
                    prefs[KEY_USER_STATUS] = UserStatus.IDLE.name
                }
            }
            else -> return
        }
        // Reached only after a status write; the early returns skip the broadcast when nothing
        // changed.
        try {
            MeshService.broadcastStatusChange(context)
        } catch (e: Exception) {
            // Broadcast failures are ignored.
        }
    }

    // Reads one snapshot with first(), suspending until the store emits; it does not keep
    // observing.
    suspend fun getUserStatusSync(): UserStatus = userStatus.first()

    suspend fun getUserStatusManualSync(): Boolean = userStatusManual.first()

    suspend fun getCustomStatusTextSync(): String = customStatusText.first()

    suspend fun setCustomStatusText(text: String) {
        context.dataStore.edit { prefs ->
            prefs[KEY_CUSTOM_STATUS_TEXT] = encStr(text)
        }
    }

    suspend fun getAppBackgroundPathSync(): String = appBackgroundPath.first()

    suspend fun setAppBackgroundPath(path: String) {
        context.dataStore.edit { prefs ->
            prefs[KEY_APP_BACKGROUND_PATH] = encStr(path)
        }
    }

    suspend fun updateLastActivityTime() {
        context.dataStore.edit { prefs ->
            prefs[KEY_LAST_ACTIVITY_TIME] = System.currentTimeMillis()
        }
    }

    suspend fun getLastActivityTimeSync(): Long = lastActivityTime.first()

    fun isReservedName(
        name: String,
        systemId: String? = null,
        elevated: Boolean = false
    ): Boolean {
        val trimmed = name.trim()
        // A blank name is not reserved; rejecting it is left to the length check in
        // isValidDisplayName.
        if (trimmed.isEmpty()) return false

        val base = trimmed.lowercase()
        if (elevated) {
            // Elevated users may use the names "one" and "two".
            val word = base.replace('1', 'i')
                .replace('0', 'o')
                .replace('3', 'e')
                .replace('5', 's')
                .replace('4', 'a')
                .replace('7', 't')
                .replace(" ", "")
            // This exemption is checked before any reserved-name match, so for elevated callers
            // "one" and "two" pass even if they appear in the reserved set.
            if (word == "one" || word == "two") return false
        }

        // The exact match runs on the trimmed name, so inner spaces still count here; the
        // normalized pass below drops them.
        val exact = reservedNames.any { it.equals(trimmed, ignoreCase = true) }
        if (exact) return true

        // Digits are mapped to look-alike letters and spaces removed, so "Adm1n" and "a d m i n"
        // both normalize to "admin".
        val normalized = base.replace('1', 'i')
            .replace('0', 'o')
            .replace('3', 'e')
            .replace('5', 's')
            .replace('4', 'a')
            .replace('7', 't')
            .replace(" ", "")

        // Also compare the digit-normalized forms
        val normalizedReserved = reservedNames.map { it.lowercase().replace('1', 'i')
            .replace('0', 'o')
            .replace('3', 'e')
            .replace('5', 's')
            .replace('4', 'a')
            .replace('7', 't').replace(" ", "")
        }
        return normalizedReserved.any { it == normalized }
    }

    fun isValidDisplayName(
        name: String,
        systemId: String? = null,
        elevated: Boolean = false
    ): Boolean {
        val trimmed = name.trim()
        // Length is counted after trimming, so "  ab " (two characters) is rejected.
        if (trimmed.length < 3) return false
        return !isReservedName(trimmed, systemId, elevated)
    }

    suspend fun getSystemIdSync(): String? {
        val prefs = context.dataStore.data.first()
        // Stored values go through encStr, so reads must pass through decStr.
        return decStr(prefs[KEY_SYSTEM_ID])
    }

    suspend fun setSystemId(id: String) {
        context.dataStore.edit { prefs ->
            prefs[KEY_SYSTEM_ID] = encStr(id)
        }
    }

    suspend fun getElevatedRoleSync(): Boolean {
        val prefs = context.dataStore.data.first()
        // A missing key reads as not elevated.
        return prefs[KEY_ELEVATED_STATUS] ?: false
    }
}
