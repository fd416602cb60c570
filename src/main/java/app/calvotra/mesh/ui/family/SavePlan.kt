/*
 * Persists a complete plan as given via upsertPlan, then shows a saved toast.
 */
package app.calvotra.mesh.ui.family

import android.widget.Toast
import app.calvotra.mesh.R
import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.entity.FamilyPlanEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun FamilyPlanActivity.savePlan(plan: FamilyPlanEntity) {
    val dao = MeshDatabase.getInstance(this).familyPlanDao()
    dao.upsertPlan(plan)
    // The toast is created on the main dispatcher, whatever dispatcher the caller used for the
    // save.
    withContext(Dispatchers.Main) {
        showSavedToast()
    }
}

internal fun FamilyPlanActivity.showSavedToast() {
    Toast.makeText(this, R.string.saved, Toast.LENGTH_SHORT).show()
}
