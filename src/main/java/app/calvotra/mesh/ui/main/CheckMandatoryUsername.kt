package app.calvotra.mesh.ui.main

import app.calvotra.mesh.data.prefs.MenuRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun MainActivity.checkMandatoryUsername(settings: MenuRepository) {
    // A failed read counts as no name set.
    val name = try {
        settings.getDisplayNameSync()
    } catch (e: Exception) {
        null
    }
    // A blank name such as "   " counts as missing, the same as null.
    val missing = name.isNullOrBlank()
    if (missing) {
        // Dialogs must be shown from the main thread, so the check runs there.
        withContext(Dispatchers.Main) {
            // Skip the dialog when the activity is already going away.
            if (isFinishing || isDestroyed) return@withContext
            showMandatoryUsernameDialog()
        }
    }
}
