/*
 * Saves the display name to settings, registers it as the system username, then reloads the
 * profile view and shows a confirmation toast on the main thread.
 */
package app.calvotra.mesh.ui.profile

import android.widget.Toast
import app.calvotra.mesh.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ProfileFragment.saveDisplayName(
    newName: String,
) {
    settings.setDisplayName(newName)
    registerSystemUsername(newName)
    withContext(Dispatchers.Main) {
        val v = requireView(); loadProfileData(v)
        Toast.makeText(requireContext(), R.string.profile_name_saved, Toast.LENGTH_SHORT).show()
    }
}
