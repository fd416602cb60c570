/*
 * Plays the app's notification-style sounds and the incoming-call ringtone through MediaPlayer,
 * using sound URIs and 0–100 volumes read from default shared preferences. Each one-shot method
 * reads its own preference keys and hands them to playOneShot, which skips "silent", falls back to
 * the system default notification sound on an empty string, and releases its player on completion,
 * on error, or after 15 seconds. The call ringtone is a separate path: startCallRingtone tries a
 * looping MediaPlayer and falls back to a one-time Ringtone. stopCallRingtone tears down whichever
 * was used. Those two methods share callMediaPlayer, callRingtone and the callRingtonePlaying
 * flag, so each start needs a matching stop before a new ringtone can begin.
 */
package app.calvotra.mesh.audio

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.media.Ringtone
import android.media.RingtoneManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log

import androidx.preference.PreferenceManager

/**
 * Plays notification, alert, call, and ringback sounds based on user settings.
 * Checks "silent" before any MediaPlayer/Ringtone I/O — never triggers file access for silent.
 */
object SoundManager {

    private const val TAG = "SoundManager"

    // ── Persistent call ringtone (loops until stopped) ────────────────────
    // Use MediaPlayer with isLooping=true for looping playback.
    private var callMediaPlayer: MediaPlayer? = null
    // Keep a reference so we can stop it cleanly
    private var callRingtone: Ringtone? = null
    /**
     * Set only after playback has actually started on either path and cleared only by
     * stopCallRingtone, so a start that fails leaves it false and the next start tries again.
     */
    @Volatile private var callRingtonePlaying = false

    // ── One-shot sounds ───────────────────────────────────────────────────

    fun playMessageSound(context: Context) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        // The volume is passed unclamped; playOneShot clamps it. An unset or empty sound
        // preference resolves to the system default notification sound.
        playOneShot(context, prefs.getString("notif_sound", "") ?: "",
            PreferenceManager.getDefaultSharedPreferences(context).getInt("notif_volume", 80),
            RingtoneManager.TYPE_NOTIFICATION)
    }

    fun playAlertSound(context: Context) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        // Same flow as the message sound; only the preference keys differ, and both fall back to
        // the default notification sound.
        playOneShot(context, prefs.getString("alert_sound", "") ?: "",
            PreferenceManager.getDefaultSharedPreferences(context).getInt("alert_volume", 80),
            RingtoneManager.TYPE_NOTIFICATION)
    }

    fun playModuleSound(context: Context) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        playOneShot(context, prefs.getString("module_sound", "") ?: "",
            PreferenceManager.getDefaultSharedPreferences(context).getInt("module_volume", 80),
            RingtoneManager.TYPE_NOTIFICATION)
    }

    /** Plays the default notification sound at call volume, if enabled in settings. */
    fun playConnectSound(context: Context) {
        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("connect_sound", true)) {
            // The empty URI always selects the default notification sound. The preference defaults
            // to true, so the sound plays unless the user turned it off.
            playOneShot(context, "", PreferenceManager.getDefaultSharedPreferences(context).getInt("call_volume", 80), RingtoneManager.TYPE_NOTIFICATION)
        }
    }

    // ── Persistent call ringtone (loops) ─────────────────────────────────

    /**
     * Starts looping call ringtone. Safe to call multiple times.
     * Uses MediaPlayer with isLooping=true.
     */
    fun startCallRingtone(context: Context) {
        // Makes repeated calls no-ops while ringing; stopCallRingtone must run before a different
        // ringtone can start.
        if (callRingtonePlaying) return

        val prefs    = PreferenceManager.getDefaultSharedPreferences(context)
        val uriStr   = prefs.getString("call_ringtone", "") ?: ""
        val volume   = prefs.getInt("call_volume", 80)

        // Checked before any URI lookup, so a silent setting opens no file.
        if (uriStr == "silent") return

        val uri = if (uriStr.isNotEmpty()) Uri.parse(uriStr)
                  else RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
        // getDefaultUri can return null when no default ringtone is set; nothing plays in that
        // case.
        if (uri == null) {
            Log.w(TAG, "Call ringtone URI is null")
            return
        }

        try {
            startCallRingtoneMediaPlayer(context, uri, volume)
        } catch (e: Exception) {
            Log.w(TAG, "Call ringtone playback error: ${e.message}")
            // Fallback: Ringtone (non-looping, better than silence)
            try {
                // The fallback plays once and does not loop. A null Ringtone returns early and
                // leaves the flag false.
                val r = RingtoneManager.getRingtone(context, uri) ?: return
                r.audioAttributes = AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build()
                r.play()
                // Stored so stopCallRingtone can stop it, since this path has no MediaPlayer to
                // release.
                callRingtone = r
                callRingtonePlaying = true
            } catch (_: Exception) {}
        }
    }

    /**
     * Play the ringtone via MediaPlayer with isLooping=true.
     * Releases the player and rethrows on failure.
     */
    private fun startCallRingtoneMediaPlayer(context: Context, uri: Uri, volume: Int) {
        val mp = MediaPlayer()
        try {
            mp.setDataSource(context, uri)
            mp.isLooping = true
            mp.setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build()
            )
            // prepare is synchronous and blocks the calling thread while the source loads.
            mp.prepare()
            // Maps 0–100 to MediaPlayer's 0.0–1.0 scale, e.g. 80 gives 0.8f; 150 clamps to 1.0f
            // and -5 to 0f.
            val vol = volume.coerceIn(0, 100) / 100f
            mp.setVolume(vol, vol)
            mp.start()
            callMediaPlayer = mp
            callRingtonePlaying = true
        } catch (e: Exception) {
            // Releasing before rethrowing frees the failed player, and the rethrow lets
            // startCallRingtone try the Ringtone fallback.
            try { mp.release() } catch (_: Exception) {}
            Log.e(TAG, "Call ringtone MediaPlayer error: ${e.message}")
            throw e
        }
    }

    /** Stops the looping ringtone. Safe to call multiple times. */
    fun stopCallRingtone() {
        // Both are torn down because either start path may have been used, and each step is
        // wrapped so one failure cannot stop the fields from being cleared.
        callRingtone?.let {
            try {
                if (it.isPlaying) it.stop()
            } catch (_: Exception) {}
        }
        callRingtone = null
        callMediaPlayer?.let {
            try {
                if (it.isPlaying) it.stop()
            } catch (_: Exception) {}
            try { it.release() } catch (_: Exception) {}
        }
        callMediaPlayer = null
        callRingtonePlaying = false
    }

    /** Convenience: call volume pref (0–100). */
    fun getCallVolume(context: Context): Int =
        PreferenceManager.getDefaultSharedPreferences(context).getInt("call_volume", 80)

    /** Ringback plays at same level as the call ringtone. */
    fun getRingbackVolume(context: Context): Int = getCallVolume(context)

    // ── Internal helpers ──────────────────────────────────────────────────

    private fun playOneShot(context: Context, uriStr: String, volume: Int, defaultType: Int) {
        // Returns before parsing a URI or creating a player, so silent costs no I/O.
        if (uriStr == "silent") return
        try {
            val uri = if (uriStr.isNotEmpty()) Uri.parse(uriStr)
                      else RingtoneManager.getDefaultUri(defaultType)
            if (uri == null) return
            val mp = MediaPlayer()
            mp.setDataSource(context, uri)
            mp.setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build()
            )
            val vol = volume.coerceIn(0, 100) / 100f
            mp.setVolume(vol, vol)
            // Releases the player when playback ends normally. The error listener returns true to
            // mark the error handled, so the completion callback is not also invoked.
            mp.setOnCompletionListener { try { it.release() } catch (_: Exception) {} }
            mp.setOnErrorListener { mp2, _, _ -> try { mp2.release() } catch (_: Exception) {} ; true }
            mp.prepare()
            mp.start()
            // A backstop release on the main looper that works from any calling thread; sounds
            // longer than 15 seconds are cut off here.
            Handler(Looper.getMainLooper()).postDelayed({
                try { mp.release() } catch (_: Exception) {}
            }, 15_000)
        } catch (_: Exception) {}
    }

}
