package app.calvotra.mesh.ui.emergency

import app.calvotra.mesh.data.db.MeshDatabase

/**
 * Returns whatever the DAO yields for the single stored plan.
 */
private suspend fun loadPlan(db: MeshDatabase) = db.familyPlanDao().getPlan()
