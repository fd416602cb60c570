package app.calvotra.mesh.ui.chat

/**
 * Refresh messages after a delete.
 */
internal suspend fun refreshAfterMessageDeleted(activity: ChatActivity) {
    // Suspends until the adapter has reloaded its messages.
    activity.adapter.refreshMessages()
}
