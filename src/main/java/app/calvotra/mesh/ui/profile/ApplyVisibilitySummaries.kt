/*
 * Refreshes the visibility rows of the profile screen: it sets the summary text for six preference
 * keys, then the exception rows for name, status, avatar, wifi and battery from the passed values.
 * Phone takes no value here, so its rows go through updatePhoneRowsVisibility with only the view.
 */
package app.calvotra.mesh.ui.profile

import android.view.View
import app.calvotra.mesh.R
import app.calvotra.mesh.data.prefs.MenuRepository

internal fun ProfileFragment.applyVisibilitySummaries(
    view: View,
    nameVis: Int,
    statusVis: Int,
    avatarVis: Int,
    wifiVis: Int,
    batteryVis: Int
) {
    updateVisibilitySummary(view, "vis_name", R.array.name_visibility_entries)
    // Phone, status, wifi and battery all reuse the status entries array; only name and avatar
    // have their own.
    updateVisibilitySummary(view, "vis_phone", R.array.status_visibility_entries)
    updateVisibilitySummary(view, "vis_status", R.array.status_visibility_entries)
    updateVisibilitySummary(view, "avatar_visibility", R.array.avatar_visibility_entries)
    updateVisibilitySummary(view, "vis_wifi", R.array.status_visibility_entries)
    updateVisibilitySummary(view, "vis_battery", R.array.status_visibility_entries)
    updateExceptionRowVisibility(view, MenuRepository.VisType.NAME, nameVis)
    updatePhoneRowsVisibility(view)
    updateExceptionRowVisibility(view, MenuRepository.VisType.STATUS, statusVis)
    updateExceptionRowVisibility(view, MenuRepository.VisType.AVATAR, avatarVis)
    updateExceptionRowVisibility(view, MenuRepository.VisType.WIFI, wifiVis)
    updateExceptionRowVisibility(view, MenuRepository.VisType.BATTERY, batteryVis)
}
