/*
 * Shows the collision dialog only on a live activity, turning null names into empty strings.
 */
package app.calvotra.mesh.ui.main

internal fun showUsernameCollisionDialogIfActive(activity: MainActivity, sys: String?, dn: String?) {
    if (!activity.isFinishing && !activity.isDestroyed) {
        activity.showUsernameCollisionDialog(sys ?: "", dn ?: "")
    }
}
