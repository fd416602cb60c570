/*
 * Blocks the current chat's peer locally, syncs the updated block list through MeshService, then
 * shows a confirmation toast and closes the activity.
 */
package app.calvotra.mesh.ui.chat

import android.widget.Toast
import app.calvotra.mesh.R
import app.calvotra.mesh.data.db.MessageStore
import app.calvotra.mesh.service.MeshService

internal suspend fun ChatActivity.blockPeer() {
    val store = MessageStore(this)
    store.blockUser(chatId, chatName)

    // Tiltólista szinkronizálása
    MeshService.syncBlockList(this)

    Toast.makeText(this, R.string.block_blocked, Toast.LENGTH_SHORT).show()
    finish()
}
