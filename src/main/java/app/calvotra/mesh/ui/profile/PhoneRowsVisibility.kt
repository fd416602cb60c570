package app.calvotra.mesh.ui.profile

import app.calvotra.mesh.R
import app.calvotra.mesh.data.prefs.MenuRepository

/**
 * Scoped function to apply phone visibility to phone rows
 */
internal fun applyPhoneRowsVisibility(fragment: ProfileFragment, view: android.view.View, hasPhone: Boolean, phoneVis: Int) {
    // Without a phone both rows are hidden, whatever phoneVis says.
    view.findViewById<android.view.View>(R.id.row_phone_visibility)?.visibility = if (hasPhone) android.view.View.VISIBLE else android.view.View.GONE
    // Phone exceptions row is only shown for visibility levels 0 and 1
    val showExc = hasPhone && (phoneVis == 0 ||
                               phoneVis == 1)
    view.findViewById<android.view.View>(R.id.row_phone_exceptions)?.visibility =
        if (showExc) android.view.View.VISIBLE else android.view.View.GONE
    // The summary is refreshed only while its row is visible, so a hidden exceptions row is never
    // updated.
    if (showExc) fragment.updateExceptionsSummary(MenuRepository.VisType.PHONE)
}
