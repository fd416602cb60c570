/*
 * Shows the update dialog with the latest version for the check run at creation, after its caller
 * has confirmed an update is available.
 */
package app.calvotra.mesh.ui.main

import app.calvotra.mesh.update.UpdateManager

internal suspend fun MainActivity.showUpdateDialogOnCreate(status: UpdateManager.UpdateStatus) {
    // The cast throws ClassCastException unless the status is UpdateAvailable; callers must check
    // first.
    val r = status as UpdateManager.UpdateStatus.UpdateAvailable
    showUpdateDialog(r.latestVersion)
}
