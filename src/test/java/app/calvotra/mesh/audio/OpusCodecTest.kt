/*
 * Checks OpusCodec on 16 kHz frames of 320 samples. A tone that is encoded and decoded keeps its
 * frame size, level and pitch, and encode and decode give null before initialize and after
 * release.
 */
package app.calvotra.mesh.audio

import kotlin.math.PI
import kotlin.math.sin
import kotlin.math.sqrt
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OpusCodecTest {
    private val rate = 16000
    private val frame = 320 // 20 ms

    /** [frames] frames of a 440 Hz tone, 16-bit little-endian. */
    private fun tone(frames: Int): List<ByteArray> = (0 until frames).map { f ->
        ByteArray(frame * 2).also { b ->
            for (i in 0 until frame) {
                // An amplitude of 8000 stays well inside the 16-bit range. Counting the sample
                // index across frames keeps the phase continuous from frame to frame.
                val s = (8000 * sin(2 * PI * 440 * (f * frame + i) / rate)).toInt()
                b[2 * i] = s.toByte()
                b[2 * i + 1] = (s shr 8).toByte()
            }
        }
    }

    /**
     * The low byte is masked with 0xFF so it adds no sign bits; the high byte keeps the sign. For
     * example, 0x30 and 0xF8 give -2000.
     */
    private fun samples(pcm: ByteArray) = ShortArray(pcm.size / 2) {
        ((pcm[2 * it].toInt() and 0xFF) or (pcm[2 * it + 1].toInt() shl 8)).toShort()
    }

    private fun rms(s: ShortArray) = sqrt(s.sumOf { it.toDouble() * it } / s.size)

    /**
     * A 440 Hz tone crosses zero 880 times a second, so 20 frames (0.4 s) give about 352
     * crossings.
     */
    private fun zeroCrossings(s: ShortArray) = (1 until s.size).count { (s[it - 1] < 0) != (s[it] < 0) }

    @Test
    fun aToneSurvivesARoundTrip() {
        val codec = OpusCodec(rate).apply { initialize() }
        val input = tone(25)
        val decoded = input.map { pcm ->
            val packet = codec.encode(pcm)!!
            // A 640-byte PCM frame must come out as a smaller packet.
            assertTrue(packet.size < pcm.size)
            codec.decode(packet, frame)!!
        }
        decoded.forEach { assertEquals(frame * 2, it.size) }

        // past the codec's start-up, level and pitch match the input
        val out = samples(decoded.drop(5).reduce(ByteArray::plus))
        val inp = samples(input.drop(5).reduce(ByteArray::plus))
        // The level must be within 30% and the crossings within 10% of the input's.
        assertEquals(rms(inp), rms(out), rms(inp) * 0.3)
        assertEquals(zeroCrossings(inp).toDouble(), zeroCrossings(out).toDouble(), zeroCrossings(inp) * 0.1)
        codec.release()
    }

    @Test
    fun nothingComesOutBeforeInitializeOrAfterRelease() {
        val codec = OpusCodec(rate)
        val pcm = tone(1)[0]
        assertNull(codec.encode(pcm))
        codec.initialize()
        val packet = codec.encode(pcm)
        assertNotNull(packet)
        codec.release()
        // The packet came from the live codec, so null here is down to release alone.
        assertNull(codec.decode(packet!!, frame))
    }
}
