/*
 * Shows a short toast saying the chosen username is reserved.
 */
package app.calvotra.mesh.ui.main

import android.widget.Toast
import app.calvotra.mesh.R

internal fun showReservedUsernameToast(activity: MainActivity) {
    Toast.makeText(activity, R.string.onboarding_username_reserved, Toast.LENGTH_SHORT).show()
}
