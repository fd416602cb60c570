/*
 * Lets the user choose, preview and label the sounds for notifications, module events, alerts,
 * incoming calls, call ringback and push-to-talk transmit and receive. Each click listener opens
 * the system ringtone picker or a document picker, seeded with the current choice. The matching
 * launcher callback writes the result as a URI string into the default SharedPreferences, then the
 * matching update…Summary method reads that key back and sets the summary. The stored values
 * follow one scheme: empty means never chosen (use the default), "silent" means the user picked
 * Silent, and anything else is a sound URI. Volume sliders wait 1 s after the last change, then
 * play the chosen sound once at that volume for at most 2 s.
 */
package app.calvotra.mesh.ui.menu

import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.media.Ringtone
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.OpenableColumns
import android.util.Log
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import androidx.preference.PreferenceManager
import androidx.preference.SeekBarPreference
import androidx.preference.SwitchPreference
import app.calvotra.mesh.CalvotraApp
import app.calvotra.mesh.R
import app.calvotra.mesh.data.prefs.MenuRepository
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.launch

class SoundsPrefsFragment : BaseSettingsFragment() {

    /**
     * Released in onDestroy.
     */
    private var previewRingtone: Ringtone? = null
    /**
     * The one live volume preview player; previewSound stops and releases it before creating the
     * next, so at most one plays at a time.
     */
    private var previewMediaPlayer: MediaPlayer? = null
    /**
     * Only carries the 2-second preview cutoff, so stopPreview can clear it without touching a
     * pending debounced preview on the other handler.
     */
    private val previewHandler = Handler(Looper.getMainLooper())
    /**
     * Shared by every volume slider, so moving one slider cancels a preview still queued by
     * another.
     */
    private val debounceHandler = Handler(Looper.getMainLooper())

    /**
     * Launchers are registered as field initializers because registerForActivityResult must run
     * before the fragment is started.
     */
    private val ringtonePickerLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // On API 33+ the typed getParcelableExtra overload is used; older versions fall back
            // to the untyped one, which is deprecated on newer APIs.
            val uri = result.data?.let {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    it.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri::class.java)
                else
                    @Suppress("DEPRECATION") it.getParcelableExtra<Uri>(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)
            }
            // The picker returns a null URI when Silent is chosen, so null becomes "silent" and
            // stays distinct from the empty "never chosen" value.
            val value = uri?.toString() ?: "silent"
            // apply() writes to memory at once, so the summary refresh right after already sees
            // the new value.
            PreferenceManager.getDefaultSharedPreferences(requireContext())
                .edit().putString("notif_sound", value).apply()
            updateRingtoneSummary()
        }
    }

    /**
     * Same flow as the notification picker, but the choice is also passed to MenuRepository.
     */
    private val callRingtonePickerLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val uri = result.data?.let {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    it.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri::class.java)
                else
                    @Suppress("DEPRECATION") it.getParcelableExtra<Uri>(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)
            }
            // value is always a URI string or "silent" here, and that string is what the
            // repository receives.
            val value = uri?.toString() ?: "silent"
            PreferenceManager.getDefaultSharedPreferences(requireContext())
                .edit().putString("call_ringtone", value).apply()
            // The repository write runs in a coroutine on the fragment's lifecycle scope.
            lifecycleScope.launch {
                MenuRepository(requireContext()).setCallRingtone(value.takeIf { it.isNotEmpty() })
            }
            updateCallRingtoneSummary()
        }
    }

    /**
     * OpenDocument hands back a content URI directly, or null if the user backs out, in which case
     * nothing is saved.
     */
    private val ringbackMusicPickerLauncher = registerForActivityResult(
        ActivityResultContracts.OpenDocument()
    ) { uri ->
        if (uri != null) {
            // Persisting read permission lets the URI be opened again after this process ends;
            // without it, access may lapse once the grant expires.
            try {
                requireContext().contentResolver.takePersistableUriPermission(
                    uri, Intent.FLAG_GRANT_READ_URI_PERMISSION
                )
            } catch (e: Exception) {
                // The failure is only logged; the URI is still saved, and the summary falls back
                // to the URI's last path segment if its name can't be queried.
                Log.w("SoundsPrefs", "Várakozási zene URI engedély mentése sikertelen: ${e.message}")
            }
            PreferenceManager.getDefaultSharedPreferences(requireContext())
                .edit().putString("call_ringback_music", uri.toString()).apply()
            updateRingbackMusicSummary()
        }
    }

    /**
     * Besides saving, this asks the app to rebuild its module channel so the new sound can take
     * effect.
     */
    private val moduleSoundPickerLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val uri = result.data?.let {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    it.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri::class.java)
                else
                    @Suppress("DEPRECATION") it.getParcelableExtra<Uri>(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)
            }
            val value = uri?.toString() ?: "silent"
            PreferenceManager.getDefaultSharedPreferences(requireContext())
                .edit().putString("module_sound", value).apply()
            // Any exception from the rebuild is swallowed, so the preference stays saved and the
            // summary still refreshes.
            try {
                CalvotraApp.instance.recreateModuleChannel()
            } catch (_: Exception) { }
            updateModuleSoundSummary()
        }
    }

    /**
     * Both PTT launchers share savePttSound and differ only in the preference key they write.
     */
    private val pttTxSoundPickerLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result -> savePttSound(result, "ptt_tx_sound") }

    private val pttRxSoundPickerLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result -> savePttSound(result, "ptt_rx_sound") }

    /**
     * Handles a ringtone-picker result for either PTT key: a cancelled picker leaves the
     * preference unchanged, a null picked URI is stored as "silent", and the summary for that same
     * key is then refreshed.
     */
    private fun savePttSound(result: ActivityResult, key: String) {
        if (result.resultCode != Activity.RESULT_OK) return
        val uri = result.data?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                it.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri::class.java)
            else
                @Suppress("DEPRECATION") it.getParcelableExtra<Uri>(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)
        }
        val value = uri?.toString() ?: "silent"
        PreferenceManager.getDefaultSharedPreferences(requireContext())
            .edit().putString(key, value).apply()
        updatePttSoundSummary(key)
    }

    /**
     * Same picker flow as the notification sound, under the "alert_sound" key.
     */
    private val alertSoundPickerLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val uri = result.data?.let {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    it.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri::class.java)
                else
                    @Suppress("DEPRECATION") it.getParcelableExtra<Uri>(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)
            }
            val value = uri?.toString() ?: "silent"
            PreferenceManager.getDefaultSharedPreferences(requireContext())
                .edit().putString("alert_sound", value).apply()
            updateAlertSoundSummary()
        }
    }

    /**
     * Wires the listeners for every sound preference and fills each summary from the stored value,
     * so summaries are correct before any picker has run.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preferences_sounds, rootKey)

        // The new switch value is also written to MenuRepository in a coroutine; returning true
        // lets the SwitchPreference store its own value as well.
        findPreference<SwitchPreference>("connect_sound")?.setOnPreferenceChangeListener { _, newValue ->
            val enabled = newValue as Boolean
            val repository = MenuRepository(requireContext())
            lifecycleScope.launch {
                repository.setConnectSound(enabled)
            }
            // Turning the switch on plays the system default notification sound once as an audible
            // sample; playback errors are only logged.
            if (enabled) {
                try {
                    val uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                    RingtoneManager.getRingtone(requireContext(), uri)?.play()
                } catch (e: Exception) {
                    Log.w("SoundsPrefs", "Csatlakozás hang előnézet hiba: ${e.message}")
                }
            }
            true
        }

        // The current stored value seeds the picker so it opens with that sound already checked.
        findPreference<Preference>("notif_sound")?.setOnPreferenceClickListener {
            val currentValue = PreferenceManager.getDefaultSharedPreferences(requireContext())
                .getString("notif_sound", "") ?: ""
            Intent(RingtoneManager.ACTION_RINGTONE_PICKER).apply {
                putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION)
                putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true)
                putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true)
                putExtra(
                    RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI,
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                )
                // An empty value has no URI to preselect. "silent" is not empty, so it is parsed
                // as a URI; the picker likely matches no sound to it.
                if (currentValue.isNotEmpty()) {
                    putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(currentValue))
                } else {
                    // The cast picks the Parcelable overload of putExtra; a bare null would be
                    // ambiguous among putExtra's overloads.
                    putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, null as Uri?)
                }
                ringtonePickerLauncher.launch(this)
            }
            true
        }
        updateRingtoneSummary()

        // ── Modul küldetés hangjelzés választás ──────────────────────
        findPreference<Preference>("module_sound")?.setOnPreferenceClickListener {
            val currentValue = PreferenceManager.getDefaultSharedPreferences(requireContext())
                .getString("module_sound", "") ?: ""
            // Identical picker setup to the notification sound, but the result goes to
            // moduleSoundPickerLauncher.
            Intent(RingtoneManager.ACTION_RINGTONE_PICKER).apply {
                putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION)
                putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true)
                putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true)
                putExtra(
                    RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI,
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                )
                if (currentValue.isNotEmpty()) {
                    putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(currentValue))
                } else {
                    putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, null as Uri?)
                }
                moduleSoundPickerLauncher.launch(this)
            }
            true
        }
        updateModuleSoundSummary()

        // ── Uzenet riasztás hangjelzés választás ────────────────────
        findPreference<Preference>("alert_sound")?.setOnPreferenceClickListener {
            val currentValue = PreferenceManager.getDefaultSharedPreferences(requireContext())
                .getString("alert_sound", "") ?: ""
            // Same picker again, routed to alertSoundPickerLauncher.
            Intent(RingtoneManager.ACTION_RINGTONE_PICKER).apply {
                putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION)
                putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true)
                putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true)
                putExtra(
                    RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI,
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                )
                if (currentValue.isNotEmpty()) {
                    putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(currentValue))
                } else {
                    putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, null as Uri?)
                }
                alertSoundPickerLauncher.launch(this)
            }
            true
        }
        updateAlertSoundSummary()

        // ── Bejovo hivas csenghango beallitasa ───────────────────────
        findPreference<Preference>("call_ringtone")?.apply {
            // Tegyük visíválhatóvá, ha rejtették volna
            isVisible = true
        }
        // Unlike the other pickers, this one lists and defaults to TYPE_RINGTONE sounds, since it
        // chooses the incoming call ringtone.
        findPreference<Preference>("call_ringtone")?.setOnPreferenceClickListener {
            val currentValue = PreferenceManager.getDefaultSharedPreferences(requireContext())
                .getString("call_ringtone", "") ?: ""
            Intent(RingtoneManager.ACTION_RINGTONE_PICKER).apply {
                putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE)
                putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true)
                putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true)
                putExtra(
                    RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI,
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
                )
                if (currentValue.isNotEmpty()) {
                    putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(currentValue))
                } else {
                    putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, null as Uri?)
                }
                callRingtonePickerLauncher.launch(this)
            }
            true
        }
        updateCallRingtoneSummary()

        // ── Várakozási zene választás ────────────────────────────────
        findPreference<Preference>("call_ringback_music")?.setOnPreferenceClickListener {
            // Offers two items in this order: index 0 is the built-in classic tone, index 1 opens
            // a document picker for any audio file.
            MaterialAlertDialogBuilder(requireContext())
                .setTitle(R.string.call_ringback_music_title)
                .setItems(arrayOf(
                    getString(R.string.call_ringback_music_classic),
                    getString(R.string.call_ringback_music_choose)
                )) { _, which ->
                    val prefs = PreferenceManager.getDefaultSharedPreferences(requireContext())
                    // Choosing classic stores the literal "classic", which
                    // updateRingbackMusicSummary treats like an empty value.
                    if (which == 0) {
                        prefs.edit().putString("call_ringback_music", "classic").apply()
                        updateRingbackMusicSummary()
                    } else {
                        ringbackMusicPickerLauncher.launch(arrayOf("audio/*"))
                    }
                }
                .setNegativeButton(R.string.cancel, null)
                .show()
            true
        }
        updateRingbackMusicSummary()

        // Each slider is paired with the sound key it previews, plus the system default type used
        // when that key is still empty.
        setupVolumeSliderPreview("notif_volume", "notif_sound", RingtoneManager.TYPE_NOTIFICATION)
        setupVolumeSliderPreview("module_volume", "module_sound", RingtoneManager.TYPE_NOTIFICATION)
        setupVolumeSliderPreview("alert_volume", "alert_sound", RingtoneManager.TYPE_NOTIFICATION)
        // The call slider previews with the default ringtone, not the notification sound, to match
        // the call ringtone picker.
        setupVolumeSliderPreview("call_volume", "call_ringtone", RingtoneManager.TYPE_RINGTONE)

        // PTT pickers are wired through one helper because their logic differs only by key and
        // launcher.
        setupPttSoundPicker("ptt_tx_sound", pttTxSoundPickerLauncher)
        setupPttSoundPicker("ptt_rx_sound", pttRxSoundPickerLauncher)
        setupVolumeSliderPreview("ptt_tx_volume", "ptt_tx_sound", RingtoneManager.TYPE_NOTIFICATION)
        setupVolumeSliderPreview("ptt_rx_volume", "ptt_rx_sound", RingtoneManager.TYPE_NOTIFICATION)
    }

    /**
     * Attaches a notification-type ringtone picker to the preference at key, seeded with the
     * stored value and reporting to launcher, then shows the current summary for that key.
     */
    private fun setupPttSoundPicker(key: String, launcher: ActivityResultLauncher<Intent>) {
        findPreference<Preference>(key)?.setOnPreferenceClickListener {
            val currentValue = PreferenceManager.getDefaultSharedPreferences(requireContext())
                .getString(key, "") ?: ""
            Intent(RingtoneManager.ACTION_RINGTONE_PICKER).apply {
                putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION)
                putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true)
                putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true)
                putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                if (currentValue.isNotEmpty()) putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(currentValue))
                else putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, null as Uri?)
                launcher.launch(this)
            }
            true
        }
        updatePttSoundSummary(key)
    }

    /**
     * Resolves the summary for a PTT key: "silent" shows the silent label, empty shows the PTT
     * default label, and any other value shows the ringtone's title. The default label is also
     * used when the ringtone can't be loaded or throws.
     */
    private fun updatePttSoundSummary(key: String) {
        val pref = findPreference<Preference>(key) ?: return
        val uriString = PreferenceManager.getDefaultSharedPreferences(requireContext())
            .getString(key, "") ?: ""
        pref.summary = when {
            uriString == "silent" -> getString(R.string.notif_sound_silent)
            uriString.isEmpty() -> getString(R.string.ptt_sound_default)
            else -> try {
                RingtoneManager.getRingtone(requireContext(), Uri.parse(uriString))
                    ?.getTitle(requireContext()) ?: getString(R.string.ptt_sound_default)
            } catch (e: Exception) { getString(R.string.ptt_sound_default) }
        }
    }

    /**
     * Stops the active preview and clears queued previews, so no sound starts after the fragment
     * is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        previewRingtone?.stop(); previewRingtone = null
        stopPreview()
        // Removing pending debounced previews keeps a slider change made just before leaving from
        // playing later.
        debounceHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Safe to call at any time, including when nothing is playing: it releases the player if there
     * is one and cancels the 2-second cutoff.
     */
    private fun stopPreview() {
        previewMediaPlayer?.let { mp ->
            try { if (mp.isPlaying) mp.stop() } catch (_: Exception) {}
            try { mp.release() } catch (_: Exception) {}
        }
        previewMediaPlayer = null
        previewHandler.removeCallbacksAndMessages(null)
    }

    /**
     * The listener returns true right away so the slider saves its value; the preview is only
     * scheduled.
     */
    private fun setupVolumeSliderPreview(volumeKey: String, soundKey: String, defaultSoundType: Int) {
        findPreference<SeekBarPreference>(volumeKey)?.setOnPreferenceChangeListener { _, newValue ->
            val volume = newValue as Int
            // Debounce example: dragging from 30 to 70 fires many changes, and each one cancels
            // the one before, so only a single preview at 70 plays, 1000 ms after the last change.
            debounceHandler.removeCallbacksAndMessages(null)
            debounceHandler.postDelayed({ previewSound(soundKey, defaultSoundType, volume) }, 1000)
            true
        }
    }

    /**
     * Plays the sound stored at soundKey, or the system default of defaultSoundType if none is
     * stored, once at the given volume. "silent" plays nothing, and any failure is logged, not
     * thrown.
     */
    private fun previewSound(soundKey: String, defaultSoundType: Int, volume: Int) {
        // Stopped first, so rapid previews never overlap.
        stopPreview()
        try {
            val prefs = PreferenceManager.getDefaultSharedPreferences(requireContext())
            val uriString = prefs.getString(soundKey, "") ?: ""
            if (uriString == "silent") return

            val soundUri = if (uriString.isNotEmpty()) Uri.parse(uriString)
                          else RingtoneManager.getDefaultUri(defaultSoundType)
            soundUri?.let { uri ->
                val mp = MediaPlayer.create(requireContext(), uri) ?: return
                // The slider value is read as a percent of full player volume, for example 65
                // becomes 0.65 on both channels.
                val vol = volume / 100f
                mp.setVolume(vol, vol)
                // A short sound releases the player as soon as it ends; the timer below cuts off
                // longer sounds.
                mp.setOnCompletionListener { stopPreview() }
                mp.start()
                // Stored only after start succeeds, so the next stopPreview releases the right
                // player.
                previewMediaPlayer = mp
                // Caps every preview at 2000 ms; stopPreview clears this timer if the sound ends
                // or is replaced first.
                previewHandler.postDelayed({ stopPreview() }, 2000)
            }
        } catch (e: Exception) {
            Log.w("SoundsPrefs", "Hang előnézet hiba: ${e.message}")
        }
    }

    /**
     * Example: "silent" shows the silent label, "" shows the default label, and a valid URI shows
     * its ringtone's title. A URI whose ringtone can't be loaded, or throws, also shows the
     * default label.
     */
    private fun updateRingtoneSummary() {
        val pref = findPreference<Preference>("notif_sound") ?: return
        val uriString = PreferenceManager.getDefaultSharedPreferences(requireContext())
            .getString("notif_sound", "") ?: ""
        pref.summary = when {
            uriString == "silent" -> getString(R.string.notif_sound_silent)
            uriString.isEmpty() -> getString(R.string.notif_sound_default)
            else -> try {
                RingtoneManager.getRingtone(requireContext(), Uri.parse(uriString))
                    ?.getTitle(requireContext()) ?: getString(R.string.notif_sound_default)
            } catch (e: Exception) { getString(R.string.notif_sound_default) }
        }
    }

    /**
     * Same resolution as the notification summary, but with the call ringtone's own silent and
     * default labels.
     */
    private fun updateCallRingtoneSummary() {
        val pref = findPreference<Preference>("call_ringtone") ?: return
        val uriString = PreferenceManager.getDefaultSharedPreferences(requireContext())
            .getString("call_ringtone", "") ?: ""
        pref.summary = when {
            uriString == "silent" -> getString(R.string.call_ringtone_silent)
            uriString.isEmpty() -> getString(R.string.call_ringtone_default)
            else -> try {
                RingtoneManager.getRingtone(requireContext(), Uri.parse(uriString))
                    ?.getTitle(requireContext()) ?: getString(R.string.call_ringtone_default)
            } catch (e: Exception) { getString(R.string.call_ringtone_default) }
        }
    }

    /**
     * Empty and "classic" both show the classic label; any other value is treated as a document
     * URI and shown with its file name.
     */
    private fun updateRingbackMusicSummary() {
        val pref = findPreference<Preference>("call_ringback_music") ?: return
        val value = PreferenceManager.getDefaultSharedPreferences(requireContext())
            .getString("call_ringback_music", "") ?: ""
        if (value.isEmpty() || value == "classic") {
            pref.setSummary(R.string.call_ringback_music_classic)
        } else {
            // The display name comes from the content resolver's OpenableColumns.DISPLAY_NAME; a
            // failed query, no row or a revoked permission all give null.
            val name = try {
                val uri = Uri.parse(value)
                requireContext().contentResolver.query(
                    uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null
                )?.use { cursor ->
                    if (cursor.moveToFirst()) cursor.getString(0) else null
                }
            } catch (_: Exception) { null }
            // Falls back from the queried name to the URI's last path segment, then to an empty
            // string. For example, a URI ending in /song.mp3 with no queryable name shows
            // "song.mp3".
            pref.summary = getString(R.string.call_ringback_music_selected, name ?: Uri.parse(value).lastPathSegment ?: "")
        }
    }

    /**
     * Uses the notification sound's labels, since module sounds come from the same
     * notification-type picker.
     */
    private fun updateModuleSoundSummary() {
        val pref = findPreference<Preference>("module_sound") ?: return
        val uriString = PreferenceManager.getDefaultSharedPreferences(requireContext())
            .getString("module_sound", "") ?: ""
        pref.summary = when {
            uriString == "silent" -> getString(R.string.notif_sound_silent)
            uriString.isEmpty() -> getString(R.string.notif_sound_default)
            else -> try {
                RingtoneManager.getRingtone(requireContext(), Uri.parse(uriString))
                    ?.getTitle(requireContext()) ?: getString(R.string.notif_sound_default)
            } catch (e: Exception) { getString(R.string.notif_sound_default) }
        }
    }

    /**
     * Follows the same three-way resolution, with the alert-specific silent and default labels.
     */
    private fun updateAlertSoundSummary() {
        val pref = findPreference<Preference>("alert_sound") ?: return
        val uriString = PreferenceManager.getDefaultSharedPreferences(requireContext())
            .getString("alert_sound", "") ?: ""
        pref.summary = when {
            uriString == "silent" -> getString(R.string.alert_sound_silent)
            uriString.isEmpty() -> getString(R.string.alert_sound_default)
            else -> try {
                RingtoneManager.getRingtone(requireContext(), Uri.parse(uriString))
                    ?.getTitle(requireContext()) ?: getString(R.string.alert_sound_default)
            } catch (e: Exception) { getString(R.string.alert_sound_default) }
        }
    }
}
