/*
 * Plays a list of video file paths full-screen, one at a time, with an overlay of controls that
 * hides itself after a configurable timeout. onCreate reads the path list and start index from the
 * intent, or a single path when the list is empty. It then loads the controls settings, wires
 * taps, flings and buttons, and calls loadVideo. loadVideo gets a readable copy of the file on an
 * IO coroutine and hands a FileProvider URI to the VideoView on the UI thread. A self-reposting
 * runnable polls the player every 500 ms to keep the seek bar and time labels in step, while
 * currentIndex, currentPosition, wasPlaying and isPrepared are shared by the lifecycle callbacks,
 * the listeners and loadVideo.
 */
package app.calvotra.mesh.ui.video

import android.app.Activity
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import android.widget.VideoView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider

import app.calvotra.mesh.R
import app.calvotra.mesh.crypto.SecureFileStore
import app.calvotra.mesh.data.prefs.MenuRepository

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * VideoPlayerActivity – Teljes képernyős videólejátszó overlay vezérlőkkel.
 *
 * Funkciók:
 * - Play/Pause, Stop, Next/Previous gombok
 * - SeekBar az idő-pozícióhoz
 * - Kattintás toggle vezérlők
 * - Swipe balra/jobbra → következő/előző videó
 */
class VideoPlayerActivity : Activity() {

    /**
     * View references looked up in onCreate; each is nullable and every use goes through ?., so a
     * view the layout lacks makes that action do nothing.
     */
    private var videoView: VideoView? = null
    private var closeButton: ImageView? = null
    private var controlsPanel: View? = null
    private var btnPlayPause: ImageButton? = null
    private var btnStop: ImageButton? = null
    private var btnPrevCtrl: ImageButton? = null
    private var btnNextCtrl: ImageButton? = null
    private var btnPrevSide: ImageView? = null
    private var btnNextSide: ImageView? = null
    private var seekBar: SeekBar? = null
    private var textCurrentTime: TextView? = null
    private var textTotalTime: TextView? = null

    /**
     * Ordered file paths the player steps through; currentIndex points into it, and prev/next only
     * move within 0 to size-1.
     */
    private var videoList = ArrayList<String>()
    private var currentIndex: Int = 0
    private var filePath: String? = null
    /**
     * Playback position in ms and play state to resume with; captured in onPause, saved in
     * onSaveInstanceState and applied by the prepared listener in loadVideo.
     */
    private var currentPosition = 0
    private var wasPlaying = false
    /**
     * Set true only in the VideoView's prepared callback and reset to false at the start of each
     * loadVideo; the updater and the seek handling ignore the player until it is true.
     */
    private var isPrepared = false
    /**
     * True while the user drags the seek bar, so the 500 ms updater does not move the thumb
     * mid-drag.
     */
    private var isUserSeeking = false
    private var controlsAlwaysVisible = false
    /**
     * Seconds before showControls hides the overlay; a value of 0 or less, or
     * controlsAlwaysVisible, keeps it shown. Replaced from settings in onCreate.
     */
    private var controlsTimeoutSec: Int = 4
    private lateinit var settings: MenuRepository

    /**
     * updateRunnable runs on handler, and controlsHandler carries only the auto-hide runnable, so
     * the two can be cancelled separately; both post to the main looper.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var controlsHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Last posted auto-hide runnable, kept so showControls and toggleControls can cancel it before
     * posting a new one or hiding by hand.
     */
    private var hideControlsRunnable: Runnable? = null

    // SeekBar frissítése
    private val updateRunnable = object : Runnable {
        // Reposts itself every 500 ms until onDestroy removes it; a duration of 0 or less skips
        // the update. Example: pos 65000 and dur 125000 show "01:05" and "02:05".
        override fun run() {
            if (isPrepared && !isUserSeeking) {
                try {
                    val pos = videoView?.currentPosition ?: 0
                    val dur = videoView?.duration ?: 0
                    if (dur > 0) {
                        seekBar?.max = dur
                        seekBar?.progress = pos
                        textCurrentTime?.text = formatTime(pos)
                        textTotalTime?.text = formatTime(dur)
                    }
                } catch (_: Exception) {}
            }
            // Reposted outside the isPrepared check, so polling goes on while a new video loads.
            handler.postDelayed(this, 500)
        }
    }

    companion object {
        /**
         * EXTRA_VIDEO_LIST with EXTRA_VIDEO_INDEX passes a playlist, EXTRA_FILE_PATH a single
         * file; EXTRA_VIDEO_INDEX and EXTRA_FILE_PATH double as saved-state keys.
         */
        const val EXTRA_FILE_PATH = "extra_file_path"
        const val EXTRA_VIDEO_LIST = "extra_video_list"
        const val EXTRA_VIDEO_INDEX = "extra_video_index"
        private const val TAG = "VideoPlayerActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
        // Keeps the screen on during playback; FLAG_SECURE stops the window content from appearing
        // in screenshots or on non-secure displays.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )

        setContentView(R.layout.activity_video_player)

        videoView = findViewById(R.id.video_player_view)
        closeButton = findViewById(R.id.video_player_close)
        controlsPanel = findViewById(R.id.video_controls)
        btnPlayPause = findViewById(R.id.btn_play_pause)
        btnStop = findViewById(R.id.btn_stop)
        btnPrevCtrl = findViewById(R.id.btn_prev_ctrl)
        btnNextCtrl = findViewById(R.id.btn_next_ctrl)
        btnPrevSide = findViewById(R.id.btn_prev)
        btnNextSide = findViewById(R.id.btn_next)
        seekBar = findViewById(R.id.seek_bar)
        textCurrentTime = findViewById(R.id.text_current_time)
        textTotalTime = findViewById(R.id.text_total_time)

        // Videólista és aktuális index
        videoList = intent.getStringArrayListExtra(EXTRA_VIDEO_LIST) ?: ArrayList()
        // Not range-checked here; loadVideo returns without loading anything when the index falls
        // outside videoList.
        currentIndex = intent.getIntExtra(EXTRA_VIDEO_INDEX, 0)

        // Settings betöltése
        settings = MenuRepository(this)
        // Blocks the main thread until both settings are read, so the first showControls already
        // uses the stored timeout.
        runBlocking {
            controlsAlwaysVisible = settings.getVideoControlsAlwaysVisibleSync()
            controlsTimeoutSec = settings.getVideoControlsTimeoutSync()
        }

        // Videólista vagy egyedi fájl
        if (videoList.isEmpty()) {
            // Without a list, the single path comes from the intent or, after recreation, from the
            // saved bundle; a missing or empty path finishes the activity at once.
            filePath = intent.getStringExtra(EXTRA_FILE_PATH)
                ?: savedInstanceState?.getString(EXTRA_FILE_PATH)
            if (filePath.isNullOrEmpty()) { finish(); return }
            // The single path becomes a one-element list so navigation and loadVideo work
            // unchanged; both arrows then stay hidden.
            videoList.add(filePath!!)
            currentIndex = 0
        }

        // Visszaállítás
        if (savedInstanceState != null) {
            // Restored state overrides the index from the intent; loadVideo resets currentPosition
            // and wasPlaying, so the restored position and play state are applied again after it.
            currentIndex = savedInstanceState.getInt(EXTRA_VIDEO_INDEX, 0)
            currentPosition = savedInstanceState.getInt("current_position", 0)
            wasPlaying = savedInstanceState.getBoolean("was_playing", false)
        }

        // Single taps toggle the overlay; a mostly horizontal fling moves through the list.
        gestureDetector = GestureDetector(this, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                // Kattintás → vezérlők toggle
                toggleControls()
                return true
            }

            override fun onFling(
                e1: MotionEvent?, e2: MotionEvent,
                velocityX: Float, velocityY: Float
            ): Boolean {
                if (e1 == null) return false
                val diffX = e2.x - e1.x
                val diffY = e2.y - e1.y
                // Counts only if horizontal travel exceeds 100 px and twice the vertical travel.
                // Example: dx -150, dy 60 gives 150 > 120 and 150 > 100, so goToNext; positive dx
                // goes back.
                if (kotlin.math.abs(diffX) > kotlin.math.abs(diffY) * 2 &&
                    kotlin.math.abs(diffX) > 100) {
                    if (diffX > 0) goToPrev() else goToNext()
                    return true
                }
                return false
            }
        })

        // Returning true consumes every touch on the VideoView, so only the gesture detector
        // reacts to it.
        videoView?.setOnTouchListener { _, event ->
            gestureDetector.onTouchEvent(event)
            true
        }

        closeButton?.setOnClickListener { finish() }

        // Play/Pause gomb
        btnPlayPause?.setOnClickListener {
            try {
                val vv = videoView
                // Chooses the action from the player's live isPlaying, not from wasPlaying; when
                // vv is null only the icon changes.
                if (vv != null && vv.isPlaying) {
                    vv.pause()
                    btnPlayPause?.setImageResource(android.R.drawable.ic_media_play)
                } else {
                    vv?.start()
                    btnPlayPause?.setImageResource(android.R.drawable.ic_media_pause)
                }
                showControls() // Időzítő reset
            } catch (e: Exception) {
                Log.w(TAG, "Play/pause hiba: ${e.message}")
            }
        }

        // Stop gomb
        btnStop?.setOnClickListener {
            // Stop means pause plus rewind to 0; seek bar and label are reset by hand so they show
            // 00:00 before the next poll.
            try {
                val vv = videoView
                vv?.pause()
                vv?.seekTo(0)
                seekBar?.progress = 0
                textCurrentTime?.text = "00:00"
                btnPlayPause?.setImageResource(android.R.drawable.ic_media_play)
                showControls() // Időzítő reset
            } catch (e: Exception) {
                Log.w(TAG, "Stop hiba: ${e.message}")
            }
        }

        // Oldalsó nyilak és vezérlő gombok
        btnPrevSide?.setOnClickListener { goToPrev() }
        btnPrevCtrl?.setOnClickListener { goToPrev() }
        btnNextSide?.setOnClickListener { goToNext() }
        btnNextCtrl?.setOnClickListener { goToNext() }

        // SeekBar listener
        seekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Only the label follows the drag; the player seeks once, in onStopTrackingTouch, not
            // on every move.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser && isPrepared) {
                    textCurrentTime?.text = formatTime(progress)
                }
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                isUserSeeking = true
            }
            // Clearing the flag lets the updater resume; an unprepared player is not sought and
            // the next poll overwrites the thumb.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                isUserSeeking = false
                if (isPrepared && seekBar != null) {
                    videoView?.seekTo(seekBar.progress)
                }
            }
        })

        // Long-press a SeekBaron → gyorsbeállítások
        seekBar?.setOnLongClickListener {
            showControlsSettingsPopup()
            true
        }

        loadVideo(currentIndex)
        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt("current_position", 0)
            wasPlaying = savedInstanceState.getBoolean("was_playing", false)
        }
        // Starts the 500 ms updater, which runs until onDestroy.
        handler.post(updateRunnable)
        hideSystemUI()
    }

    /**
     * Only a prepared player has a meaningful position; before that the restored or default values
     * are kept for saving.
     */
    override fun onPause() {
        if (isPrepared) {
            currentPosition = videoView?.currentPosition ?: currentPosition
            wasPlaying = videoView?.isPlaying ?: wasPlaying
        }
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(EXTRA_VIDEO_INDEX, currentIndex)
        outState.putInt("current_position", currentPosition)
        outState.putBoolean("was_playing", wasPlaying)
        outState.putString(EXTRA_FILE_PATH, filePath)
    }

    /**
     * Stops the updater so it no longer posts for this activity.
     */
    override fun onDestroy() {
        handler.removeCallbacks(updateRunnable)
        super.onDestroy()
    }

    private lateinit var gestureDetector: GestureDetector

    /**
     * Ignores an out-of-range index; otherwise marks the player unprepared, targets a fresh start
     * from 0 with autoplay, shows or hides prev/next for the index and resolves the file off the
     * main thread. Example: index 0 of 3 hides both previous buttons and shows both next buttons.
     */
    private fun loadVideo(index: Int) {
        if (index < 0 || index >= videoList.size) return

        currentIndex = index
        filePath = videoList[index]
        isPrepared = false
        currentPosition = 0
        wasPlaying = true

        val file = File(filePath!!)
        // Returns before stopPlayback, so whatever the VideoView held stays as it was, along with
        // the arrows.
        if (!file.exists()) {
            Toast.makeText(this, R.string.video_play_error, Toast.LENGTH_SHORT).show()
            return
        }

        // Nyilak engedélyezése
        val hasPrev = index > 0
        val hasNext = index < videoList.size - 1
        btnPrevSide?.visibility = if (hasPrev) View.VISIBLE else View.GONE
        btnNextSide?.visibility = if (hasNext) View.VISIBLE else View.GONE
        btnPrevCtrl?.visibility = if (hasPrev) View.VISIBLE else View.GONE
        btnNextCtrl?.visibility = if (hasNext) View.VISIBLE else View.GONE
        btnPrevCtrl?.isEnabled = hasPrev
        btnNextCtrl?.isEnabled = hasNext

        // Stops the previous video right away rather than after the asynchronous file lookup.
        videoView?.stopPlayback()

        GlobalScope.launch(Dispatchers.IO) {
            // Runs on Dispatchers.IO; when readableFile returns null the original file is played
            // directly.
            val decryptedFile = SecureFileStore.readableFile(this@VideoPlayerActivity, file) ?: file
            runOnUiThread {
                // Drops the result if the activity is finishing or another index was loaded
                // meanwhile, so a slow lookup cannot replace a newer video.
                if (isFinishing || currentIndex != index) return@runOnUiThread
                // The provider authority is the package name followed by ".fileprovider".
                val videoUri: Uri = FileProvider.getUriForFile(
                    this@VideoPlayerActivity,
                    "${packageName}.fileprovider",
                    decryptedFile
                )

                try {
                    videoView?.setVideoURI(videoUri)
                    videoView?.setOnPreparedListener { mp ->
                        isPrepared = true
                        mp.isLooping = false
                        seekBar?.max = mp.duration
                        textTotalTime?.text = formatTime(mp.duration)

                        // Ha volt mentett pozíció (pl. konfig-váltás)
                        if (wasPlaying || currentPosition > 0) {
                            // The condition accepts either flag, so a restored video with a
                            // position above 0 is started here even if it was paused.
                            videoView?.seekTo(currentPosition)
                            videoView?.start()
                            btnPlayPause?.setImageResource(android.R.drawable.ic_media_pause)
                        }

                        // Starts the auto-hide countdown once playback is ready.
                        showControls()
                    }

                    // Looping is off and nothing advances, so the player stays at the end with the
                    // play icon shown.
                    videoView?.setOnCompletionListener {
                        btnPlayPause?.setImageResource(android.R.drawable.ic_media_play)
                        wasPlaying = false
                    }

                    // Returning true marks the error handled, so VideoView shows no dialog of its
                    // own and does not call the completion listener.
                    videoView?.setOnErrorListener { _, _, _ ->
                        Toast.makeText(this@VideoPlayerActivity, R.string.video_play_error, Toast.LENGTH_SHORT).show()
                        true
                    }

                    videoView?.requestFocus()
                    // Calling start before preparation makes VideoView begin playback as soon as
                    // it is prepared.
                    videoView?.start()
                } catch (e: Exception) {
                    Log.w(TAG, "Videó betöltés hiba: ${e.message}")
                    Toast.makeText(this@VideoPlayerActivity, R.string.video_play_error, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Truncates to whole seconds and never wraps minutes into hours. Example: 3725000 ms is 3725
     * s, giving "62:05".
     */
    private fun formatTime(ms: Int): String {
        val totalSec = ms / 1000
        val min = totalSec / 60
        val sec = totalSec % 60
        return String.format("%02d:%02d", min, sec)
    }

    /**
     * A tap hide cancels the pending timer but leaves closeButton as it is, while the timed hide
     * removes both.
     */
    private fun toggleControls() {
        if (controlsPanel?.visibility == View.VISIBLE) {
            controlsPanel?.visibility = View.GONE
            hideControlsRunnable?.let { controlsHandler.removeCallbacks(it) }
        } else {
            showControls()
        }
    }

    /**
     * Each call restarts the countdown by cancelling the pending hide and posting a new one.
     * Example: timeout 4 hides after 4000 ms; always visible or a timeout of 0 or less posts
     * nothing.
     */
    private fun showControls() {
        controlsPanel?.visibility = View.VISIBLE
        closeButton?.visibility = View.VISIBLE
        hideControlsRunnable?.let { controlsHandler.removeCallbacks(it) }
        if (!controlsAlwaysVisible && controlsTimeoutSec > 0) {
            hideControlsRunnable = Runnable {
                controlsPanel?.visibility = View.GONE
                closeButton?.visibility = View.GONE
            }
            controlsHandler.postDelayed(hideControlsRunnable!!, (controlsTimeoutSec * 1000).toLong())
        }
    }

    private fun goToPrev() {
        // Does nothing at the first index; loadVideo resets position and autoplay itself as well.
        if (currentIndex > 0) {
            currentPosition = 0
            wasPlaying = true
            loadVideo(currentIndex - 1)
        }
    }

    private fun goToNext() {
        // Does nothing at the last index, so a fling past the end is ignored.
        if (currentIndex < videoList.size - 1) {
            currentPosition = 0
            wasPlaying = true
            loadVideo(currentIndex + 1)
        }
    }

    /**
     * Item 0 selects always visible and keeps the stored timeout; items 1 to 3 select 2, 4 or 8
     * seconds. Fields and stored settings change together, then showControls applies the new
     * timing at once.
     */
    private fun showControlsSettingsPopup() {
        val options = arrayOf(
            getString(R.string.video_controls_always_visible),
            "2s",
            "4s",
            "8s"
        )
        AlertDialog.Builder(this, R.style.ThemeOverlay_Calvotra_AlertDialog)
            .setTitle(R.string.video_controls_settings_title)
            .setItems(options) { _, which ->
                runBlocking {
                    // runBlocking waits on the main thread until the settings are written, before
                    // showControls runs.
                    when (which) {
                        0 -> { // Állandó
                            controlsAlwaysVisible = true
                            settings.setVideoControlsAlwaysVisible(true)
                        }
                        1 -> { // 2s
                            controlsAlwaysVisible = false
                            controlsTimeoutSec = 2
                            settings.setVideoControlsAlwaysVisible(false)
                            settings.setVideoControlsTimeout(2)
                        }
                        2 -> { // 4s
                            controlsAlwaysVisible = false
                            controlsTimeoutSec = 4
                            settings.setVideoControlsAlwaysVisible(false)
                            settings.setVideoControlsTimeout(4)
                        }
                        3 -> { // 8s
                            controlsAlwaysVisible = false
                            controlsTimeoutSec = 8
                            settings.setVideoControlsAlwaysVisible(false)
                            settings.setVideoControlsTimeout(8)
                        }
                    }
                }
                showControls() // Frissítés
            }
            .show()
    }

    /**
     * On API 30 and later the system bars are hidden through WindowInsetsController and reappear
     * briefly on swipe; older versions get the same effect from the deprecated immersive-sticky
     * flags.
     */
    private fun hideSystemUI() {
        if (Build.VERSION.SDK_INT >= 30) {
            window.insetsController?.hide(WindowInsets.Type.systemBars())
            window.insetsController?.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        } else {
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            )
        }
    }
}
