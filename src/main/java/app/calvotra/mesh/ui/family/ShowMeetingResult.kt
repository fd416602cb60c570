/*
 * Shows the stored primary and alternate meeting points in a dialog, then records the meeting
 * drill result.
 */
package app.calvotra.mesh.ui.family

import app.calvotra.mesh.R
import app.calvotra.mesh.data.entity.FamilyPlanEntity
import com.google.android.material.dialog.MaterialAlertDialogBuilder

// Drill: zeigt die gespeicherten Treffpunkte
internal class ShowMeetingResult(private val activity: FamilyPlanActivity, private val plan: FamilyPlanEntity?) {
    fun run() {
        // orEmpty turns a missing plan or field into an empty string, so the formatted message
        // always gets two arguments.
        val first = plan?.primaryMeeting.orEmpty()
        val alt = plan?.alternateMeeting.orEmpty()
        val message = activity.getString(R.string.fp_drill_meeting_result, first, alt)
        MaterialAlertDialogBuilder(activity)
            .setTitle(R.string.fp_drill_meeting)
            .setMessage(message)
            .setPositiveButton(R.string.ok, null)
            .show()
        // show() does not wait for the dialog, so this runs at once. Only a non-blank primary
        // meeting point counts as a pass; the alternate is not checked.
        activity.drillResult("meeting", !plan?.primaryMeeting.isNullOrBlank())
        activity.refreshDrillResults()
    }
}
