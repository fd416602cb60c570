/*
 * Reloads the profile screen from the fragment's view, then shows a toast confirming the phone was
 * removed.
 */
package app.calvotra.mesh.ui.profile

import android.widget.Toast
import app.calvotra.mesh.R

internal fun ProfileFragment.onPhoneRemoved() {
    loadProfileData(requireView())
    Toast.makeText(requireContext(), R.string.phone_removed, Toast.LENGTH_SHORT).show()
}
