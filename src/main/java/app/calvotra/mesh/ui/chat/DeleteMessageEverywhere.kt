package app.calvotra.mesh.ui.chat

import android.widget.Toast
import app.calvotra.mesh.R
import app.calvotra.mesh.data.entity.MessageEntity

/** Üzenet törlése mindkét oldalról. */
internal suspend fun ChatActivity.deleteMessageEverywhere(msg: MessageEntity) {
    // Peer-nek küldjük a törlési parancsot
    sendDeleteRequest(msg.msgId)
    // Helyileg is töröljük
    database.messageDao().deleteByMsgId(msg.msgId)
    // The request is sent before the local delete, so a peer notice goes out even if the local
    // delete then fails.
    Toast.makeText(this, R.string.chat_message_deleted_both, Toast.LENGTH_SHORT).show()
}
