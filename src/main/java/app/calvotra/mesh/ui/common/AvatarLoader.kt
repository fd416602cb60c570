package app.calvotra.mesh.ui.common

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.calvotra.mesh.crypto.IdenticonGenerator
import app.calvotra.mesh.crypto.SecretManager
import app.calvotra.mesh.crypto.SecureFileStore
import app.calvotra.mesh.data.prefs.MenuRepository
import app.calvotra.mesh.license.LicenseManager
import java.io.File
import kotlinx.coroutines.runBlocking

/**
 * Avatar loader for peer and self identity icons.
 *
 * Resolution order for peers:
 *   1. The app-private avatar store under `context.filesDir/peer_avatars/`.
 *   2. The flat `peer_avatar_<id>.jpg` file.
 *   3. The deterministic identicon (the admin variant when the peer is
 *      elevated).
 *
 * For self the loader prefers the user's own avatar file, then the
 * own-ID identicon.
 */
object AvatarLoader {

    /**
     * Tries to decode [file] as an encrypted avatar bitmap. Returns null
     * on any failure so callers can apply their own fallback.
     */
    private fun decodeAvatar(file: File): Bitmap? {
        // A missing or unreadable file yields null here, so the caller falls through to the next
        // avatar source instead of failing.
        val decrypted = SecureFileStore.readDecrypted(file) ?: return null
        // decodeByteArray returns null for bytes that are not a valid image, which also triggers
        // the fallback.
        return BitmapFactory.decodeByteArray(decrypted, 0, decrypted.size)
    }

    /**
     * Loads the peer's avatar from app-private storage, or generates one
     * deterministically (the admin variant when applicable).
     */
    fun loadPeerAvatar(context: Context, peerId: String): Bitmap {
        // The server system ID always gets its own generated avatar and never consults stored
        // files or elevation.
        if (peerId == SecretManager.SERVER_SYSTEM_ID) return IdenticonGenerator.generateServerAvatar(peerId)
        val peerFile = File(context.filesDir, "peer_avatars/$peerId.png")
        // A stored file that exists but fails to decrypt or decode is skipped rather than
        // returned.
        if (peerFile.exists()) {
            val bmp = decodeAvatar(peerFile)
            if (bmp != null) return bmp
        }
        // Fallback: flat avatar file.
        val legacyFile = File(context.filesDir, "peer_avatar_$peerId.jpg")
        if (legacyFile.exists()) {
            val bmp = decodeAvatar(legacyFile)
            if (bmp != null) return bmp
        }
        // Elevated peers get the admin identicon.
        return try {
            // Any exception from the elevation lookup degrades to the plain identicon, so this
            // method always returns a bitmap.
            val isAdmin = LicenseManager.getInstance(context)
                .isPeerElevated(peerId)
            if (isAdmin) IdenticonGenerator.generateAdminAvatar(peerId)
            else IdenticonGenerator.generate(peerId)
        } catch (e: Exception) {
            IdenticonGenerator.generate(peerId)
        }
    }

    /**
     * Loads the local user's own avatar from app-private storage, or
     * generates their identicon from `systemId`.
     */
    fun loadSelfAvatar(context: Context): Bitmap {
        val menuRepo = MenuRepository(context)
        val file = menuRepo.getAvatarFile()
        if (file != null) {
            val bmp = decodeAvatar(file)
            if (bmp != null) return bmp
        }
        // This blocks the calling thread until the ID is read; a null ID becomes an empty string,
        // so the identicon is still generated.
        val systemId = runBlocking { menuRepo.getSystemIdSync() } ?: ""
        // The admin identicon is used when the local user holds an elevated role.
        return try {
            // Same rule as for peers: an exception from the role check falls back to the plain
            // identicon.
            val isAdmin = LicenseManager.getInstance(context)
                .hasElevatedRole()
            if (isAdmin) IdenticonGenerator.generateAdminAvatar(systemId)
            else IdenticonGenerator.generate(systemId)
        } catch (e: Exception) {
            IdenticonGenerator.generate(systemId)
        }
    }
}
