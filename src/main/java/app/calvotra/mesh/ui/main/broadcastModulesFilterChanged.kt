/*
 * Saves the hidden-module list, then sends a filter-changed broadcast limited to this app's
 * package, so only its own receivers get it.
 */
package app.calvotra.mesh.ui.main

import android.content.Intent
import app.calvotra.mesh.data.prefs.MenuRepository

internal suspend fun broadcastModulesFilterChanged(
    repo: MenuRepository,
    newHidden: String,
    activity: MainActivity,
) {
    repo.setHiddenModules(newHidden)
    activity.sendBroadcast(
        Intent("app.calvotra.mesh.MODULES_FILTER_CHANGED")
            .setPackage(activity.packageName),
    )
}
