/*
 * Suspends until the offline region flow first emits, then returns that single snapshot.
 */
package app.calvotra.mesh.ui.emergency

import app.calvotra.mesh.data.db.MeshDatabase

import kotlinx.coroutines.flow.first

internal suspend fun loadRegions(db: MeshDatabase) = db.offlineRegionDao().getAll().first()
