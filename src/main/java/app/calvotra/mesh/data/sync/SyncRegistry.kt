package app.calvotra.mesh.data.sync

import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.db.SyncDao
import app.calvotra.mesh.data.entity.SyncDerivedEntity
import app.calvotra.mesh.data.entity.SyncReportEntity
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.UUID

object SyncRegistry {
    /**
     * Conflict window — if reports within this window carry
     * different values, mark as conflicting.
     */
    const val CONFLICT_WINDOW_MS = 86_400_000L // 24 hours

    /**
     * Kind values.
     */
    const val KIND_RESOURCE_STATUS = "RESOURCE_STATUS"
    const val KIND_MED_STATE = "MED_STATE"
    const val KIND_HAZARD_STATUS = "HAZARD_STATUS"
    const val KIND_POI_STATUS = "POI_STATUS"
    const val KIND_ROLE_STATE = "ROLE_STATE"
    const val KIND_SOS_STATE = "SOS_STATE"
    const val KIND_SAFETY_STATE = "SAFETY_STATE"

    /** Reports are recorded one at a time: two read together would each upsert a derived row that misses the other. */
    private val reportLock = Mutex()

    suspend fun recordReport(
        db: MeshDatabase,
        kind: String,
        targetId: String,
        reporterId: String,
        reporterName: String,
        timestamp: Long,
        value: String,
        signature: String = ""
    ): SyncDerivedEntity? = reportLock.withLock {
        val dao = db.syncDao()
        val now = System.currentTimeMillis()

        // Insert report
        val report = SyncReportEntity(
            id = UUID.randomUUID().toString(),
            kind = kind,
            targetId = targetId,
            reporterId = reporterId,
            reporterName = reporterName,
            timestamp = timestamp,
            value = value,
            signature = signature,
            receivedAt = now
        )
        val id = dao.insertReport(report)

        // Compute derived state
        val reports = dao.getReports(kind, targetId)
        val windowStart = now - CONFLICT_WINDOW_MS
        // The window is measured from the local receive time, but filtered on the reporter's
        // timestamp, so a report carrying a skewed clock can fall outside the window.
        val recentReports = reports.filter { it.timestamp >= windowStart }

        // Check for conflicts: latest values of different reporters disagree within window
        val reporterValues = recentReports.groupBy { it.reporterId }
            .mapValues { (_, r) -> r.maxBy { it.timestamp }.value }

        // Only each reporter's newest value in the window counts, so a single reporter changing
        // its mind never raises a conflict. An empty window gives an empty set, which means no
        // conflict.
        val hasConflict = reporterValues.values.toSet().size > 1

        // The newest report's value (the DAO's result has no order). It falls back to the incoming
        // value only when no reports come back at all.
        val latestValue = reports.maxByOrNull { it.timestamp }?.value ?: value

        val derived = SyncDerivedEntity(
            kind = kind,
            targetId = targetId,
            latestValue = latestValue,
            hasConflict = hasConflict,
            reportCount = reports.size,
            updatedAt = now
        )
        dao.upsertDerived(derived)

        // The derived row is upserted whatever the insert returns, but the caller only gets it
        // back when the insert id is non-negative.
        if (id >= 0) derived else null
    }

    suspend fun resolveConflict(
        db: MeshDatabase,
        kind: String,
        targetId: String,
        chosenValue: String
    ) {
        val dao = db.syncDao()
        // If there is no derived row yet, there is nothing to resolve and nothing is written. A
        // later recordReport recomputes hasConflict and can set it again.
        val current = dao.getDerived(kind, targetId) ?: return
        dao.upsertDerived(
            current.copy(
                hasConflict = false,
                latestValue = chosenValue,
                updatedAt = System.currentTimeMillis()
            )
        )
    }
}
