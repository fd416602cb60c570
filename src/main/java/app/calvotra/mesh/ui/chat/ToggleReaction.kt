package app.calvotra.mesh.ui.chat

import app.calvotra.mesh.data.entity.MessageEntity
import app.calvotra.mesh.service.MeshService

/** Emoji-visszajelzés váltása.
 *
 * A reakciók a msg.smilies mezőben tárolódnak, a peer is megkapja a választást.
 * Ha ugyanarra a kódra kattintunk, visszakapja az üreset (törlés).
 */
internal suspend fun ChatActivity.toggleReaction(msg: MessageEntity, emoji: String, peerId: String) {
    // Without a system id no reaction can be keyed, so nothing is sent or stored.
    val mySysId = settings.getSystemIdSync() ?: return
    val dao = database.messageDao()
    val current = dao.getMessage(msg.msgId)
    val map = ReactionCodec.decode(current?.smilies)
    // Choosing the emoji already stored under my system id sends the empty string, which removes
    // my reaction.
    val newValue = if (map[mySysId] == emoji) "" else emoji
    MeshService.sendMessageReaction(this, peerId, msg.msgId, newValue)
    // Lokális azonnali visszajelzés
    val updated = ReactionCodec.update(current?.smilies, mySysId, newValue)
    dao.updateSmilies(msg.msgId, updated)
}
