package app.calvotra.mesh.call

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioTrack
import android.media.MediaPlayer
import android.net.Uri
import android.util.Log

import kotlin.math.sin

/**
 * Plays ringback tone to the caller while waiting for the callee to answer.
 * Two modes:
 * 1. Classic: 450 Hz tone, 1s on / 2s off (configurable volume)
 * 2. Custom: user-selected audio file looped at configurable volume
 */
class RingbackPlayer(private val context: Context) {

    @Volatile private var playing = false
    private var audioTrack: AudioTrack? = null
    private var mediaPlayer: MediaPlayer? = null
    private var volume: Float = 0.5f

    /**
     * Calling start while already playing does nothing; the flag is set before the tone or
     * custom player starts, so the tone thread finds it set when it reaches its loop.
     */
    fun start() {
        if (playing) return
        val prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context)
        val uri = prefs.getString("call_ringback_music", "") ?: ""
        // The stored percentage becomes a 0..1 gain, e.g. 80 gives 0.8.
        volume = prefs.getInt("call_volume", 80) / 100f
        // Set audio mode to VoIP so ringback uses the earpiece, not the media speaker
        try {
            val am = context.getSystemService(Context.AUDIO_SERVICE) as android.media.AudioManager
            am.mode = android.media.AudioManager.MODE_IN_COMMUNICATION
            am.isSpeakerphoneOn = false  // explicitly route to earpiece, not loudspeaker
            // On Android 12+ (API 31+), use setCommunicationDevice for earpiece routing
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                val earpiece = am.getDevices(android.media.AudioManager.GET_DEVICES_OUTPUTS)
                    .firstOrNull { it.type == android.media.AudioDeviceInfo.TYPE_BUILTIN_EARPIECE }
                if (earpiece != null) {
                    am.setCommunicationDevice(earpiece)
                    Log.i(TAG, "Ringback routed to earpiece via setCommunicationDevice")
                }
            }
            Log.i(TAG, "Ringback audio mode set: MODE_IN_COMMUNICATION, isSpeakerphoneOn=false")
        } catch (e: Exception) {
            Log.w(TAG, "Audio mode setup failed: ${e.message}")
        }
        playing = true
        // An empty setting or "classic" picks the generated tone; any other value is treated as a
        // content URI.
        if (uri.isEmpty() || uri == "classic") {
            startClassicTone()
        } else {
            startCustomUri(uri)
        }
    }

    /**
     * Clearing the flag first ends the tone thread's write loop; it exits after its current
     * blocking write returns.
     */
    fun stop() {
        playing = false
        // Stop custom URI MediaPlayer
        mediaPlayer?.let {
            try { if (it.isPlaying) it.stop() } catch (_: Exception) {}
            try { it.release() } catch (_: Exception) {}
        }
        mediaPlayer = null
        // Stop classic tone AudioTrack
        audioTrack?.let {
            try { it.stop() } catch (_: Exception) {}
            try { it.release() } catch (_: Exception) {}
        }
        audioTrack = null
        try { (context.getSystemService(Context.AUDIO_SERVICE) as android.media.AudioManager).mode = android.media.AudioManager.MODE_NORMAL } catch (_: Exception) {}
    }

    private fun startClassicTone() {
        val sampleRate = SAMPLE_RATE
        val minBuf = AudioTrack.getMinBufferSize(
            sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT
        )
        // The buffer is at least 8000 bytes, which is half a second of 16-bit mono at 8 kHz.
        val bufSize = maxOf(minBuf, sampleRate) // at least 1 second buffer

        try {
            val track = AudioTrack(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build(),
                AudioFormat.Builder()
                    .setSampleRate(sampleRate)
                    .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                    .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                    .build(),
                bufSize,
                AudioTrack.MODE_STREAM,
                android.media.AudioManager.AUDIO_SESSION_ID_GENERATE
            )
            track.play()
            audioTrack = track

            // Generate and loop ringback pattern: 1s tone + 2s silence
            Thread({
                val toneSamples = sampleRate // 1 second
                val silenceSamples = sampleRate * 2 // 2 seconds
                val toneBuffer = ShortArray(toneSamples)
                val silenceBuffer = ShortArray(silenceSamples)

                val freqHz = TONE_FREQ_HZ
                // Amplitude scales with the volume captured at start, e.g. 0.3 × 0.8 = 0.24 of
                // full scale.
                val amplitude = AMPLITUDE * volume

                // Generate 1 second of 450 Hz sine wave
                for (i in 0 until toneSamples) {
                    val sample = (amplitude * Short.MAX_VALUE * sin(
                        2.0 * Math.PI * freqHz * i / sampleRate
                    )).toInt().toShort()
                    toneBuffer[i] = sample
                }
                // Silence buffer is already zeros

                while (playing) {
                    track.write(toneBuffer, 0, toneBuffer.size)
                    // Checked between writes so a stop during the tone skips the 2 s silence.
                    if (!playing) break
                    track.write(silenceBuffer, 0, silenceBuffer.size)
                }
            }, "RingbackTone").start()
        } catch (e: Exception) {
            Log.e(TAG, "Classic tone failed: ${e.message}")
        }
    }

    private fun startCustomUri(uriStr: String) {
        try {
            val mp = MediaPlayer()
            mp.setDataSource(context, Uri.parse(uriStr))
            mp.isLooping = true
            mp.setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build()
            )
            mp.prepare()
            mp.start()
            // Volume is set after start, so the first instant may play at the default level.
            mp.setVolume(volume, volume)
            mediaPlayer = mp
        } catch (e: Exception) {
            // Any failure to open, prepare or play the URI falls back to the classic tone, so
            // ringback is never silent because of a bad file.
            Log.w(TAG, "Custom URI playback failed: ${e.message}, falling back to classic")
            startClassicTone()
        }
    }

    /**
     * TONE_ON_MS and TONE_OFF_MS are not referenced.
     */
    companion object {
        private const val TAG = "RingbackPlayer"
        private const val SAMPLE_RATE = 8000
        private const val TONE_FREQ_HZ = 450.0
        private const val TONE_ON_MS = 1000
        private const val TONE_OFF_MS = 2000
        private const val AMPLITUDE = 0.3
    }
}
