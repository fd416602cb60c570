/*
 * Builds the "other" settings screen from an XML preference resource and connects each entry to
 * its action: notification sound, language, sharing the app over Bluetooth or as a link, power
 * saving, exiting the process, a network status indicator, the internet and transport mode
 * switches, and password-protected backup export and restore. Multi-step flows are chained through
 * activity-result launchers held as fields. Each dialog leaves its choice in a pending field
 * (password, options or import URI), and a later launcher callback or suspend function reads that
 * field and then clears it. The network indicator is refreshed on resume and then by a main-thread
 * handler every five seconds until pause. The internet switch writes static fields on MeshService
 * as well as MenuRepository, so the service sees the same state.
 */
package app.calvotra.mesh.ui.menu

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.net.wifi.p2p.WifiP2pManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceManager
import androidx.preference.SwitchPreference

import app.calvotra.mesh.R
import app.calvotra.mesh.crypto.BackupManager
import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.prefs.MenuRepository
import app.calvotra.mesh.service.MeshService
import app.calvotra.mesh.update.UpdateActivity
import app.calvotra.mesh.update.UpdateState
import app.calvotra.mesh.util.LocaleManager

import com.google.android.material.dialog.MaterialAlertDialogBuilder

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first

/**
 * The result launchers below are property initializers, so they are registered while the fragment
 * is being constructed. That is before it is created, which registerForActivityResult requires.
 * Their callbacks run later, once the launched picker or permission request returns.
 */
class OtherPrefsFragment : BaseSettingsFragment() {

    // Backup állapot – export/import közben marad meg
    private var pendingBackupPassword: String? = null
    /**
     * Set by either the export or the restore checklist and read by the export callback or
     * importBackup. Both fall back to a default BackupOptions() when it is null. Because one field
     * serves both flows, starting one flow overwrites a choice the other left pending.
     */
    private var pendingBackupOptions: BackupManager.BackupOptions? = null

    // Backup fájl mentés (export)
    private val backupExportLauncher = registerForActivityResult(
        ActivityResultContracts.CreateDocument("application/octet-stream")
    ) { uri: Uri? ->
        if (uri != null && pendingBackupPassword != null) {
            // The password and options are copied into locals before launch(). The fields are
            // cleared right after launch() returns, and the coroutine may not run until later, so
            // reading the fields inside it could see null.
            val password = pendingBackupPassword!!
            val options = pendingBackupOptions ?: BackupManager.BackupOptions()
            lifecycleScope.launch {
                runBackupExport(uri, password, options)
            }
            // Both fields are cleared only when a document was actually created. If the picker is
            // cancelled and uri is null, the password stays pending until the next export dialog
            // overwrites it.
            pendingBackupPassword = null
            pendingBackupOptions = null
        }
    }

    // Backup fájl megnyitás (import)
    private val backupImportLauncher = registerForActivityResult(
        ActivityResultContracts.OpenDocument()
    ) { uri: Uri? ->
        if (uri != null) {
            // The URI is only remembered here. The options and password dialogs come after the
            // picker returns, and the import password dialog consumes the URI.
            pendingImportUri = uri
            showBackupRestoreOptionsDialog()
        }
    }

    /**
     * Written by the import picker callback, then read and cleared by the import password dialog.
     * It stays set if the options or password dialog is cancelled.
     */
    private var pendingImportUri: Uri? = null

    // Bluetooth permission launcher az app megosztáshoz
    private val bluetoothPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        if (permissions.values.all { it }) {
            // When every requested permission is granted, this goes straight to sharing without
            // running startBluetoothShare's adapter and enabled checks again. An empty result map
            // also counts as all granted, because all() on an empty collection is true.
            shareAppViaBluetooth()
        } else {
            Toast.makeText(requireContext(),
                R.string.share_app_error,
                Toast.LENGTH_SHORT).show()
        }
    }

    // Ringtone picker launcher
    private val ringtonePickerLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // On API 33 and above the URI is read with the typed getParcelableExtra; below that
            // the deprecated untyped form is used. A missing data intent or a missing extra yields
            // null.
            val uri = result.data?.let {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    it.getParcelableExtra(android.media.RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    it.getParcelableExtra<Uri>(android.media.RingtoneManager.EXTRA_RINGTONE_PICKED_URI)
                }
            }
            // A null pick is stored as an empty string. updateRingtoneSummary shows that as the
            // default sound, and the picker click handler treats it as having no existing
            // selection.
            val uriString = uri?.toString() ?: ""
            PreferenceManager.getDefaultSharedPreferences(requireContext())
                .edit()
                .putString("notif_sound", uriString)
                .apply()
            updateRingtoneSummary()
        }
    }

    /**
     * Each block looks up a preference by key. The safe call skips wiring for any key that is
     * absent from the XML resource.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preferences_other, rootKey)

        // Notifikáció hangja
        findPreference<Preference>("notif_sound")?.setOnPreferenceClickListener {
            val prefs = PreferenceManager.getDefaultSharedPreferences(requireContext())
            // The stored URI is passed to the picker so the current choice is preselected. An
            // empty value means nothing is stored, so EXTRA_RINGTONE_EXISTING_URI is set
            // explicitly to null instead of to a parsed empty URI.
            val currentUri = prefs.getString("notif_sound", "") ?: ""
            val intent = Intent(android.media.RingtoneManager.ACTION_RINGTONE_PICKER).apply {
                putExtra(android.media.RingtoneManager.EXTRA_RINGTONE_TYPE,
                    android.media.RingtoneManager.TYPE_NOTIFICATION)
                putExtra(android.media.RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true)
                putExtra(android.media.RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true)
                putExtra(android.media.RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI,
                    android.media.RingtoneManager.getDefaultUri(android.media.RingtoneManager.TYPE_NOTIFICATION))
                if (currentUri.isNotEmpty()) {
                    putExtra(android.media.RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
                        Uri.parse(currentUri))
                } else {
                    putExtra(android.media.RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, null as Uri?)
                }
            }
            ringtonePickerLauncher.launch(intent)
            true
        }
        // Shows the stored sound right away; the picker callback refreshes the summary after each
        // pick.
        updateRingtoneSummary()

        // Nyelv
        findPreference<Preference>("app_language")?.apply {
            // The summary is set only here. A language change recreates the activity, which
            // rebuilds this fragment and recomputes it.
            updateLanguageSummary(this)
            setOnPreferenceClickListener {
                showLanguageSelectDialog()
                true
            }
        }

        // Link előnézet
        findPreference<SwitchPreference>("link_preview_enabled")?.setOnPreferenceChangeListener { _, newValue ->
            true
        }

        // Az alkalmazás megosztása Bluetooth-on
        findPreference<Preference>("share_app_bluetooth")?.setOnPreferenceClickListener {
            // Permission and adapter checks come first, so the actual APK share may start from
            // here or from the permission callback.
            startBluetoothShare()
            true
        }

        // Az alkalmazás linkjének megosztása
        findPreference<Preference>("share_app_link")?.setOnPreferenceClickListener {
            shareAppLink()
            true
        }

        // Alkalmazás beállítások
        findPreference<Preference>("app_permissions")?.setOnPreferenceClickListener {
            openAppSettings()
            true
        }

        // Energiatakarékos mód
        findPreference<SwitchPreference>("power_saving")?.setOnPreferenceChangeListener { _, newValue ->
            val enabled = newValue as Boolean
            // Only the enable direction writes anything. Turning power saving on switches off
            // sending verified messages on reconnect; turning it off leaves that setting as it is.
            // The listener returns true, so the switch keeps and persists the new value either
            // way.
            val menuRepo = MenuRepository(requireContext())
            lifecycleScope.launch {
                if (enabled) {
                    // Ha bekapcsoljuk → nincs verified üzenet küldés
                    menuRepo.setSendVerifiedOnReconnect(false)
                }
            }
            true
        }

        // Mentés (backup export)
        findPreference<Preference>("backup_export")?.setOnPreferenceClickListener {
            showBackupExportDialog()
            true
        }

        // Visszaállítás (backup import)
        findPreference<Preference>("backup_import")?.setOnPreferenceClickListener {
            showBackupImportDialog()
            true
        }

        // Captured by the click lambda, so the value persists between taps; 0 means no first tap
        // is pending. Example: a first tap at t=1000 with no update stores 1000 and posts a check
        // for 400 ms later. A second tap at t=1200 sees 200 < 400, resets the value to 0 and takes
        // the update-screen exit, so the delayed check finds 0 and does nothing. With no second
        // tap, the check at about t=1400 sees 400 >= 350 and exits.
        var lastExitTapTime = 0L
        findPreference<Preference>("exit_app")?.setOnPreferenceClickListener {
            val now = System.currentTimeMillis()

            // A second tap within 400 ms opens UpdateActivity with the force extra, then stops
            // MeshService and finishes every activity of this task. This path does not kill the
            // process.
            if (now - lastExitTapTime < 400) {
                // ✅ 2. koppintás rögtön: KILÉPŐ DIALOGUS + STOP
                lastExitTapTime = 0
                val intent = Intent(requireContext(), UpdateActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    putExtra("force", true)
                }
                startActivity(intent)

                val serviceIntent = Intent(requireContext(), MeshService::class.java)
                requireContext().stopService(serviceIntent)
                requireActivity().finishAffinity()

            } else {
                lastExitTapTime = now

                // 🔍 Csak ha frissítés érhető el:
                if (UpdateState.isUpdateAvailable) {
                    // ✅ Rögtön dialógus
                    lastExitTapTime = 0
                    val intent = Intent(requireContext(), UpdateActivity::class.java).apply {
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        putExtra("force", true)
                    }
                    startActivity(intent)

                    val serviceIntent = Intent(requireContext(), MeshService::class.java)
                    requireContext().stopService(serviceIntent)
                    requireActivity().finishAffinity()

                } else {
                    // ❌ Ha NINCS frissítés → VÁRJUNK 400ms, majd leállítás és kilépés
                    Handler(Looper.getMainLooper()).postDelayed({
                        // The 400 - 50 threshold gives 50 ms of slack, so a check that fires 350
                        // ms or more after the tap still counts. The value is 0 after a second tap
                        // and newer after a repeat tap; both abort the exit. Only this branch
                        // kills the process after finishAffinity.
                        if (lastExitTapTime > 0 && (System.currentTimeMillis() - lastExitTapTime) >= 400 - 50) {
                            lastExitTapTime = 0
                            val serviceIntent = Intent(requireContext(), MeshService::class.java)
                            requireContext().stopService(serviceIntent)
                            requireActivity().finishAffinity()
                            android.os.Process.killProcess(android.os.Process.myPid())
                        }
                    }, 400)
                }
            }
            true
        }

        // Hálózati állapot
        updateNetworkStatus()

        // Tapping the status row opens the detailed breakdown built by showNetworkDetailsDialog.
        findPreference<Preference>("net_status")?.setOnPreferenceClickListener {
            showNetworkDetailsDialog()
            true
        }

        // Internet kapcsoló
        findPreference<SwitchPreference>("internet_enabled")?.let { pref ->
            val menuRepo = MenuRepository(requireContext())
            // On creation the switch is derived again from stored state. A stored "enabled" holds
            // only when ws_server_url is non-empty, because ifEmpty turns "" into null so both
            // missing and empty count as unset. Example: enabled is true and the URL is "" →
            // setInternetEnabled(false), the switch is unchecked and the summary asks for
            // configuration. A timestamp is recorded each time the MeshService enabled state is
            // set to true.
            lifecycleScope.launch {
                val enabled = menuRepo.getInternetEnabledSync()
                if (enabled) {
                    val prefs = PreferenceManager.getDefaultSharedPreferences(requireContext())
                    val savedApUrl = prefs.getString("ws_server_url", "")?.ifEmpty { null }
                    app.calvotra.mesh.service.MeshService.internetEnabledState = true
                    app.calvotra.mesh.service.MeshService.internetEnabledStateTimestamp = System.currentTimeMillis()
                    app.calvotra.mesh.service.MeshService.internetWsUrl = savedApUrl

                    // The stored flag is rewritten to match whether a URL exists, so a flag
                    // without a URL does not remain enabled in storage.
                    val topServiceEnabled = savedApUrl != null
                    menuRepo.setInternetEnabled(topServiceEnabled)

                    if (!topServiceEnabled) {
                        pref.isChecked = false
                        pref.summary = getString(R.string.internet_enabled_summary_need_config)
                    } else {
                        pref.isChecked = true
                        pref.summary = getString(R.string.internet_enabled_summary_on)
                    }
                } else {
                    pref.isChecked = false
                    pref.summary = getString(R.string.internet_enabled_summary_off)
                    app.calvotra.mesh.service.MeshService.internetWsUrl = null
                    app.calvotra.mesh.service.MeshService.internetEnabledState = false
                }
            }
            // The summary is updated at once from newValue. The coroutine then runs
            // applyInternetEnabled, mirrors the URL and state into MeshService, and persists
            // enabled only when a URL exists. Last, updateInternetSummary sets the summary again.
            // Returning true keeps the switch at the user's value even when no URL is saved.
            pref.setOnPreferenceChangeListener { _, newValue ->
                val enabled = newValue as Boolean
                pref.summary = getString(
                    if (enabled) R.string.internet_enabled_summary_on
                    else R.string.internet_enabled_summary_off
                )
                val menuRepo2 = MenuRepository(requireContext())
                lifecycleScope.launch {
                    applyInternetEnabled(menuRepo2, enabled)
                    if (enabled) {
                        val prefs = PreferenceManager.getDefaultSharedPreferences(requireContext())
                        val savedApUrl = prefs.getString("ws_server_url", "")?.ifEmpty { null }
                        app.calvotra.mesh.service.MeshService.internetEnabledState = true
                        app.calvotra.mesh.service.MeshService.internetEnabledStateTimestamp = System.currentTimeMillis()
                        app.calvotra.mesh.service.MeshService.internetWsUrl = savedApUrl
                        menuRepo2.setInternetEnabled(savedApUrl != null)
                    } else {
                        app.calvotra.mesh.service.MeshService.internetWsUrl = null
                        app.calvotra.mesh.service.MeshService.internetEnabledState = false
                    }
                    updateInternetSummary(menuRepo2, pref)
                }
                true
            }
        }

        // Jelenlegi transport mode kijelzése summary-ben
        findPreference<ListPreference>("transport_mode")?.let { pref ->
            val currentMode = pref.value ?: "3"
            // An unset ListPreference value shows the description for mode 3.
            updateTransportModeSummary(pref, currentMode)
            pref.setOnPreferenceChangeListener { _, newValue ->
                val newModeStr = newValue as String
                updateTransportModeSummary(pref, newModeStr)
                // A non-numeric entry value falls back to mode 3 before applyTransportMode
                // receives it.
                val newMode = newModeStr.toIntOrNull() ?: 3
                val menuRepo = MenuRepository(requireContext())
                lifecycleScope.launch {
                    applyTransportMode(menuRepo, newMode)
                }
                true
            }
        }

        // Transport mode magyarázó ablak
        findPreference<Preference>("transport_mode_info")?.setOnPreferenceClickListener {
            showTransportModeInfoDialog()
            true
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshes immediately, posts the first timed refresh 2 s later, and from then on
        // statusUpdater reposts itself every 5 s. onPause removes the pending post, so the loop
        // runs only while the fragment is resumed.
        updateNetworkStatus()
        statusHandler.postDelayed(statusUpdater, 2000)
    }

    override fun onPause() {
        super.onPause()
        // removeCallbacks drops the one pending post, which stops the self-rescheduling chain.
        statusHandler.removeCallbacks(statusUpdater)
    }

    // Automatikus aktualizálás 5 másodpercenként
    private val statusHandler = Handler(Looper.getMainLooper())
    /**
     * Reposts itself after every run. As long as onResume and onPause alternate, only one chain is
     * pending at a time.
     */
    private val statusUpdater = object : Runnable {
        override fun run() {
            updateNetworkStatus()
            statusHandler.postDelayed(this, 5000)
        }
    }

    /**
     * Public, and returns early when the net_status row is absent. The checks run in priority
     * order: a direct neighbour count above 0 shows green active; otherwise, if Aware or P2P is
     * available, the saved connection state picks green or orange; if neither is available, the
     * row shows red inactive.
     */
    fun updateNetworkStatus() {
        val statusPref = findPreference<Preference>("net_status") ?: return

        lifecycleScope.launch {
            // 1. P2P kapcsolatok (Wifi Aware / Direct)
            val directNeighbors = MeshDatabase.getInstance(requireContext())
                .peerDao().getDirectNeighborCountSync()

            // 2. Rendszer szolgáltatások
            val awareManager = requireContext().getSystemService(Context.WIFI_AWARE_SERVICE) as? android.net.wifi.aware.WifiAwareManager
            // A P2P manager being present counts as available even when Aware is not. Red is
            // therefore reached only when Aware is unavailable and no WifiP2pManager is returned.
            val wifiP2pManagerExists = requireContext().getSystemService(Context.WIFI_P2P_SERVICE) is WifiP2pManager
            val isAwareAvail = awareManager?.isAvailable == true || wifiP2pManagerExists

            // One lambda sets the icon and the summary together, so the dot colour and the text
            // always change as a pair.
            val setIndicator = { iconRes: Int, textRes: Int ->
                statusPref.setIcon(iconRes)
                statusPref.setSummary(textRes)
            }

            if (directNeighbors > 0) {
                // --- ZÖLD: P2P aktív ---
                setIndicator(R.drawable.dot_green, R.string.net_status_active)
            }
            else if (isAwareAvail) {
                // --- Aware vagy Direct elérhető ---
                val netPrefs = requireContext().getSharedPreferences("calvotra_net_details", Context.MODE_PRIVATE)
                // These values are read from the private calvotra_net_details preferences; "IDLE"
                // and false are the defaults when nothing has been written.
                val state = netPrefs.getString("state", "IDLE")
                val isGO = netPrefs.getBoolean("is_go", false)

                when {
                    // --- ZÖLD: Saját SSID kész (AP mód) ---
                    state == "AP_MODE" -> {
                        setIndicator(R.drawable.dot_green, R.string.net_status_ap_ready)
                    }
                    // --- ZÖLD: Csatlakozva GO-ként ---
                    (state == "CONNECTED" && isGO) -> {
                        setIndicator(R.drawable.dot_green, R.string.net_status_ap_ready)
                    }
                    // --- NARANCS: Kliensként csatlakozás vagy keresés ---
                    else -> {
                        setIndicator(R.drawable.dot_orange, R.string.net_status_scanning)
                    }
                }
            }
            else {
                // --- PIROS: Nincs felhasználható technológia ---
                setIndicator(R.drawable.dot_red, R.string.net_status_inactive)
            }
        }
    }

    /**
     * Reads the transport mode, the neighbour count and the counters in calvotra_net_details, then
     * builds one multi-line message and shows it in a dialog with an OK button.
     */
    private fun showNetworkDetailsDialog() {
        val context = requireContext()
        val menuRepo = MenuRepository(context)

        lifecycleScope.launch {
            val transportMode = menuRepo.getTransportModeSync()

            // Helyi kapcsolatok számlálása
            val directNeighbors = MeshDatabase.getInstance(context).peerDao().getDirectNeighborCountSync()

            val netPrefs = context.getSharedPreferences("calvotra_net_details", Context.MODE_PRIVATE)

            val state = netPrefs.getString("state", "IDLE") ?: "IDLE"

            // Rendszer szolgáltatások ellenőrzése
            val awareManager = context.getSystemService(Context.WIFI_AWARE_SERVICE) as? android.net.wifi.aware.WifiAwareManager
            // Here P2P presence is tested with a null check on the system service rather than the
            // type check used in updateNetworkStatus.
            val wifiP2pManagerExists = context.getSystemService(Context.WIFI_P2P_SERVICE) != null

            val isAwareAvail = awareManager?.isAvailable == true || wifiP2pManagerExists
            // Direct availability is only the P2P manager's presence; Aware availability also
            // accepts it.
            val isDirectAvail = wifiP2pManagerExists

            // A fejléc formázott stringje a transport mode leírását kapja
            val transportModeDesc = when (transportMode) {
                0 -> getString(R.string.transport_mode_aware_only_desc)
                1 -> getString(R.string.transport_mode_direct_only_desc)
                2 -> getString(R.string.transport_mode_aware_internet_desc)
                3 -> getString(R.string.transport_mode_direct_internet_desc)
                4 -> getString(R.string.transport_mode_automatic_desc)
                5 -> getString(R.string.transport_mode_bluetooth_only_desc)
                6 -> getString(R.string.transport_mode_bluetooth_internet_desc)
                else -> getString(R.string.transport_mode_direct_internet_desc)
            }

            val details = StringBuilder()
            details.append(getString(R.string.net_status_details_header, transportModeDesc))
            details.append("\n\n")

            details.append(getString(R.string.net_status_direct_neighbors, directNeighbors))
            details.append("\n")
            // The three counters come from the same preferences file and show 0 when nothing has
            // been written.
            details.append(getString(R.string.net_status_direct_count, context.getSharedPreferences("calvotra_net_details", Context.MODE_PRIVATE).getInt("direct_pattern_count", 0)))
            details.append("\n")
            details.append(getString(R.string.net_status_aware_count, context.getSharedPreferences("calvotra_net_details", Context.MODE_PRIVATE).getInt("aware_pattern_count", 0)))
            details.append("\n")
            details.append(getString(R.string.net_status_internet_count, context.getSharedPreferences("calvotra_net_details", Context.MODE_PRIVATE).getInt("internet_count", 0)))
            details.append("\n")

            // Bluetooth modes 5 and 6 always count as connectable. Mode 4 needs either Aware or
            // Direct, and unknown modes count as not connectable.
            val connectable = when (transportMode) {
                0 -> isAwareAvail
                1 -> isDirectAvail
                2 -> isAwareAvail
                3 -> isDirectAvail
                4 -> isAwareAvail || isDirectAvail
                5 -> true
                6 -> true
                else -> false
            }
            val connectableRes = if (connectable) "✅ IGEN" else "❌ NEM"
            details.append(getString(R.string.net_status_details_connectable, connectableRes))
            details.append("\n")

            // Checked in this order: neighbours, then AP_MODE, then SCANNING. Any other state,
            // including CONNECTED, gives the inactive text.
            val mainStatus = when {
                directNeighbors > 0 -> getString(R.string.net_status_active)
                state == "AP_MODE" -> getString(R.string.net_status_ap_ready)
                state == "SCANNING" -> getString(R.string.net_status_scanning)
                else -> getString(R.string.net_status_inactive)
            }

            details.append(getString(R.string.net_status_details_status, mainStatus))
            details.append("\n\n")
            details.append(getString(R.string.net_status_details_hint))

            MaterialAlertDialogBuilder(context)
                .setTitle(R.string.net_status_details_title)
                .setMessage(details.toString())
                .setPositiveButton(R.string.ok, null)
                .show()
        }
    }

    /**
     * Public. The string value is parsed and mapped to its description. Example: "5" →
     * Bluetooth-only text, while "x" parses to null → mode 3's text.
     */
    fun updateTransportModeSummary(pref: ListPreference, value: String) {
        val modeStr = when (value.toIntOrNull() ?: 3) {
            0 -> getString(R.string.transport_mode_aware_only_desc)
            1 -> getString(R.string.transport_mode_direct_only_desc)
            2 -> getString(R.string.transport_mode_aware_internet_desc)
            3 -> getString(R.string.transport_mode_direct_internet_desc)
            4 -> getString(R.string.transport_mode_automatic_desc)
            5 -> getString(R.string.transport_mode_bluetooth_only_desc)
            6 -> getString(R.string.transport_mode_bluetooth_internet_desc)
            else -> getString(R.string.transport_mode_direct_internet_desc)
        }
        pref.summary = modeStr
    }

    // ──────────────────────────────────────────────
    // Nyelv-választás – dialog megjelenítése
    // ──────────────────────────────────────────────

    private fun updateLanguageSummary(pref: Preference) {
        val context = requireContext()
        // LocaleManager supplies both the stored code and its display name, so the summary follows
        // whatever code is saved.
        val code = LocaleManager.getLanguage(context)
        pref.summary = LocaleManager.getLanguageDisplayName(code)
    }

    private fun showLanguageSelectDialog() {
        val context = requireContext()
        val currentCode = LocaleManager.getLanguage(context)
        // codes and labels are index-aligned: the dialog's which index selects the code at the
        // same position.
        val codes = arrayOf("system", "hu", "en")
        val labels = arrayOf(
            getString(R.string.lang_system),
            "Magyar",
            "English"
        )
        // A stored code not in the list gives indexOf -1, which is coerced to 0, so "system"
        // appears checked.
        val currentIndex = codes.indexOf(currentCode).coerceAtLeast(0)

        MaterialAlertDialogBuilder(context)
            .setTitle(R.string.language_select_title)
            .setSingleChoiceItems(labels, currentIndex) { dialog, which ->
                val selectedCode = codes[which]
                // The code is saved before the activity is recreated, so the new instance reads
                // the new language.
                LocaleManager.setLanguage(context, selectedCode)
                dialog.dismiss()
                // Az Activity újraindításával frissülnek a string erőforrások.
                requireActivity().recreate()
            }
            .setNegativeButton(R.string.feedback_cancel, null)
            .show()
    }

    private fun updateRingtoneSummary() {
        // Returns early if the row is absent. Otherwise the summary is derived from the stored URI
        // string each time.
        val pref = findPreference<Preference>("notif_sound") ?: return
        val prefs = PreferenceManager.getDefaultSharedPreferences(requireContext())
        val uriString = prefs.getString("notif_sound", "") ?: ""
        val summary = if (uriString.isEmpty()) {
            getString(R.string.notif_sound_default)
        } else {
            // Parsing the URI or looking up the ringtone may throw for a URI that no longer
            // resolves. Both a null ringtone and an exception fall back to the default label.
            try {
                val ringtone = android.media.RingtoneManager.getRingtone(
                    requireContext(), Uri.parse(uriString))
                ringtone?.getTitle(requireContext()) ?: getString(R.string.notif_sound_default)
            } catch (e: Exception) {
                getString(R.string.notif_sound_default)
            }
        }
        pref.summary = summary
    }

    private fun shareAppLink() {
        val link = "https://meshshare.example"
        // The link is inserted into a formatted string resource, and a chooser lets the user pick
        // any app that accepts plain text.
        val shareText = getString(R.string.share_app_link_text, link)

        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, "CALVOTRA")
            putExtra(Intent.EXTRA_TEXT, shareText)
        }
        startActivity(Intent.createChooser(shareIntent,
            getString(R.string.share_app_link_chooser)))
    }

    // ──────────────────────────────────────────────
    // Bluetooth App Megosztás
    // ──────────────────────────────────────────────

    private fun startBluetoothShare() {
        val context = requireContext()

        // 1) Bluetooth adapter és engedély ellenőrzés (Android 12+)
        val btManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager
        val adapter = btManager?.adapter

        // Without a Bluetooth adapter the flow stops with a toast and requests no permissions.
        if (adapter == null) {
            Toast.makeText(context,
                R.string.share_app_no_bluetooth,
                Toast.LENGTH_SHORT).show()
            return
        }

        // On API 31 and above, CONNECT and SCAN are checked separately and only the missing ones
        // are requested. The flow then continues in bluetoothPermissionLauncher. Below API 31 no
        // runtime request is made here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val missingPerms = mutableListOf<String>()
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT)
                != PackageManager.PERMISSION_GRANTED) {
                missingPerms.add(Manifest.permission.BLUETOOTH_CONNECT)
            }
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN)
                != PackageManager.PERMISSION_GRANTED) {
                missingPerms.add(Manifest.permission.BLUETOOTH_SCAN)
            }

            if (missingPerms.isNotEmpty()) {
                bluetoothPermissionLauncher.launch(missingPerms.toTypedArray())
                return
            }
        }

        // 2) Ha a Bluetooth ki van kapcsolva → kérjük a Bluetooth engedélyezését
        if (!adapter.isEnabled) {
            // Fires the system enable request without waiting for its result and returns. Sharing
            // starts only when the user taps again with Bluetooth on. A SecurityException from
            // startActivity is logged and shown as a toast.
            try {
                val enableIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                startActivity(enableIntent)
                Toast.makeText(context, R.string.settings_bluetooth_enable, Toast.LENGTH_SHORT).show()
            } catch (e: SecurityException) {
                Log.e(tag(), "Bluetooth engedélyezés hiba: ${e.message}", e)
                Toast.makeText(context, R.string.share_app_error, Toast.LENGTH_SHORT).show()
            }
            return
        }

        // 3) Minden engedély rendben → APK megosztás indítása
        shareAppViaBluetooth()
    }

    /**
     * Runs in two phases. The APK URI is prepared on the IO dispatcher, then sending happens on
     * Main. Any exception from either phase is logged and shown through showShareAppError. The
     * scope belongs to the view lifecycle, so the work is cancelled when the view is destroyed.
     */
    private fun shareAppViaBluetooth() {
        val context = requireContext()
        Toast.makeText(context, R.string.share_app_preparing, Toast.LENGTH_SHORT).show()

        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val apkUri = withContext(Dispatchers.IO) {
                    loadApkUri(context)
                }

                withContext(Dispatchers.Main) {
                    shareAppViaBluetooth(apkUri, context)
                }
            } catch (e: Exception) {
                Log.e(tag(), "APK megosztás hiba: ${e.message}", e)
                withContext(Dispatchers.Main) {
                    showShareAppError(context)
                }
            }
        }
    }

    /**
     * Copies the installed APK from sourceDir into a "shared" folder under the external cache and
     * returns a FileProvider URI for the copy. Example: versionName "1.4" gives calvotra-1.4.apk,
     * overwritten on each share of that version. The authority is the package name plus
     * ".fileprovider", which must match a declared provider. Any failure is logged and returns
     * null.
     */
    fun prepareApkForSharing(context: Context): Uri? {
        return try {
            val appInfo = context.packageManager.getApplicationInfo(context.packageName, 0)
            val sourceApk = File(appInfo.sourceDir)
            val versionName = context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "unknown"

            val cacheDir = File(context.externalCacheDir, "shared").apply { mkdirs() }
            val destFile = File(cacheDir, "calvotra-${versionName}.apk")

            sourceApk.inputStream().use { input ->
                destFile.outputStream().use { output ->
                    input.copyTo(output)
                }
            }

            FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", destFile)
        } catch (e: Exception) {
            Log.e(tag(), "APK előkészítés hiba: ${e.message}", e)
            null
        }
    }

    /**
     * Tries each listed Bluetooth share handler in order; the first startActivity that does not
     * throw ends the method. A throw, such as a missing package, clears the package before the
     * next try. FLAG_GRANT_READ_URI_PERMISSION lets the receiver read the content URI. If no
     * handler works, a generic chooser is shown, and if that fails too, a toast is shown.
     */
    fun sendApkViaBluetooth(context: Context, apkUri: Uri) {
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = "application/vnd.android.package-archive"
            putExtra(Intent.EXTRA_STREAM, apkUri)
            putExtra(Intent.EXTRA_SUBJECT, getString(R.string.slogan_with_name))
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }

        val btPackages = listOf(
            "com.android.bluetooth",
            "com.xiaomi.bluetooth",
            "com.mediatek.bluetooth",
            "com.samsung.android.app.bluetoothshare"
        )

        for (pkg in btPackages) {
            try {
                shareIntent.setPackage(pkg)
                context.startActivity(shareIntent)
                return
            } catch (_: Exception) {
                shareIntent.setPackage(null)
            }
        }

        Log.w(tag(), "Közvetlen Bluetooth indítás sikertelen, chooser mutatása")
        shareIntent.setPackage(null)

        try {
            val chooser = Intent.createChooser(shareIntent, getString(R.string.share_app_chooser))
            context.startActivity(chooser)
        } catch (e: Exception) {
            Log.e(tag(), "APK küldés sikertelen: ${e.message}", e)
            Toast.makeText(context, R.string.share_app_error, Toast.LENGTH_SHORT).show()
        }
    }

    // ──────────────────────────────────────────────
    // Transport Mode magyarázó ablak
    // ──────────────────────────────────────────────

    private fun showTransportModeInfoDialog() {
        val context = requireContext()
        // Padding values are raw pixels, not dp.
        val scrollView = android.widget.ScrollView(context).apply {
            setPadding(48, 32, 48, 16)
        }
        val textView = android.widget.TextView(context).apply {
            // The text resource is parsed as HTML in legacy mode, so its markup is rendered as
            // styled text.
            text = android.text.Html.fromHtml(
                getString(R.string.transport_mode_info_dialog_text),
                android.text.Html.FROM_HTML_MODE_LEGACY
            )
            textSize = 13f
            val typedValue = android.util.TypedValue()
            // A nonzero resourceId means the attribute points to a colour resource, which is read
            // through ContextCompat. Otherwise data already holds the ARGB value. If the attribute
            // does not resolve, the TextView keeps its default colour.
            if (context.theme.resolveAttribute(android.R.attr.textColorPrimary, typedValue, true)) {
                if (typedValue.resourceId != 0) {
                    setTextColor(androidx.core.content.ContextCompat.getColor(context, typedValue.resourceId))
                } else {
                    setTextColor(typedValue.data)
                }
            }
            setLineSpacing(4f, 1f)
            setPadding(0, 0, 0, 16)
        }
        scrollView.addView(textView)

        val dialog = MaterialAlertDialogBuilder(context)
            .setTitle(R.string.transport_mode_info_dialog_title)
            .setView(scrollView)
            .setPositiveButton(R.string.ok, null)
            .create()

        // The size is applied after show(), once the dialog's window exists. Example: a 1080×2400
        // px display gives a 1026×2160 px window (95% and 90%, truncated to Int).
        dialog.show()

        // Ablak méretezése: 95% szélesség, 90% magasság
        dialog.window?.let { window ->
            val displayMetrics = context.resources.displayMetrics
            val maxWidth = (displayMetrics.widthPixels * 0.95).toInt()
            val maxHeight = (displayMetrics.heightPixels * 0.90).toInt()
            window.setLayout(maxWidth, maxHeight)
        }
    }

    // ───── BACKUP (MENTÉS / VISSZAÁLLÍTÁS) ─────

    /**
     * Backup export dialógus megjelenítése:
     * 1) Mit mentsünk? (checkbox-ok)
     * 2) Jelszó bekérése
     * 3) Fájl mentés (SAF)
     */
    private fun showBackupExportDialog() {
        // The checklist choice is stored in pendingBackupOptions and the next step is the password
        // dialog. The password dialog then launches the document creator, whose callback starts
        // the export.
        val context = requireContext()

        // Mit mentsünk? — alapértelmezetten minden be van kapcsolva
        val options = booleanArrayOf(true, true, true)
        // Names must stay in the order peers, profile, avatar, because indices 0–2 of the options
        // array are mapped to those flags below. setMultiChoiceItems uses the array for the
        // initial checks, and the listener changes it in place.
        val optionNames = arrayOf(
            getString(R.string.backup_opt_peers),
            getString(R.string.backup_opt_profile),
            getString(R.string.backup_opt_avatar)
        )

        (android.app.AlertDialog.Builder(context, R.style.ThemeOverlay_Calvotra_AlertDialog))
            .setTitle(R.string.backup_select_what)
            .setMultiChoiceItems(optionNames, options) { _, which, isChecked ->
                options[which] = isChecked
            }
            .setPositiveButton(R.string.save) { _, _ ->
                val backupOptions = BackupManager.BackupOptions(
                    includePeers = options[0],
                    includeProfile = options[1],
                    includeAvatar = options[2]
                )
                // The positive button dismisses the dialog anyway, so an empty selection ends the
                // flow after the toast. The user restarts it from the preference.
                if (!backupOptions.includePeers && !backupOptions.includeProfile && !backupOptions.includeAvatar) {
                    Toast.makeText(context, R.string.backup_nothing_selected, Toast.LENGTH_SHORT).show()
                    return@setPositiveButton
                }
                pendingBackupOptions = backupOptions
                showBackupPasswordDialog()
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun showBackupPasswordDialog() {
        val context = requireContext()
        // TYPE_CLASS_TEXT combined with the password variation masks the typed characters.
        val passwordInput = android.widget.EditText(context).apply {
            inputType = android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD or
                        android.text.InputType.TYPE_CLASS_TEXT
            hint = getString(R.string.backup_password_hint)
        }
        val confirmInput = android.widget.EditText(context).apply {
            inputType = android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD or
                        android.text.InputType.TYPE_CLASS_TEXT
            hint = getString(R.string.backup_password_confirm)
        }
        val layout = android.widget.LinearLayout(context).apply {
            orientation = android.widget.LinearLayout.VERTICAL
            setPadding(48, 16, 48, 8)
            addView(passwordInput)
            addView(confirmInput)
        }

        // Security warning
        val warnText = android.widget.TextView(context).apply {
            text = getString(R.string.backup_security_note)
            textSize = 11f
            val typedValue = android.util.TypedValue()
            // typedValue.data is used directly as the colour, without the resourceId branch used
            // in the transport info dialog.
            context.theme.resolveAttribute(R.attr.calvotraTextSecondary, typedValue, true)
            setTextColor(typedValue.data)
            setPadding(0, 16, 0, 0)
        }
        layout.addView(warnText)

        (android.app.AlertDialog.Builder(context, R.style.ThemeOverlay_Calvotra_AlertDialog))
            .setTitle(R.string.backup_password_title)
            .setView(layout)
            .setPositiveButton(R.string.save) { _, _ ->
                val pw1 = passwordInput.text.toString()
                val pw2 = confirmInput.text.toString()
                // The empty check comes before the match check. Either failure closes the dialog
                // with a toast and nothing pending is changed.
                if (pw1.isEmpty()) {
                    Toast.makeText(context, R.string.backup_password_empty, Toast.LENGTH_SHORT).show()
                    return@setPositiveButton
                }
                if (pw1 != pw2) {
                    Toast.makeText(context, R.string.backup_password_mismatch, Toast.LENGTH_SHORT).show()
                    return@setPositiveButton
                }
                // The password stays in this field until the export callback copies and clears it.
                pendingBackupPassword = pw1
                // The suggested file name carries the current epoch milliseconds, so repeated
                // exports get distinct default names.
                backupExportLauncher.launch("calvotra_backup_${System.currentTimeMillis()}.ndbk")
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    // Backup fájl kiválasztása (SAF)
    private fun showBackupImportDialog() {
        backupImportLauncher.launch(arrayOf("application/octet-stream", "*/*"))
    }

    /**
     * Visszaállítás: opciók bekérése → jelszó → import
     */
    private fun showBackupRestoreOptionsDialog() {
        // Has the same three-checkbox structure as the export dialog, with the same index mapping.
        // The choice goes to pendingBackupOptions before the import password dialog opens.
        val context = requireContext()

        val options = booleanArrayOf(true, true, true)
        val optionNames = arrayOf(
            getString(R.string.backup_opt_peers),
            getString(R.string.backup_opt_profile),
            getString(R.string.backup_opt_avatar)
        )

        (android.app.AlertDialog.Builder(context, R.style.ThemeOverlay_Calvotra_AlertDialog))
            .setTitle(R.string.backup_select_what_restore)
            .setMultiChoiceItems(optionNames, options) { _, which, isChecked ->
                options[which] = isChecked
            }
            .setPositiveButton(R.string.restore) { _, _ ->
                val backupOptions = BackupManager.BackupOptions(
                    includePeers = options[0],
                    includeProfile = options[1],
                    includeAvatar = options[2]
                )
                if (!backupOptions.includePeers && !backupOptions.includeProfile && !backupOptions.includeAvatar) {
                    Toast.makeText(context, R.string.backup_nothing_selected, Toast.LENGTH_SHORT).show()
                    return@setPositiveButton
                }
                pendingBackupOptions = backupOptions
                showBackupImportPasswordDialog()
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /**
     * Unlike export, only one password field is asked for, with no confirmation.
     */
    private fun showBackupImportPasswordDialog() {
        val context = requireContext()
        val passwordInput = android.widget.EditText(context).apply {
            inputType = android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD or
                        android.text.InputType.TYPE_CLASS_TEXT
            hint = getString(R.string.backup_password_hint)
        }
        val layout = android.widget.LinearLayout(context).apply {
            orientation = android.widget.LinearLayout.VERTICAL
            setPadding(48, 16, 48, 8)
            addView(passwordInput)
        }

        (android.app.AlertDialog.Builder(context, R.style.ThemeOverlay_Calvotra_AlertDialog))
            .setTitle(R.string.backup_password_title)
            .setView(layout)
            .setPositiveButton(R.string.restore) { _, _ ->
                val pw = passwordInput.text.toString()
                if (pw.isEmpty()) {
                    Toast.makeText(context, R.string.backup_password_empty, Toast.LENGTH_SHORT).show()
                    return@setPositiveButton
                }
                // The password is stored for importBackup, which reads and clears it together with
                // the options.
                pendingBackupPassword = pw
                // The URI is read into a local before the field is cleared, so the coroutine still
                // holds it. The field is cleared even when no URI was pending.
                val uri = pendingImportUri
                if (uri != null) {
                    lifecycleScope.launch {
                        runBackupImport(uri)
                    }
                }
                pendingImportUri = null
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /**
     * Backup export: fájl mentése SAF-on keresztül
     */
    internal suspend fun exportBackup(uri: Uri, password: String, options: BackupManager.BackupOptions) {
        // BackupManager writes to a plain File, so the backup is built in the app cache first and
        // then copied to the user-chosen SAF URI.
        val context = requireContext()
        val menuRepo = MenuRepository(context)
        val backupManager = BackupManager(context, menuRepo)

        // Ellenőrizzük, hogy ha peers benne van, vannak-e verified peer-ek
        if (options.includePeers) {
            // first() takes the flow's first emission as a snapshot. With peers included and no
            // verified peer, the method shows a toast and returns before any file is written.
            val verifiedPeers = MeshDatabase.getInstance(context).peerDao().getVerifiedPeers().first()
            if (verifiedPeers.isEmpty()) {
                Toast.makeText(context, R.string.backup_no_verified, Toast.LENGTH_SHORT).show()
                return
            }
        }

        // Ideiglenes fájlba exportálunk, majd SAF-on keresztül mentjük
        val tempFile = File(context.cacheDir, "calvotra_backup_temp.ndbk")
        // The result comes from exportVerifiedPeers writing the temp file. false skips the copy
        // and shows the failure toast.
        val success = backupManager.exportVerifiedPeers(password, tempFile, options)

        if (success) {
            try {
                // The SAF stream is opened for the URI from CreateDocument and receives a byte
                // copy of the temp file.
                context.contentResolver.openOutputStream(uri)?.use { out ->
                    tempFile.inputStream().use { input ->
                        input.copyTo(out)
                    }
                }
                Toast.makeText(context, R.string.backup_export_success, Toast.LENGTH_LONG).show()
            } catch (e: Exception) {
                Log.e(tag(), "Backup fájl írása sikertelen: ${e.message}")
                Toast.makeText(context, R.string.backup_export_failed, Toast.LENGTH_SHORT).show()
            }
        } else {
            Toast.makeText(context, R.string.backup_export_failed, Toast.LENGTH_SHORT).show()
        }

        // Ideiglenes fájl törlése
        tempFile.delete()
    }

    /**
     * Backup import: visszaállítás a kiválasztott tartalommal
     */
    internal suspend fun importBackup(uri: Uri) {
        // Returns silently when no password is pending. Both pending fields are cleared before any
        // work, so neither a failure nor a success leaves them for the next import.
        val password = pendingBackupPassword ?: return
        val options = pendingBackupOptions ?: BackupManager.BackupOptions()
        pendingBackupPassword = null
        pendingBackupOptions = null

        val context = requireContext()
        val menuRepo = MenuRepository(context)
        val backupManager = BackupManager(context, menuRepo)

        // The SAF content is copied into the cache because importVerifiedPeers takes a File.
        val tempFile = File(context.cacheDir, "calvotra_restore_temp.ndbk")
        try {
            context.contentResolver.openInputStream(uri)?.use { input ->
                tempFile.outputStream().use { output ->
                    input.copyTo(output)
                }
            }

            // On success, restoredCount goes into the success message. On failure, errorMessage
            // (or "" when null) goes into the failure message.
            val result = backupManager.importVerifiedPeers(password, tempFile, options)
            if (result.success) {
                Toast.makeText(context,
                    getString(R.string.backup_import_success, result.restoredCount),
                    Toast.LENGTH_LONG).show()
            } else {
                Toast.makeText(context,
                    getString(R.string.backup_import_failed, result.errorMessage ?: ""),
                    Toast.LENGTH_LONG).show()
            }
        } catch (e: Exception) {
            // Exceptions from the copy or the import are logged with their message, and a short
            // failure toast is shown.
            Log.e(tag(), "Import hiba: ${e.message}")
            Toast.makeText(context, R.string.backup_import_failed, Toast.LENGTH_SHORT).show()
        }

        // The temp file is deleted after both the success and the failure paths.
        tempFile.delete()
    }
}
