package app.calvotra.mesh.transport.rtp

/**
 * One RTP packet of a call: the header fields a receiver orders and times packets by, and the
 * encoded audio. It travels in a CallAudioBody.
 */
class RtpPacket(
    val sequence: Int,
    val timestamp: Long,
    val ssrc: Int,
    val payloadType: Int,
    val marker: Boolean,
    val payload: ByteArray
)
