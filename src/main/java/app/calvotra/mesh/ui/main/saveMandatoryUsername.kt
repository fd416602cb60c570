/*
 * Checks a chosen display name against reserved names and an online availability check, then saves
 * it. When a system username and id are both known, it registers the name on the server. Results
 * are then shown on the main thread.
 */
package app.calvotra.mesh.ui.main

import androidx.appcompat.app.AlertDialog
import app.calvotra.mesh.data.prefs.MenuRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun saveMandatoryUsername(
    settings: MenuRepository,
    newName: String,
    activity: MainActivity,
    dialog: AlertDialog,
) {
    // If the lookup fails, the id falls back to empty, which later skips server registration.
    val systemId = try {
        settings.getSystemIdSync().orEmpty()
    } catch (_: Exception) {
        ""
    }
    val isReserved = settings.isReservedName(newName, systemId, false)
    val available = if (isReserved) false else activity.checkUsernameOnline(newName, systemId)
    // The online check is skipped for reserved names, and its result may be null; only an explicit
    // false rejects the name.
    if (isReserved || available == false) {
        withContext(Dispatchers.Main) { showReservedUsernameToast(activity) }
        return
    }
    settings.setDisplayName(newName)
    val username = try {
        settings.getEffectiveSystemUsername()
    } catch (_: Exception) {
        null
    }
    if (username != null && systemId.isNotEmpty()) {
        activity.registerSystemUsernameOnServer(username, systemId, newName)
    }
    withContext(Dispatchers.Main) { showProfileNameSaved(activity, dialog) }
}
