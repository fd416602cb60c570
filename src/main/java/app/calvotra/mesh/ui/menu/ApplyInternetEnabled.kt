/*
 * Saves the internet-enabled flag in the repository, then sends the same value to MeshService in a
 * start-service intent with a custom action and extra.
 */
package app.calvotra.mesh.ui.menu

import android.content.Intent

import app.calvotra.mesh.data.prefs.MenuRepository
import app.calvotra.mesh.service.MeshService

internal suspend fun OtherPrefsFragment.applyInternetEnabled(
    repository: MenuRepository,
    enabled: Boolean
) {
    repository.setInternetEnabled(enabled)
    val intent = Intent(requireContext(), MeshService::class.java).apply {
        action = "app.calvotra.mesh.SET_INTERNET_ENABLED"
        putExtra("internet_enabled", enabled)
    }
    // requireContext throws if the fragment is not attached at this point.
    requireContext().startService(intent)
}
