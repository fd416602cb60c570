package app.calvotra.mesh.service

import app.calvotra.mesh.data.db.MeshDatabase

/**
 * Loads a single group by its group chat ID, used by handleChatMessage.
 */
class LoadGroupForChatMessage(
    private val db: MeshDatabase,
    private val groupChatId: String
) {
    /**
     * Looks up only the group whose ID was given at construction.
     */
    suspend operator fun invoke() = db.groupDao().getGroup(groupChatId)
}
