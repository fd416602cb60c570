package app.calvotra.mesh.data.prefs

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import app.calvotra.mesh.crypto.SecureFileStore
import java.io.File
import java.security.NoSuchAlgorithmException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * Visibility settings are stored as their Int value and converted back with fromValue on every
 * read.
 */
class MenuRepository(private val context: Context) {

    companion object

    private val KEY_VIS_NAME                   = intPreferencesKey("vis_name")
    private val KEY_AVATAR_VISIBILITY          = intPreferencesKey("avatar_visibility")
    private val KEY_VIS_ANONYMOUS              = intPreferencesKey("vis_anonymous")
    private val KEY_ELEVATED_STATUS            = booleanPreferencesKey("elevated_status")
    private val KEY_ROLE_TAG                   = stringPreferencesKey("role_tag")
    private val KEY_PROFILE_IMAGE_URL          = stringPreferencesKey("profile_image_url")

    // ── Role Tag ──────────────────────────────────────────────────────────────────

    suspend fun getRoleSync(): String? {
        val prefs = context.dataStore.data.first()
        // Values under KEY_ROLE_TAG are stored through encStr, so reads go through decStr; an
        // absent key passes null to decStr.
        return decStr(prefs[KEY_ROLE_TAG])
    }

    // ── Avatar Sync (URL) ───────────────────────────────────────────────────────────

    suspend fun getAvatarUrlSync(): String? {
        val prefs = context.dataStore.data.first()
        return decStr(prefs[KEY_PROFILE_IMAGE_URL])
    }

    /**
     * isAdmin is always written, but a null role or avatarUrl leaves the stored value unchanged,
     * so a null argument cannot clear a previously saved tag or URL.
     */
    suspend fun setRoleStatus(isAdmin: Boolean, role: String? = null, avatarUrl: String? = null) {
        context.dataStore.edit {
            it[KEY_ELEVATED_STATUS] = isAdmin
            if (role != null) it[KEY_ROLE_TAG] = encStr(role)
            if (avatarUrl != null) it[KEY_PROFILE_IMAGE_URL] = encStr(avatarUrl)
        }
    }

    // ── Avatar Visibility ───────────────────────────────────────────────────────

    val avatarVisibility: Flow<AvatarVisibility> = context.dataStore.data
        .map { prefs -> AvatarVisibility.fromValue(prefs[KEY_AVATAR_VISIBILITY] ?: 0) }

    suspend fun getAvatarVisibilitySync(): AvatarVisibility {
        val prefs = context.dataStore.data.first()
        // A missing key falls back to 0, so a fresh install reads the same as the value 0; the
        // Flow above uses the same default so both paths agree.
        return AvatarVisibility.fromValue(prefs[KEY_AVATAR_VISIBILITY] ?: 0)
    }

    suspend fun setAvatarVisibility(v: AvatarVisibility) {
        context.dataStore.edit { it[KEY_AVATAR_VISIBILITY] = v.value }
    }

    // ── Anonymous Presence Visibility ─────────────────────────────────────────────

    val visAnonymous: Flow<PresenceVisibility> = context.dataStore.data
        .map { prefs -> PresenceVisibility.fromValue(prefs[KEY_VIS_ANONYMOUS] ?: 0) }

    suspend fun getVisAnonymousSync(): PresenceVisibility {
        val prefs = context.dataStore.data.first()
        return PresenceVisibility.fromValue(prefs[KEY_VIS_ANONYMOUS] ?: 0)
    }

    suspend fun setVisAnonymous(v: PresenceVisibility) {
        context.dataStore.edit { it[KEY_VIS_ANONYMOUS] = v.value }
    }

    // ── Avatar File (encrypted in app internal storage) ───────────────────────────

    private fun avatarFile(): File = File(context.filesDir, "avatar.jpg")

    /** True when a non-empty avatar file exists. */
    fun hasAvatar(): Boolean = avatarFile().exists() && avatarFile().length() > 0

    /** Returns the avatar file, or null if none is set. */
    fun getAvatarFile(): File? = if (hasAvatar()) avatarFile() else null

    /**
     * Encrypts [data] and writes it to the avatar file.
     */
    fun setAvatarData(data: ByteArray) {
        // The file is always written encrypted; hasAvatar checks only the byte length, not whether
        // it decrypts.
        SecureFileStore.writeEncrypted(avatarFile(), data)
    }

    /** Deletes the avatar file. */
    fun clearAvatar() {
        val f = avatarFile()
        // delete() returns false on failure and the result is ignored, so hasAvatar may still be
        // true afterwards.
        if (f.exists()) f.delete()
    }

    /** SHA-256 hash of the decrypted avatar bytes, or null if no avatar can be read. */
    @Throws(NoSuchAlgorithmException::class)
    fun getAvatarHash(): ByteArray? {
        // Checks existence and length before decrypting, so a missing or zero-length file returns
        // null without calling SecureFileStore.
        if (!hasAvatar()) return null
        // A null from readDecrypted yields null here too, so callers cannot tell an unreadable
        // file from no avatar.
        val raw = SecureFileStore.readDecrypted(avatarFile()) ?: return null
        return java.security.MessageDigest.getInstance("SHA-256").digest(raw)
    }

    // ── Name Visibility ──────────────────────────────────────────────────────────

    val visName: Flow<NameVisibility> = context.dataStore.data
        .map { prefs -> NameVisibility.fromValue(prefs[KEY_VIS_NAME] ?: 0) }

    suspend fun getVisNameSync(): NameVisibility {
        val prefs = context.dataStore.data.first()
        return NameVisibility.fromValue(prefs[KEY_VIS_NAME] ?: 0)
    }

    suspend fun setVisName(v: NameVisibility) {
        context.dataStore.edit { it[KEY_VIS_NAME] = v.value }
    }

    val nameVisExceptions: Flow<Set<String>> = context.dataStore.data
        .map { prefs -> prefs[stringSetPreferencesKey("name_vis_exceptions")] ?: emptySet() }

    /**
     * Takes only the current snapshot; the key has no writer in this class, so this yields an
     * empty set until something else stores it.
     */
    suspend fun getNameVisExceptionsSync(): Set<String> = nameVisExceptions.first()

}
