/*
 * Updates the background row label and shows a confirmation toast after the system wallpaper is
 * applied, then recreates the activity.
 */
package app.calvotra.mesh.ui.profile

import android.widget.TextView
import android.widget.Toast

/** Called after the system wallpaper has been applied. */
fun showSystemWallpaperApplied(fragment: ProfileFragment) {
        fragment.view?.findViewById<TextView>(app.calvotra.mesh.R.id.text_app_background)?.text =
            fragment.getString(app.calvotra.mesh.R.string.profile_app_background_set)
        Toast.makeText(fragment.requireContext(), app.calvotra.mesh.R.string.profile_app_background_set, Toast.LENGTH_SHORT).show()
        // Unlike applyPickedBackground, no AppBackgroundApplier call comes before recreation.
        fragment.requireActivity().recreate()
    }
