/*
 * Suspends while collecting this group's row into GroupNameCollector.
 */
package app.calvotra.mesh.ui.groups

internal suspend fun GroupChatActivity.observeGroup() {
    database.groupDao().getGroupFlow(groupId).collect(GroupNameCollector(this))
}
