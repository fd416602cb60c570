/*
 * Shows the verified peer count in a dialog and records the mesh drill result.
 */
package app.calvotra.mesh.ui.family

import app.calvotra.mesh.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

// Drill: zeigt die Anzahl verifizierter Peers
internal class ShowMeshResult(private val activity: FamilyPlanActivity, private val verified: Int) {
    fun run() {
        MaterialAlertDialogBuilder(activity)
            .setTitle(R.string.fp_drill_mesh)
            .setMessage(activity.getString(R.string.fp_drill_mesh_result, verified))
            .setPositiveButton(R.string.ok, null)
            .show()
        // Passes when at least one peer is verified; for example, 0 records a failure.
        activity.drillResult("mesh", verified > 0)
        activity.refreshDrillResults()
    }
}
