/*
 * Runs the voicemail sequence for an unanswered call. start switches audio to communication mode
 * and plays a beep on its own thread; a main-looper handler then starts recording after the beep,
 * and a second delayed task stops the recording at the time limit. A hang-up during recording and
 * the time limit end in one onVoicemailComplete call with the file, or null if it is empty or
 * missing; cancel, a hang-up during the beep and a start failure report null. Progress reaches the
 * callback as notify phases 0 at the beep, 3 when recording starts and 4 when it stops.
 */
package app.calvotra.mesh.call

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import android.media.MediaRecorder
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log

import app.calvotra.mesh.crypto.SecureFileStore

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Manages the voicemail recording flow when a call goes unanswered.
 *
 * The manager plays a 2-second beep tone, then records the caller's message
 * in AAC (.aac) format for at most 60 seconds.
 */
class VoicemailManager(
    private val context: Context,
    private val callback: VoicemailCallback
) {
    companion object {
        private const val TAG = "VoicemailManager"
        private const val BEEP_DURATION_MS = 2000L
        private const val MAX_RECORDING_MS = 60000L
    }

    private var recorder: MediaRecorder? = null
    private var currentFile: File? = null
    private var beepTrack: AudioTrack? = null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Holds 0 during the beep and 1 once recording starts; it is read only in log messages.
     */
    @Volatile private var phase = 0
    @Volatile private var recordingStartTime = 0L
    @Volatile private var isRecording = false
    /**
     * Set by cancel, so a startRecording task that still runs afterwards returns without
     * recording.
     */
    @Volatile private var cancelled = false

    interface VoicemailCallback {
        fun onSendVoicemailNotify(phase: Int)
        fun onVoicemailComplete(audioFile: File?, durationSec: Int)
    }

    fun start() {
        Log.i(TAG, "Voicemail flow started")
        try {
            val am = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            am.mode = AudioManager.MODE_IN_COMMUNICATION
        } catch (e: Exception) {
            Log.e(TAG, "AudioManager setup failed: ${e.message}")
        }
        startBeep()
    }

    /**
     * A hang-up during recording keeps the partial message; a hang-up during the beep discards the
     * flow and reports no file.
     */
    fun callerHungUp() {
        Log.i(TAG, "Caller hung up, phase=$phase isRecording=$isRecording")
        if (isRecording) {
            stopRecordingAndSend()
        } else {
            cancel()
        }
    }

    fun cancel() {
        Log.i(TAG, "Voicemail cancelled (phase=$phase)")
        cancelled = true
        // Removing queued tasks stops the pending recording start and the time-limit stop from
        // firing later.
        handler.removeCallbacksAndMessages(null)
        stopBeep()
        if (isRecording) stopRecorder()
        cleanup()
        callback.onVoicemailComplete(null, 0)
    }

    private fun startBeep() {
        phase = 0
        callback.onSendVoicemailNotify(0)

        Log.i(TAG, "Playing 2s voicemail beep")
        playBeep()

        // Recording starts on the main thread 2000 ms after this call, not when the beep thread
        // finishes.
        handler.postDelayed({ startRecording() }, BEEP_DURATION_MS)
    }

    private fun startRecording() {
        if (cancelled) return
        phase = 1
        stopBeep()
        callback.onSendVoicemailNotify(3)

        Log.i(TAG, "Starting voicemail recording")

        try {
            val ts = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
            val dir = File(context.filesDir, "voicemail")
            if (!dir.exists()) dir.mkdirs()
            val file = File(dir, "voicemail_${ts}.aac")
            currentFile = file

            val mr = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) MediaRecorder(context)
                     else @Suppress("DEPRECATION") MediaRecorder()
            // MediaRecorder needs the source, then the output format, then the encoder, with
            // prepare before start, so these calls keep this order.
            mr.setAudioSource(MediaRecorder.AudioSource.MIC)
            mr.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS)
            mr.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            mr.setAudioEncodingBitRate(64000)
            mr.setAudioSamplingRate(16000)
            // The recorder stops writing at the same 60000 ms limit that the handler timer below
            // uses to report the message.
            mr.setMaxDuration(MAX_RECORDING_MS.toInt())
            mr.setOutputFile(file.absolutePath)
            mr.prepare()
            mr.start()

            recorder = mr
            // isRecording turns true only after start succeeds, so after a failure a hang-up takes
            // the cancel path.
            isRecording = true
            recordingStartTime = System.currentTimeMillis()

            handler.postDelayed({
                if (isRecording) {
                    Log.i(TAG, "Recording reached max duration (${MAX_RECORDING_MS / 1000}s)")
                    stopRecordingAndSend()
                }
            }, MAX_RECORDING_MS)

        } catch (e: Exception) {
            Log.e(TAG, "Recording start failed: ${e.message}", e)
            cleanup()
            callback.onVoicemailComplete(null, 0)
        }
    }

    private fun stopRecordingAndSend() {
        // The hang-up and the time-limit timer can both reach this; stopRecorder clears
        // isRecording, so only the first call goes on.
        if (!isRecording) return

        // Whole seconds, truncated: 45900 ms of recording gives 45.
        val duration = ((System.currentTimeMillis() - recordingStartTime) / 1000).toInt()
        Log.i(TAG, "Stopping recording, duration=${duration}s")

        stopRecorder()
        callback.onSendVoicemailNotify(4)

        // cleanup also drops the pending time-limit task and restores MODE_NORMAL before the file
        // is handed on.
        cleanup()

        // A missing or zero-length file reports null with duration 0 instead of the file.
        currentFile?.let { f ->
            if (f.exists() && f.length() > 0) {
                // Encrypt the recording at rest before handing it on.
                SecureFileStore.encryptExisting(f)
                callback.onVoicemailComplete(f, duration)
                return
            }
        }
        Log.w(TAG, "Recording file is empty or missing")
        callback.onVoicemailComplete(null, 0)
    }

    private fun stopRecorder() {
        // Cleared before stop or release can throw, so a later hang-up takes the cancel path.
        isRecording = false
        try {
            recorder?.stop()
        } catch (e: Exception) {
            Log.e(TAG, "Recorder stop error: ${e.message}")
        }
        try {
            recorder?.release()
        } catch (_: Exception) {}
        recorder = null
    }

    private fun playBeep() {
        Thread {
            try {
                // 800 Hz sine tone, 2 seconds, at an 8 kHz sample rate.
                val sampleRate = 8000
                val freq = 800.0
                val durationMs = BEEP_DURATION_MS.toInt()
                // 8000 samples per second for 2000 ms gives 16000 samples; at two bytes each, the
                // track buffer below is 32000 bytes and holds the whole tone.
                val numSamples = sampleRate * durationMs / 1000
                val samples = ShortArray(numSamples) { i ->
                    (Short.MAX_VALUE * kotlin.math.sin(2.0 * Math.PI * freq * i / sampleRate)).toInt().toShort()
                }
                val track = AudioTrack(
                    AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build(),
                    AudioFormat.Builder()
                        .setSampleRate(sampleRate)
                        .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                        .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                        .build(),
                    numSamples * 2,
                    AudioTrack.MODE_STREAM,
                    AudioManager.AUDIO_SESSION_ID_GENERATE
                )
                beepTrack = track
                track.play()
                track.write(samples, 0, samples.size)
                // Sleeps 100 ms past the tone's length before stopping, so the written samples
                // have time to play out.
                Thread.sleep((durationMs + 100).toLong())
                stopBeep()
            } catch (e: Exception) {
                Log.e(TAG, "Beep playback error: ${e.message}")
            }
        }.start()
    }

    private fun stopBeep() {
        try { beepTrack?.stop() } catch (_: Exception) {}
        try { beepTrack?.release() } catch (_: Exception) {}
        beepTrack = null
    }

    private fun cleanup() {
        handler.removeCallbacksAndMessages(null)
        stopBeep()
        try {
            val am = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            am.mode = AudioManager.MODE_NORMAL
        } catch (_: Exception) {}
    }
}
