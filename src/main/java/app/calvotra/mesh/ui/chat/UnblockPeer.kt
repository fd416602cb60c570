/*
 * Removes the current chat's peer from the local block list, asks MeshService to sync the list,
 * then confirms with a toast.
 */
package app.calvotra.mesh.ui.chat

import android.widget.Toast
import app.calvotra.mesh.R
import app.calvotra.mesh.data.db.MessageStore
import app.calvotra.mesh.service.MeshService

/**
 * Unblocks locally first, then pushes the updated block list to the mesh.
 */
internal suspend fun ChatActivity.unblockPeer() {
    val store = MessageStore(this)
    // chatId is taken as the blocked user's id.
    store.unblockUser(chatId)

    // Tiltólista szinkronizálása
    MeshService.syncBlockList(this)

    Toast.makeText(this, R.string.block_unblocked, Toast.LENGTH_SHORT).show()
}
