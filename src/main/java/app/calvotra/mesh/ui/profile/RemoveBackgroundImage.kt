package app.calvotra.mesh.ui.profile

import android.widget.TextView
import android.widget.Toast

/** Updates the UI after the background image was removed and drops the applied background. */
fun removeBackgroundImage(fragment: ProfileFragment) {
        // Label returns to the summary text rather than the "set" text.
        fragment.view?.findViewById<TextView>(app.calvotra.mesh.R.id.text_app_background)?.text =
            fragment.getString(app.calvotra.mesh.R.string.profile_app_background_summary)
        Toast.makeText(fragment.requireContext(), app.calvotra.mesh.R.string.profile_app_background_removed, Toast.LENGTH_SHORT).show()
        // Dropped before recreate() so the rebuilt activity comes up without the background.
        app.calvotra.mesh.ui.theme.AppBackgroundApplier.remove(fragment.requireActivity())
        fragment.requireActivity().recreate()
    }
