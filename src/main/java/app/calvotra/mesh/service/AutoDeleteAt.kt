package app.calvotra.mesh.service

/** When a message of [chatId] stored at [now] disappears: after the chat's disappearing-messages time, none when it has none. */
internal suspend fun MeshService.autoDeleteAt(chatId: String, now: Long): Long? =
    settings.getAutoDeleteMinutesForPeer(chatId).takeIf { it > 0 }?.let { now + it * 60_000L }
