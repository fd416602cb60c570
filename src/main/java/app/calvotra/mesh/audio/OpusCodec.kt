package app.calvotra.mesh.audio

import android.util.Log
import io.github.jaredmdobson.concentus.OpusApplication
import io.github.jaredmdobson.concentus.OpusDecoder
import io.github.jaredmdobson.concentus.OpusEncoder
import io.github.jaredmdobson.concentus.OpusException

/**
 * Opus voice codec over 16-bit little-endian PCM frames (the Concentus port of libopus).
 * encode() and decode() return null until initialize() and after release(), or on a codec error.
 */
class OpusCodec(private val sampleRate: Int, private val channels: Int = 1) {
    private var encoder: OpusEncoder? = null
    private var decoder: OpusDecoder? = null

    fun initialize() {
        encoder = OpusEncoder(sampleRate, channels, OpusApplication.OPUS_APPLICATION_VOIP)
        decoder = OpusDecoder(sampleRate, channels)
    }

    /** One frame of PCM (its length sets the frame size) to one Opus packet. */
    fun encode(pcm: ByteArray): ByteArray? {
        val enc = encoder ?: return null
        val out = ByteArray(MAX_PACKET_BYTES)
        return try {
            val n = enc.encode(pcm, 0, pcm.size / (2 * channels), out, 0, out.size)
            if (n > 0) out.copyOf(n) else null
        } catch (e: OpusException) {
            Log.w(TAG, "encode failed: ${e.message}")
            null
        }
    }

    /** One Opus packet to PCM, frameSize samples per channel at most. */
    fun decode(payload: ByteArray, frameSize: Int): ByteArray? {
        val dec = decoder ?: return null
        val out = ByteArray(frameSize * 2 * channels)
        return try {
            val samples = dec.decode(payload, 0, payload.size, out, 0, frameSize, false)
            if (samples > 0) out.copyOf(samples * 2 * channels) else null
        } catch (e: OpusException) {
            Log.w(TAG, "decode failed: ${e.message}")
            null
        }
    }

    fun release() {
        encoder = null
        decoder = null
    }

    private companion object {
        const val TAG = "OpusCodec"
        const val MAX_PACKET_BYTES = 1275
    }
}
