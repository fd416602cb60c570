/*
 * Runs the two-way audio of a voice call between the microphone and the earpiece or loudspeaker.
 * start() switches the AudioManager to communication mode, builds an AudioRecord and an
 * AudioTrack, and launches a capture coroutine. That coroutine reads fixed-size PCM frames,
 * amplifies them, and passes them either raw to onPcmCaptured or Opus-encoded to onAudioPacket.
 * Incoming audio enters through receiveAudioPacket or receivePcmFrame into a bounded queue, which
 * a separate daemon thread drains into the AudioTrack. The capture coroutine, the playback thread
 * and the receive methods all check the volatile running flags; stop() clears those flags,
 * releases both audio objects and restores normal mode.
 */
package app.calvotra.mesh.audio

import android.media.AudioAttributes
import android.media.AudioDeviceInfo
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioRecord
import android.media.AudioTrack
import android.media.MediaRecorder
import android.os.Build
import android.util.Log
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Core audio engine for Calvotra voice calls.
 *
 * Mic input:  AudioRecord (VOICE_COMMUNICATION, MONO 16-bit)
 * Speaker output: AudioTrack (VOICE_COMMUNICATION usage)
 *
 * When onPcmCaptured is null: PCM → Opus Encode → onAudioPacket
 * When onPcmCaptured is set:  PCM → onPcmCaptured(raw bytes), no Opus
 *
 * Playback thread drains playbackQueue (max 8 frames — drops oldest when full).
 * If the queue is empty, no silence is written.
 */
class AudioEngine(
    private val sampleRate: Int = 16000,
    private val frameSizeMs: Int = 20
) {
    companion object {
        private const val TAG = "AudioEngine"
        private const val CHANNEL_IN = AudioFormat.CHANNEL_IN_MONO
        private const val CHANNEL_OUT = AudioFormat.CHANNEL_OUT_MONO
        private const val ENCODING = AudioFormat.ENCODING_PCM_16BIT
        private const val AUDIO_SOURCE = MediaRecorder.AudioSource.VOICE_COMMUNICATION
        private const val STREAM_TYPE = AudioManager.STREAM_VOICE_CALL
        /**
         * Caps the playback queue; with 20 ms frames, 8 frames hold at most 160 ms of pending
         * audio.
         */
        private const val MAX_PLAYBACK_FRAMES = 8
        /**
         * Multiplier applied to every captured sample before it is clamped back into the signed
         * 16-bit range.
         */
        private const val MIC_GAIN = 1.5f
    }

    /**
     * Used only to make log lines readable; an unlisted value keeps its number, as in UNKNOWN(7).
     */
    private fun modeName(mode: Int): String = when (mode) {
        AudioManager.MODE_NORMAL -> "NORMAL"
        AudioManager.MODE_RINGTONE -> "RINGTONE"
        AudioManager.MODE_IN_CALL -> "IN_CALL"
        AudioManager.MODE_IN_COMMUNICATION -> "IN_COMMUNICATION"
        AudioManager.MODE_CALL_SCREENING -> "CALL_SCREENING"
        else -> "UNKNOWN($mode)"
    }

    private fun audioSourceName(source: Int): String = when (source) {
        MediaRecorder.AudioSource.DEFAULT -> "DEFAULT"
        MediaRecorder.AudioSource.MIC -> "MIC"
        MediaRecorder.AudioSource.VOICE_UPLINK -> "VOICE_UPLINK"
        MediaRecorder.AudioSource.VOICE_DOWNLINK -> "VOICE_DOWNLINK"
        MediaRecorder.AudioSource.VOICE_CALL -> "VOICE_CALL"
        MediaRecorder.AudioSource.CAMCORDER -> "CAMCORDER"
        MediaRecorder.AudioSource.VOICE_RECOGNITION -> "VOICE_RECOGNITION"
        MediaRecorder.AudioSource.VOICE_COMMUNICATION -> "VOICE_COMMUNICATION"
        else -> "UNKNOWN($source)"
    }

    /**
     * Callers pass -1 when no track exists, which prints UNKNOWN(-1).
     */
    private fun playStateName(state: Int): String = when (state) {
        AudioTrack.PLAYSTATE_STOPPED -> "STOPPED"
        AudioTrack.PLAYSTATE_PAUSED -> "PAUSED"
        AudioTrack.PLAYSTATE_PLAYING -> "PLAYING"
        else -> "UNKNOWN($state)"
    }

    /** Called with encoded Opus packet when a frame is encoded from mic. */
    var onAudioPacket: ((data: ByteArray, size: Int) -> Unit)? = null

    /** Called with each raw PCM frame when set; Opus encoding is skipped then. */
    var onPcmCaptured: ((ByteArray) -> Unit)? = null

    /**
     * Rebuilt on each start and nulled by stop; audioTrack is also swapped by recreateAudioTrack
     * from an IO coroutine while the playback thread reads it.
     */
    private var audioRecord: AudioRecord? = null
    private var audioTrack: AudioTrack? = null
    /**
     * Kept from start so stop and setMuted need no argument; it is null before start and after
     * stop, so setMuted then only changes the flag.
     */
    private var audioManager: AudioManager? = null

    /**
     * SupervisorJob keeps a failing child, either capture or track recreation, from cancelling the
     * whole scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private var captureJob: Job? = null
    private var playbackThread: Thread? = null

    /**
     * With the defaults this is 16000 * 20 / 1000 = 320 samples; the integer division drops any
     * remainder for rates that do not divide evenly.
     */
    private val frameSize = sampleRate * frameSizeMs / 1000 // samples per frame
    /**
     * 320 samples become 640 bytes, which is the size of every captured frame handed to the
     * callbacks.
     */
    private val bufferSize = frameSize * 2 // 16-bit = 2 bytes per sample

    /**
     * Read by the capture coroutine, the playback thread and the receive methods, so it is
     * volatile; false makes receive calls return at once.
     */
    @Volatile private var running = false
    @Volatile private var speakerOn = false
    /**
     * When true, the capture loop still reads frames but forwards none of them.
     */
    @Volatile private var muted = false
    @Volatile private var playbackRunning = false

    /**
     * Bounded at 8 frames; offer returns false when full, and the receive methods then discard the
     * oldest frame.
     */
    private val playbackQueue = LinkedBlockingQueue<ByteArray>(MAX_PLAYBACK_FRAMES)
    /**
     * One channel at the engine rate; it is initialized in start and released in stop.
     */
    private val opusCodec = OpusCodec(sampleRate, 1)

    /**
     * Returns true at once if already running, and false when either audio object fails to
     * initialize or any step throws.
     */
    fun start(audioManager: AudioManager): Boolean {
        if (running) return true

        this.audioManager = audioManager

        // Set communication mode
        try {
            // Each audio manager call here is attempted separately; a failure is logged and start
            // goes on with the current setting.
            audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
        } catch (e: Exception) {
            Log.e(TAG, "setMode(MODE_IN_COMMUNICATION) failed: ${e.message}")
        }

        // Unmute
        try {
            audioManager.isMicrophoneMute = false
        } catch (e: Exception) {
            Log.e(TAG, "setMicrophoneMute(false) failed: ${e.message}")
        }

        // Start on earpiece.
        try { audioManager.isSpeakerphoneOn = false } catch (e: Exception) { Log.e(TAG, "setSpeakerphoneOn(false) failed: ${e.message}") }
        // Along with the speakerphone flag, on Android 12 and later this also selects the built-in
        // earpiece as communication device when one exists.
        routeToEarpiece(audioManager)

        // Both buffers are sized with maxOf, so the platform minimum is used when it exceeds four
        // frames.
        val minBufIn = AudioRecord.getMinBufferSize(sampleRate, CHANNEL_IN, ENCODING)
        val minBufOut = AudioTrack.getMinBufferSize(sampleRate, CHANNEL_OUT, ENCODING)

        try {
            // At the defaults the requested buffer is max(minBufIn, 640 * 4 = 2560) bytes.
            audioRecord = AudioRecord(
                AUDIO_SOURCE,
                sampleRate,
                CHANNEL_IN,
                ENCODING,
                maxOf(minBufIn, bufferSize * 4)
            )

            audioTrack = createAudioTrack(minBufOut)

            // Both objects are checked only after both are built; on failure they are left
            // assigned, and the caller's stop() releases them and restores the audio mode.
            if (audioRecord?.state != AudioRecord.STATE_INITIALIZED) {
                Log.e(TAG, "AudioRecord not initialized — state=${audioRecord?.state} source=${audioSourceName(AUDIO_SOURCE)}")
                return false
            }
            if (audioTrack?.state != AudioTrack.STATE_INITIALIZED) {
                Log.e(TAG, "AudioTrack not initialized — state=${audioTrack?.state}")
                return false
            }

            // The track is playing and recording has started before the codec is initialized and
            // running is set, so neither loop begins until both devices are active.
            audioTrack?.setVolume(1.0f)
            audioTrack?.play()
            audioRecord?.startRecording()

            opusCodec.initialize()
            // Set before starting the playback thread and the capture job, because both loops exit
            // as soon as it is false.
            running = true

            startPlaybackThread()

            captureJob = scope.launch { captureLoop() }

            Log.i(TAG, "AudioEngine started (sr=$sampleRate frame=${frameSizeMs}ms source=${audioSourceName(AUDIO_SOURCE)} gain=$MIC_GAIN)")
            Log.i(TAG, "  AudioTrack: ${playStateName(audioTrack?.playState ?: -1)}")
            Log.i(TAG, "  AudioRecord: recordingState=${audioRecord?.recordingState}")
            return true
        } catch (e: Exception) {
            Log.e(TAG, "AudioEngine start error: ${e.javaClass.simpleName}: ${e.message}")
            return false
        }
    }

    /**
     * Clears the flags first so both loops stop, empties the queue, then releases devices; every
     * device access goes through a null check, so it can run without a prior start.
     */
    fun stop() {
        running = false
        playbackRunning = false

        playbackQueue.clear()
        // Wakes the playback thread out of poll or sleep; the resulting InterruptedException ends
        // its loop.
        playbackThread?.interrupt()

        captureJob?.cancel()

        // AudioRecord.stop and AudioTrack.stop throw IllegalStateException on objects that never
        // initialized, hence the empty catches.
        try { audioRecord?.stop() } catch (_: Exception) {}
        try { audioTrack?.stop() } catch (_: Exception) {}

        audioRecord?.release()
        audioTrack?.release()

        opusCodec.release()

        // After nulling, the capture read yields -1 and ends the capture loop, and the playback
        // thread finds no track.
        audioRecord = null
        audioTrack = null

        audioManager?.isMicrophoneMute = false
        audioManager?.isSpeakerphoneOn = false

        // clearCommunicationDevice exists only from API 31, so it is called only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            try { audioManager?.clearCommunicationDevice() } catch (_: Exception) {}
        }

        try {
            audioManager?.mode = AudioManager.MODE_NORMAL
        } catch (e: Exception) {
            Log.e(TAG, "setMode(MODE_NORMAL) failed: ${e.message}")
        }

        Log.i(TAG, "AudioEngine stopped")
        // Cleared last; later setMuted calls then change only the flag.
        audioManager = null
    }

    /** Updates both flag and hardware state. */
    fun setMuted(muted: Boolean) {
        this.muted = muted
        try {
            // Hardware mute is applied alongside the flag, so audio stays silent even if this call
            // fails and is only logged.
            audioManager?.isMicrophoneMute = muted
        } catch (e: Exception) {
            Log.e(TAG, "setMicrophoneMute($muted) failed: ${e.message}")
        }
        Log.i(TAG, "Mute: $muted (hw=${audioManager?.isMicrophoneMute})")
    }

    /**
     * Uses the passed manager rather than the stored one, so routing works whether or not the
     * engine is running.
     */
    fun setSpeakerOn(audioManager: AudioManager, on: Boolean) {
        speakerOn = on
        Log.i(TAG, "setSpeakerOn($on) — before: isSpeakerphoneOn=${audioManager.isSpeakerphoneOn} mode=${modeName(audioManager.mode)}")
        if (on) {
            routeToSpeaker(audioManager)
        } else {
            routeToEarpiece(audioManager)
        }
        Log.i(TAG, "setSpeakerOn($on) — after: isSpeakerphoneOn=${audioManager.isSpeakerphoneOn}")

        // Below Android 12, recreate the AudioTrack on the IO dispatcher
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            scope.launch(kotlinx.coroutines.Dispatchers.IO) {
                recreateAudioTrack()
            }
        }
    }

    /**
     * Stream mode lets frames be written as they arrive; each call gets a new session id and the
     * same buffer rule as the recorder.
     */
    private fun createAudioTrack(minBufOut: Int): AudioTrack {
        return AudioTrack(
            AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build(),
            AudioFormat.Builder()
                .setSampleRate(sampleRate)
                .setChannelMask(CHANNEL_OUT)
                .setEncoding(ENCODING)
                .build(),
            maxOf(minBufOut, bufferSize * 4),
            AudioTrack.MODE_STREAM,
            AudioManager.AUDIO_SESSION_ID_GENERATE
        )
    }

    /**
     * The new track is built and started before it replaces the old one, and only then is the old
     * one stopped and released; an exception before the assignment leaves the old track in use.
     */
    private fun recreateAudioTrack() {
        try {
            val old = audioTrack
            val minBufOut = AudioTrack.getMinBufferSize(sampleRate, CHANNEL_OUT, ENCODING)

            Log.i(TAG, "recreateAudioTrack: oldTrack=${playStateName(old?.playState ?: -1)} minBufOut=$minBufOut")

            val newTrack = createAudioTrack(minBufOut)
            newTrack.setVolume(1.0f)
            newTrack.play()
            audioTrack = newTrack

            if (old != null) {
                try { old.stop() } catch (_: Exception) {}
                old.release()
            }

            Log.i(TAG, "AudioTrack recreated — newTrack=${playStateName(newTrack.playState)} volume=1.0")
        } catch (e: Exception) {
            Log.e(TAG, "recreateAudioTrack error: ${e.javaClass.simpleName}: ${e.message}")
        }
    }

    private fun routeToEarpiece(audioManager: AudioManager) {
        try {
            audioManager.isSpeakerphoneOn = false
        } catch (e: Exception) {
            Log.e(TAG, "routeToEarpiece error: ${e.message}")
        }

        // Without a built-in earpiece, only the speakerphone flag set above takes effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            try {
                val earpiece = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)
                    .firstOrNull { it.type == AudioDeviceInfo.TYPE_BUILTIN_EARPIECE }
                if (earpiece != null) {
                    audioManager.setCommunicationDevice(earpiece)
                    Log.i(TAG, "Routed to earpiece via setCommunicationDevice")
                }
            } catch (e: Exception) {
                Log.e(TAG, "setCommunicationDevice(earpiece) in routeToEarpiece error: ${e.message}")
            }
        }
        Log.i(TAG, "Routed to earpiece — isSpeakerphoneOn=${audioManager.isSpeakerphoneOn}")
    }

    private fun routeToSpeaker(audioManager: AudioManager) {
        try {
            audioManager.isSpeakerphoneOn = true
        } catch (e: Exception) {
            Log.e(TAG, "routeToSpeaker error: ${e.message}")
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            try {
                // Clears any earlier device choice before picking the built-in speaker; if none is
                // found, only the speakerphone flag applies.
                audioManager.clearCommunicationDevice()
                val speaker = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)
                    .firstOrNull { it.type == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER }
                if (speaker != null) {
                    audioManager.setCommunicationDevice(speaker)
                    Log.i(TAG, "Routed to speaker via setCommunicationDevice")
                }
            } catch (e: Exception) {
                Log.e(TAG, "setCommunicationDevice(speaker) in routeToSpeaker error: ${e.message}")
            }
        }
        Log.i(TAG, "Routed to speaker — isSpeakerphoneOn=${audioManager.isSpeakerphoneOn}")
    }

    /** Wrapper: takes raw Opus payload, decodes to PCM, queues for playback. */
    fun receiveAudioPacket(payload: ByteArray) {
        if (!running) return
        // A null decode result drops the packet silently.
        val pcm = opusCodec.decode(payload, frameSize) ?: return
        // When the queue already holds 8 frames, the 9th removes the head and is appended, so the
        // queue stays at 8 with the newest audio.
        if (!playbackQueue.offer(pcm)) {
            playbackQueue.poll()
            playbackQueue.offer(pcm)
        }
    }

    /** Takes a raw PCM frame directly, queues for playback. */
    fun receivePcmFrame(pcm: ByteArray) {
        if (!running) return
        // No size check is made; the frame is written to the track exactly as received.
        if (!playbackQueue.offer(pcm)) {
            playbackQueue.poll()
            playbackQueue.offer(pcm)
        }
    }

    private fun startPlaybackThread() {
        playbackRunning = true
        playbackThread = Thread {
            // Local to this thread and never reset, so after the queue runs dry once, playback
            // resumes with the first frame that arrives.
            var primed = false
            while (playbackRunning) {
                try {
                    // While no track exists, the loop spins here until one appears or
                    // playbackRunning is cleared.
                    val track = audioTrack ?: continue

                    // Jitter buffer: don't start playback until ≥3 frames buffered (~60ms at 20ms/frame).
                    if (!primed) {
                        if (playbackQueue.size >= 3) {
                            primed = true
                        } else {
                            Thread.sleep(10)
                            continue
                        }
                    }

                    // The 50 ms timeout lets the loop recheck playbackRunning regularly.
                    val frame = playbackQueue.poll(50, TimeUnit.MILLISECONDS)
                        ?: continue

                    // Frames taken while the track is not playing are discarded, not kept for
                    // later.
                    if (track.playState == AudioTrack.PLAYSTATE_PLAYING) {
                        track.write(frame, 0, frame.size)
                    }
                } catch (_: InterruptedException) {
                    break
                } catch (_: Exception) {
                    // continue
                }
            }
        }.apply {
            // As a daemon, the thread does not keep the process alive.
            isDaemon = true
            name = "AudioPlayback"
            start()
        }
    }

    /** Continuously reads mic frames and encodes them. Loops until stopped. */
    private suspend fun captureLoop() {
        // Both buffers are allocated once and reused for every frame.
        val frame = ByteArray(bufferSize)
        val scaled = ByteArray(bufferSize)

        while (scope.isActive && running) {
            var readCount = 0
            while (scope.isActive && readCount < bufferSize && running) {
                val remaining = bufferSize - readCount
                val read = audioRecord?.read(frame, readCount, remaining) ?: -1
                if (read > 0) {
                    readCount += read
                } else if (read < 0) {
                    Log.e(TAG, "AudioRecord read error: $read")
                    return
                }
            }
            // A frame left incomplete because stop interrupted the read is discarded.
            if (readCount == bufferSize) {
                // Apply digital gain to mic PCM (16-bit little-endian) — skip if muted
                if (!muted) {
                    for (i in 0 until bufferSize step 2) {
                        // Decodes little-endian bytes: the low byte is masked to unsigned, and
                        // toShort restores the sign carried by the high byte.
                        val lo = frame[i].toInt() and 0xFF
                        val hi = frame[i + 1].toInt() shl 8
                        val sample = (lo or hi).toShort()
                        // A sample of 30000 becomes 45000 and clamps to 32767, while -1000 becomes
                        // -1500.
                        val amplified = (sample * MIC_GAIN).toInt().coerceIn(-32768, 32767)
                        scaled[i] = (amplified and 0xFF).toByte()
                        scaled[i + 1] = ((amplified shr 8) and 0xFF).toByte()
                    }
                    // Each callback gets its own copy, because scaled is overwritten by the next
                    // frame.
                    val pcmOut = scaled.copyOf(bufferSize)

                    // Checked per frame, so setting or clearing onPcmCaptured changes the
                    // transport from the next frame onward.
                    if (onPcmCaptured != null) {
                        // Raw PCM transport: bypass Opus encode+decode roundtrip
                        onPcmCaptured?.invoke(pcmOut)
                    } else {
                        // Opus transport: encode PCM to Opus for mesh delivery
                        val encoded = opusCodec.encode(pcmOut)
                        // Frames the codec fails to encode are dropped.
                        if (encoded != null) {
                            onAudioPacket?.invoke(encoded, encoded.size)
                        }
                    }
                }
            }
        }
    }

    /**
     * After the scope is cancelled, new launches on it never run, so this instance cannot capture
     * again even if start is called.
     */
    fun shutdown() {
        stop()
        scope.cancel()
    }
}
