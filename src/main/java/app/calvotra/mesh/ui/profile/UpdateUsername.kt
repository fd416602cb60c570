/*
 * Applies a new display name only when the license manager reports the name as owned for this
 * system ID; otherwise the name is left unchanged and a reserved-name toast is shown.
 */
package app.calvotra.mesh.ui.profile

import android.widget.Toast
import app.calvotra.mesh.R
import app.calvotra.mesh.license.LicenseManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Update username — проверяет ownership → обновляет display name.
 */
internal suspend fun ProfileFragment.updateUsername(
    licenseManager: LicenseManager,
    newName: String,
    systemId: String,
) {
    // Check ownership — username должен принадлежать нам
    val me = licenseManager.isUsernameOwnedByMe(newName, systemId)
    // Same order as saveDisplayName: settings first, then registration, then the view refresh on
    // the main thread.
    if (me) {
        settings.setDisplayName(newName)
        registerSystemUsername(newName)
        withContext(Dispatchers.Main) {
            val v = requireView()
            loadProfileData(v)
            Toast.makeText(requireContext(), R.string.profile_name_saved, Toast.LENGTH_SHORT).show()
        }
    } else {
        // The rejection toast also switches to the main thread before showing.
        withContext(Dispatchers.Main) {
            Toast.makeText(requireContext(), R.string.username_reserved, Toast.LENGTH_SHORT).show()
        }
    }
}
