package app.calvotra.mesh.service

import app.calvotra.mesh.proto.CommunityPostBody

/**
 * Posts a local notification for an incoming community post.
 */
class CommunityPostNotification(
    private val service: MeshService,
    private val body: CommunityPostBody
) {
    suspend operator fun invoke() {
        // The withdrawn flag is passed through, so withdrawn posts still reach the notification
        // call.
        service.showCommunityPostNotification(body.postId, body.title, body.withdrawn)
    }
}
