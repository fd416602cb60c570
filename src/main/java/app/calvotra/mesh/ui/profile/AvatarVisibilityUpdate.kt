/*
 * Stores the new avatar visibility first, then refreshes the "avatar_visibility" summary and shows
 * or hides the AVATAR exception row based on the new value.
 */
package app.calvotra.mesh.ui.profile

import android.view.View
import app.calvotra.mesh.R
import app.calvotra.mesh.data.prefs.MenuRepository

/**
 * Aktualisiert die Avatar-Sichtbarkeit + UI-Updates.
 */
suspend fun ProfileFragment.updateAvatarVisibility(
    vis: MenuRepository.AvatarVisibility,
    iv: View
) {
    settings.setAvatarVisibility(vis)
    updateVisibilitySummary(iv, "avatar_visibility", R.array.avatar_visibility_entries)
    updateExceptionRowVisibility(
        iv, MenuRepository.VisType.AVATAR, vis.value
    )
}
