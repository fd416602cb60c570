/*
 * Checks a new username online and, unless the check reports it taken, stores it lowercased with a
 * # prefix, registers it on the server, clears the username block flag and confirms on the main
 * thread.
 */
package app.calvotra.mesh.ui.main

import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.calvotra.mesh.R
import app.calvotra.mesh.crypto.SecurePrefs
import app.calvotra.mesh.data.prefs.MenuRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun applyUsernameChange(
    activity: MainActivity,
    newName: String,
    systemId: String?,
    settings: MenuRepository,
    displayName: String?,
    dialog: AlertDialog
) {
    val available = activity.checkUsernameOnline(newName, systemId)
    // Only an explicit false stops the change; a null result still lets the change proceed.
    if (available == false) {
        withContext(Dispatchers.Main) {
            Toast.makeText(activity, R.string.onboarding_username_reserved, Toast.LENGTH_SHORT).show()
        }
        return
    }
    // For example, "Alice" is stored as "#alice".
    val full = "#${newName.lowercase()}"
    settings.setSystemUsername(full)
    activity.registerSystemUsernameOnServer(full, systemId, displayName)
    SecurePrefs.get(activity, "calvotra_username_block")
        .edit().putBoolean("blocked", false).apply()
    withContext(Dispatchers.Main) {
        Toast.makeText(activity, R.string.username_changed, Toast.LENGTH_SHORT).show()
        dialog.dismiss()
    }
}
