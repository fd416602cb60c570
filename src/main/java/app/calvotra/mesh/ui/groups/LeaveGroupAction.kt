package app.calvotra.mesh.ui.groups

internal suspend fun GroupChatActivity.leaveGroup() {
    // Only the joined flag is cleared; the group row and its messages stay in the database.
    database.groupDao().setJoined(groupId, false)
    finish()
}
