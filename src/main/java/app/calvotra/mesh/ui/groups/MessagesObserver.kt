/*
 * Collects the group's messages into MessageListCollector, using the group id as chat id.
 */
package app.calvotra.mesh.ui.groups

internal suspend fun GroupChatActivity.observeMessages() {
    database.messageDao().getMessagesForChat(groupId)
        .collect(MessageListCollector(this))
}
