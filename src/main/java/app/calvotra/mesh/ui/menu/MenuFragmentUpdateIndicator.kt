/*
 * When attached and an update exists, marks btnExit via btnActonColorRed; otherwise leaves it
 * unchanged.
 */
package app.calvotra.mesh.ui.menu

import android.widget.ImageView

internal fun MenuFragment.updateIndicatorColor(
    isUpdateAvailable: Boolean,
    btnExit: ImageView
) {
    if (isAdded) {
        if (isUpdateAvailable) {
            btnActonColorRed(btnExit)
        }
    }
}
