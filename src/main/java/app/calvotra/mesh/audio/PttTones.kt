package app.calvotra.mesh.audio

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.ToneGenerator
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log

import androidx.preference.PreferenceManager

/**
 * Short audio cues for PTT floor events (TX granted/ended, RX start/stop).
 * Tones are generated locally via ToneGenerator unless a custom sound is configured.
 */
object PttTones {

    private const val TAG = "PttTones"

    /**
     * Preference values are clamped to 0..100 before use; an unset key yields 80.
     */
    private fun volumeFor(ctx: Context, key: String): Int =
        PreferenceManager.getDefaultSharedPreferences(ctx).getInt(key, 80).coerceIn(0, 100)

    @Volatile private var toneGen: ToneGenerator? = null
    @Volatile private var toneGenVolume: Int = -1

    // Recreates the generator whenever the requested volume changes
    @Synchronized
    private fun gen(volume: Int): ToneGenerator? {
        // Reuses the cached generator only while the volume is unchanged; any new volume releases
        // the old one and builds another.
        if (toneGen != null && toneGenVolume == volume) return toneGen
        try { toneGen?.release() } catch (_: Exception) {}
        // On construction failure the cache holds null yet records the volume, so later calls at
        // the same volume return null without retrying.
        toneGen = try {
            ToneGenerator(AudioManager.STREAM_MUSIC, volume)
        } catch (e: Exception) {
            Log.w(TAG, "ToneGenerator init failed: ${e.message}")
            null
        }
        toneGenVolume = volume
        return toneGen
    }

    // ── TX micro-tones (fire on each short PTT press) ─────────────────────────

    /** Single beep — you got the mic. */
    fun playTxStart(ctx: Context) {
        // The TX start beep never consults a custom sound, unlike TX end.
        try { gen(volumeFor(ctx, PREF_TX_VOLUME))?.startTone(ToneGenerator.TONE_PROP_BEEP, 90) } catch (_: Exception) {}
    }

    /** Returns true when the configured custom sound (or "silent") handled the cue. */
    private fun playCustom(ctx: Context, soundKey: String, volKey: String): Boolean {
        val prefs = PreferenceManager.getDefaultSharedPreferences(ctx)
        val uriStr = prefs.getString(soundKey, "") ?: ""
        // "silent" counts as handled, so the caller plays no fallback tone.
        if (uriStr == "silent") return true
        // An empty setting returns false so the caller falls back to the generated tone.
        if (uriStr.isEmpty()) return false
        return try {
            // Maps 0..100 to MediaPlayer gain 0.0..1.0, e.g. 80 becomes 0.8.
            val volume = prefs.getInt(volKey, 80).coerceIn(0, 100) / 100f
            val player = MediaPlayer()
            player.setDataSource(ctx, Uri.parse(uriStr))
            player.setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build()
            )
            player.setVolume(volume, volume)
            player.setOnCompletionListener { try { it.release() } catch (_: Exception) {} }
            player.setOnErrorListener { mp, _, _ -> try { mp.release() } catch (_: Exception) {} ; true }
            player.prepare(); player.start()
            // Release after 15 s as a backstop if neither the completion nor the error listener
            // fires; a second release lands in the swallowed exception.
            Handler(Looper.getMainLooper()).postDelayed({ try { player.release() } catch (_: Exception) {} }, 15_000)
            true
        } catch (_: Exception) { false }
    }

    /** Acknowledge tone — your floor was released. */
    fun playTxEnd(ctx: Context) {
        val volume = volumeFor(ctx, PREF_TX_VOLUME)
        // A configured custom sound or "silent" suppresses the generated ack tone.
        if (playCustom(ctx, PREF_TX_SOUND, PREF_TX_VOLUME)) return
        try { gen(volume)?.startTone(ToneGenerator.TONE_PROP_ACK, 160) } catch (_: Exception) {}
    }

    // ── RX tones (fire on incoming transmission) ──────────────────────────────

    /** Single beep — someone started transmitting. */
    fun playRxStart(ctx: Context) {
        val volume = volumeFor(ctx, PREF_RX_VOLUME)
        if (playCustom(ctx, PREF_RX_SOUND, PREF_RX_VOLUME)) return
        try {
            gen(volume)?.let { tg ->
                tg.startTone(ToneGenerator.TONE_PROP_BEEP, 120)
            }
        } catch (_: Exception) {}
    }

    /** Double beep — transmission ended. */
    fun playRxEnd(ctx: Context) {
        try {
            gen(volumeFor(ctx, PREF_RX_VOLUME))?.startTone(ToneGenerator.TONE_PROP_BEEP2, 110)
        } catch (_: Exception) {}
    }

    /**
     * Synchronized with gen() so release cannot interleave with rebuilding the cached generator.
     */
    @Synchronized
    fun release() {
        try { toneGen?.release() } catch (_: Exception) {}
        // Resetting the volume to -1 guarantees the next gen() call recreates the generator.
        toneGen = null; toneGenVolume = -1
    }

    const val PREF_TX_SOUND   = "ptt_tx_sound"
    const val PREF_TX_VOLUME  = "ptt_tx_volume"
    const val PREF_RX_SOUND   = "ptt_rx_sound"
    const val PREF_RX_VOLUME  = "ptt_rx_volume"
}
