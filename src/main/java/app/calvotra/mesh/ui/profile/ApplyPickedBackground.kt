/*
 * Marks the picked background as set in the profile UI, applies it to the host activity, then
 * recreates that activity.
 */
package app.calvotra.mesh.ui.profile

import android.widget.TextView
import android.widget.Toast

/** Called after the background image has been copied. */
fun applyPickedBackground(fragment: ProfileFragment) {
        // Safe calls skip the label when the fragment has no view or no such row.
        fragment.view?.findViewById<TextView>(app.calvotra.mesh.R.id.text_app_background)?.text =
            fragment.getString(app.calvotra.mesh.R.string.profile_app_background_set)
        Toast.makeText(fragment.requireContext(), app.calvotra.mesh.R.string.profile_app_background_set, Toast.LENGTH_SHORT).show()
        app.calvotra.mesh.ui.theme.AppBackgroundApplier.apply(fragment.requireActivity())
        fragment.requireActivity().recreate()
    }
