package app.calvotra.mesh.ui.chat

import android.widget.Toast
import app.calvotra.mesh.R
import app.calvotra.mesh.data.entity.MessageEntity

/** Üzenet törlése csak helyileg (DB-ből), a peer-nek nem szól. */
internal suspend fun ChatActivity.deleteLocalMessage(msg: MessageEntity) {
    // Only the local row is removed; no delete request goes to the peer, so their copy stays.
    database.messageDao().deleteByMsgId(msg.msgId)
    Toast.makeText(this, R.string.chat_message_deleted, Toast.LENGTH_SHORT).show()
}
