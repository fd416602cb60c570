/*
 * Writes a hazard report through the DAO of a database that the caller passes in.
 */
package app.calvotra.mesh.ui.crisis

import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.entity.HazardReportEntity

/** Upserts a hazard report. */
internal suspend fun upsertHazardReport(
    db: MeshDatabase,
    report: HazardReportEntity,
) {
    db.hazardReportDao().upsert(report)
}
