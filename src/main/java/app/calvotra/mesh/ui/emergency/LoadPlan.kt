/*
 * Suspends to fetch the stored family plan through its database DAO.
 */
package app.calvotra.mesh.ui.emergency

import app.calvotra.mesh.data.db.MeshDatabase

internal suspend fun loadPlan(db: MeshDatabase) = db.familyPlanDao().getPlan()
