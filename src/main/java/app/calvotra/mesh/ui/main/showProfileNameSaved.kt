/*
 * Shows a short toast confirming the saved profile name, then dismisses the given dialog.
 */
package app.calvotra.mesh.ui.main

import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.calvotra.mesh.R

internal fun showProfileNameSaved(activity: MainActivity, dialog: AlertDialog) {
    Toast.makeText(activity, R.string.profile_name_saved, Toast.LENGTH_SHORT).show()
    dialog.dismiss()
}
