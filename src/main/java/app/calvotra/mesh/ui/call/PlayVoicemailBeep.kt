/*
 * Synthesizes a sine tone into a PCM buffer and plays it on a voice-communication AudioTrack,
 * blocking the calling thread until playback ends.
 */
package app.calvotra.mesh.ui.call

import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack

/**
 * Play a short beep through the call audio stream.
 */
internal fun playVoicemailBeep() {
    try {
        // A single 800 Hz tone.
        val sr = 8000
        val durationMs = 2000L
        // 8000 samples/s × 2000 ms / 1000 = 16000 samples.
        val samples = (sr * durationMs / 1000).toInt()
        val data = ShortArray(samples)
        for (i in data.indices) {
            val v = Math.sin(i * (2 * Math.PI * 800) / sr)
            // Scales the sine from -1..1 to the 16-bit range, so samples reach ±32767.
            data[i] = (v * Short.MAX_VALUE).toInt().toShort()
        }
        // Buffer size is in bytes, two per 16-bit mono sample, so the whole tone fits at once.
        val track = AudioTrack(
            AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build(),
            AudioFormat.Builder()
                .setSampleRate(sr)
                .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                .build(),
            samples * 2,
            AudioTrack.MODE_STREAM,
            AudioManager.AUDIO_SESSION_ID_GENERATE,
        )
        track.play()
        track.write(data, 0, samples)
        // Waits past the tone length so that stop() does not cut off buffered audio.
        Thread.sleep(durationMs + 100)
        track.stop()
        track.release()
    } catch (_: Exception) { /* never let a beep break the call */ }
}
