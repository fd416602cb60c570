/*
 * Loads the stored family plan, which may be null, and passes it to ShowMeetingResult on the main
 * dispatcher.
 */
package app.calvotra.mesh.ui.family

import app.calvotra.mesh.data.db.MeshDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Drill: liest den gespeicherten Plan für die Treffpunkt-Anzeige
internal class LoadFamilyPlan(private val activity: FamilyPlanActivity) {
    suspend fun run() {
        val dao = MeshDatabase.getInstance(activity).familyPlanDao()
        val plan = dao.getPlan()
        // The plan is passed on even when null; ShowMeetingResult treats a missing plan as empty
        // meeting points.
        withContext(Dispatchers.Main) { ShowMeetingResult(activity, plan).run() }
    }
}
