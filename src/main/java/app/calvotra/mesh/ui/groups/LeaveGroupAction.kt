package app.calvotra.mesh.ui.groups

import app.calvotra.mesh.service.MeshService

internal suspend fun GroupChatActivity.leaveGroup() {
    // Only the joined flag is cleared; the group row and its messages stay in the database. The
    // members are told, so they stop counting this device.
    database.groupDao().setJoined(groupId, false)
    MeshService.sendGroupLeave(this, groupId)
    finish()
}
