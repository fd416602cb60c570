/*
 * Numbers the frames of one outgoing RTP stream. Each packetize call stamps the current sequence,
 * timestamp and marker into an RtpPacket and then advances them, so one session serves exactly one
 * stream. Concurrent callers share these counters under the lock.
 */
package app.calvotra.mesh.transport.rtp

import java.security.SecureRandom

/**
 * The sending side of one RTP stream: a random SSRC and starting points, a sequence number that
 * goes up by one per packet (wrapping at 16 bits) and a timestamp that goes up by the samples of
 * each frame. The first packet carries the marker bit.
 */
class RtpSession(
    private val samplesPerFrame: Int = 320,
    private val payloadType: Int = OPUS_PAYLOAD_TYPE
) {
    private val random = SecureRandom()
    val ssrc: Int = random.nextInt()
    /**
     * The sequence starts in 0..65535; 65535 plus one wraps to 0.
     */
    private var sequence = random.nextInt(0x10000)
    private var timestamp = random.nextInt().toLong() and 0xffffffffL
    private var first = true

    @Synchronized
    fun packetize(encoded: ByteArray): RtpPacket {
        val packet = RtpPacket(sequence, timestamp, ssrc, payloadType, first, encoded)
        sequence = (sequence + 1) and 0xffff
        // Example: 320 samples added to 4,294,967,040 gives 4,294,967,360, which the mask turns
        // into 64.
        timestamp = (timestamp + samplesPerFrame) and 0xffffffffL
        first = false
        return packet
    }

    companion object {
        /** Dynamic payload type commonly used for Opus. */
        const val OPUS_PAYLOAD_TYPE = 111
    }
}
