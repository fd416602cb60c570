/*
 * Writes the chosen member ids into the plan from getPlan, keeping its other fields, then confirms
 * with a saved toast.
 */
package app.calvotra.mesh.ui.family

import android.widget.Toast
import app.calvotra.mesh.R
import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.entity.FamilyPlanEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun FamilyPlanActivity.saveFamilyMembers(newIds: Set<String>) {
    val dao = MeshDatabase.getInstance(this).familyPlanDao()
    // With no stored plan, a default FamilyPlanEntity receives the ids.
    val existing = dao.getPlan() ?: FamilyPlanEntity()
    dao.upsertPlan(
        existing.copy(
            familyMemberIds = newIds.joinToString(","),
            updatedAt = System.currentTimeMillis()
        )
    )
    withContext(Dispatchers.Main) { showSavedToastForMembers() }
}

internal fun FamilyPlanActivity.showSavedToastForMembers() {
    Toast.makeText(this, R.string.saved, Toast.LENGTH_SHORT).show()
}
