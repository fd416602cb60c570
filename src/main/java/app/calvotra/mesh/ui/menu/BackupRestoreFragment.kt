/*
 * Runs a preference screen with two flows: saving selected data into a password-protected backup
 * file, and restoring from one. Export goes from a checklist dialog to a password dialog with
 * confirmation, then to the system save picker, then to exportBackup. Import goes from the system
 * open picker to a checklist dialog, then to a password dialog, then to importBackup. Each step
 * stores what it collected in pendingBackupOptions, pendingBackupPassword or pendingImportUri for
 * the next step to read. Both file transfers pass through a temporary file in the cache directory
 * that BackupManager writes or reads.
 */
package app.calvotra.mesh.ui.menu

import android.app.AlertDialog
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat

import app.calvotra.mesh.R
import app.calvotra.mesh.crypto.BackupManager
import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.prefs.MenuRepository

import com.google.android.material.appbar.MaterialToolbar

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Biztonsági mentés és visszaállítás képernyő.
 *
 * Exportálás: kijelölés → jelszó → mentési hely kiválasztása.
 * Importálás: fájl kiválasztása → kijelölés → jelszó.
 */
class BackupRestoreFragment : PreferenceFragmentCompat() {

    /**
     * Password handed from a password dialog to the export launcher callback or to importBackup;
     * each consumer clears it after reading.
     */
    private var pendingBackupPassword: String? = null
    /**
     * Selection handed forward the same way; consumers fall back to a default BackupOptions() when
     * it is null.
     */
    private var pendingBackupOptions: BackupManager.BackupOptions? = null

    /**
     * Runs after the save picker closes. A null uri (picker cancelled) or a missing password
     * starts nothing. The coroutine captures pw and opts, so clearing the fields afterwards does
     * not affect the running export.
     */
    private val backupExportLauncher = registerForActivityResult(
        ActivityResultContracts.CreateDocument("application/octet-stream")
    ) { uri ->
        uri?.let { pendingBackupPassword?.let { pw -> val opts = pendingBackupOptions ?: BackupManager.BackupOptions(); lifecycleScope.launch { exportBackup(it, pw, opts) } } }
        // The fields are cleared even on cancel, so a new export must start again from the
        // checklist.
        pendingBackupPassword = null; pendingBackupOptions = null
    }

    /**
     * A picked document is kept in pendingImportUri and the restore checklist opens; a cancelled
     * picker changes nothing.
     */
    private val backupImportLauncher = registerForActivityResult(
        ActivityResultContracts.OpenDocument()
    ) { uri -> uri?.let { pendingImportUri = it; showBackupRestoreOptionsDialog() } }

    /**
     * Set by the import launcher and used once by the import password dialog, which then clears
     * it.
     */
    private var pendingImportUri: android.net.Uri? = null

    /**
     * The toolbar layout wraps the standard preference list. The list view is created with
     * prefsContainer as its parent and then added to it, so it sits below the toolbar, whose
     * navigation icon navigates up.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val wrapper = inflater.inflate(R.layout.fragment_settings_with_toolbar, container, false)
        val toolbar = wrapper.findViewById<MaterialToolbar>(R.id.toolbar_settings)
        toolbar.setTitle(R.string.backup_title)
        toolbar.setNavigationOnClickListener { findNavController().navigateUp() }
        val prefsContainer = wrapper.findViewById<android.widget.FrameLayout>(R.id.prefs_container)
        val prefsView = super.onCreateView(inflater, prefsContainer, savedInstanceState)
        prefsContainer.addView(prefsView)
        return wrapper
    }

    /**
     * Links the two keys in preferences_backup to the export and import flows; returning true
     * marks the click as handled. A key missing from the XML yields null, and its click is simply
     * not linked.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preferences_backup, rootKey)
        findPreference<Preference>("backup_export")?.setOnPreferenceClickListener { showBackupExportDialog(); true }
        findPreference<Preference>("backup_import")?.setOnPreferenceClickListener { showBackupImportDialog(); true }
    }

    private fun showBackupExportDialog() {
        val ctx = requireContext()
        // Indexes follow the label order below, not the BackupOptions parameter order: 4 and 5 are
        // family plan and inventory, and 6 to 9 are messages, images, videos and other files.
        // Peers, profile, avatar, family plan and inventory start checked.
        val checked = booleanArrayOf(true, true, true, false, true, true, false, false, false, false)
        val labels = arrayOf(
            getString(R.string.backup_opt_peers),
            getString(R.string.backup_opt_profile),
            getString(R.string.backup_opt_avatar),
            getString(R.string.backup_opt_settings),
            getString(R.string.backup_opt_family_plan),
            getString(R.string.backup_opt_inventory),
            getString(R.string.backup_opt_messages),
            getString(R.string.backup_opt_images),
            getString(R.string.backup_opt_videos),
            getString(R.string.backup_opt_other_files)
        )
        // The item listener writes each toggle back into checked, which also supplied the initial
        // state, so the positive handler reads the current selection.
        AlertDialog.Builder(ctx, R.style.ThemeOverlay_Calvotra_AlertDialog)
            .setTitle(R.string.backup_select_what)
            .setMultiChoiceItems(labels, checked) { _, w, c -> checked[w] = c }
            .setPositiveButton(R.string.save) { _, _ ->
                val options = BackupManager.BackupOptions(
                    includePeers       = checked[0],
                    includeProfile     = checked[1],
                    includeAvatar      = checked[2],
                    includeSettings    = checked[3],
                    includeMessages    = checked[6],
                    includeImages      = checked[7],
                    includeVideos      = checked[8],
                    includeOtherFiles  = checked[9],
                    includeFamilyPlan  = checked[4],
                    includeInventory   = checked[5]
                )
                // Rejects an empty selection, with the image, video and other-file choices covered
                // through hasFileOptions. The dialog still closes, so the user must reopen the
                // export.
                if (!options.includePeers && !options.includeProfile && !options.includeAvatar
                    && !options.includeSettings && !options.includeFamilyPlan
                    && !options.includeInventory && !options.includeMessages
                    && !options.hasFileOptions) { Toast.makeText(ctx, R.string.backup_nothing_selected, Toast.LENGTH_SHORT).show(); return@setPositiveButton }
                // Stored for the save-picker callback, which reads it after the password step.
                pendingBackupOptions = options
                showBackupPasswordDialog()
            }
            .setNegativeButton(R.string.cancel, null).show()
    }

    private fun showBackupPasswordDialog() {
        val ctx = requireContext()
        val pw1 = EditText(ctx).apply {
            inputType = android.text.InputType.TYPE_CLASS_TEXT or android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD
            hint = getString(R.string.backup_password_hint)
        }
        val pw2 = EditText(ctx).apply {
            inputType = android.text.InputType.TYPE_CLASS_TEXT or android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD
            hint = getString(R.string.backup_password_confirm)
        }
        val container = android.widget.LinearLayout(ctx).apply {
            orientation = android.widget.LinearLayout.VERTICAL
            // Padding values are raw pixels, not density-scaled.
            setPadding(48, 16, 48, 8)
            addView(pw1); addView(pw2)
        }
        // Biztonsági megjegyzés másodlagos szövegszínnel
        val warningView = android.widget.TextView(ctx).apply {
            text = getString(R.string.backup_security_note)
            textSize = 11f
            val typedValue = android.util.TypedValue()
            // With resolveRefs true the attribute is followed through references, and
            // typedValue.data is then used directly as the colour integer.
            ctx.theme.resolveAttribute(R.attr.calvotraTextSecondary, typedValue, true)
            setTextColor(typedValue.data)
            setPadding(0, 16, 0, 0)
        }
        container.addView(warningView)
        AlertDialog.Builder(ctx, R.style.ThemeOverlay_Calvotra_AlertDialog)
            .setTitle(R.string.backup_password_title)
            .setView(container)
            .setPositiveButton(R.string.save) { _, _ ->
                val p1 = pw1.text.toString(); val p2 = pw2.text.toString()
                // The empty check runs before the comparison, so two empty fields report an empty
                // password rather than a mismatch.
                if (p1.isEmpty()) { Toast.makeText(ctx, R.string.backup_password_empty, Toast.LENGTH_SHORT).show(); return@setPositiveButton }
                if (p1 != p2)     { Toast.makeText(ctx, R.string.backup_password_mismatch, Toast.LENGTH_SHORT).show(); return@setPositiveButton }
                // Must be set before launching the picker, because the launcher callback reads it
                // and does nothing when it is null.
                pendingBackupPassword = p1
                // Only a suggested file name, made unique by the current millisecond time; the
                // user can change it in the picker.
                backupExportLauncher.launch("calvotra_backup_${System.currentTimeMillis()}.ndbk")
            }
            .setNegativeButton(R.string.cancel, null).show()
    }

    private fun showBackupImportDialog() {
        backupImportLauncher.launch(arrayOf("application/octet-stream", "*/*"))
    }

    private fun showBackupRestoreOptionsDialog() {
        val ctx = requireContext()
        // Unlike export, restore starts with all ten categories checked; index order matches the
        // labels below.
        val checked = booleanArrayOf(true, true, true, true, true, true, true, true, true, true)
        val labels = arrayOf(
            getString(R.string.backup_opt_peers),
            getString(R.string.backup_opt_profile),
            getString(R.string.backup_opt_avatar),
            getString(R.string.backup_opt_settings),
            getString(R.string.backup_opt_family_plan),
            getString(R.string.backup_opt_inventory),
            getString(R.string.backup_opt_messages),
            getString(R.string.backup_opt_images),
            getString(R.string.backup_opt_videos),
            getString(R.string.backup_opt_other_files)
        )
        // Same index-to-option mapping as the export checklist, so index 4 is family plan and 6 is
        // messages.
        AlertDialog.Builder(ctx, R.style.ThemeOverlay_Calvotra_AlertDialog)
            .setTitle(R.string.backup_select_what_restore)
            .setMultiChoiceItems(labels, checked) { _, w, c -> checked[w] = c }
            .setPositiveButton(R.string.restore) { _, _ ->
                val options = BackupManager.BackupOptions(
                    includePeers       = checked[0],
                    includeProfile     = checked[1],
                    includeAvatar      = checked[2],
                    includeSettings    = checked[3],
                    includeMessages    = checked[6],
                    includeImages      = checked[7],
                    includeVideos      = checked[8],
                    includeOtherFiles  = checked[9],
                    includeFamilyPlan  = checked[4],
                    includeInventory   = checked[5]
                )
                // Same empty-selection guard as export; the dialog closes and the picked URI stays
                // pending without being used.
                if (!options.includePeers && !options.includeProfile && !options.includeAvatar
                    && !options.includeSettings && !options.includeFamilyPlan
                    && !options.includeInventory && !options.includeMessages
                    && !options.hasFileOptions) { Toast.makeText(ctx, R.string.backup_nothing_selected, Toast.LENGTH_SHORT).show(); return@setPositiveButton }
                // Read and cleared by importBackup.
                pendingBackupOptions = options
                showBackupImportPasswordDialog()
            }
            .setNegativeButton(R.string.cancel, null).show()
    }

    /**
     * A single field, with no confirmation, because the password only has to match the one used
     * when the file was made.
     */
    private fun showBackupImportPasswordDialog() {
        val ctx = requireContext()
        val pw = EditText(ctx).apply {
            inputType = android.text.InputType.TYPE_CLASS_TEXT or android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD
            hint = getString(R.string.backup_password_hint)
        }
        val container = android.widget.LinearLayout(ctx).apply { orientation = android.widget.LinearLayout.VERTICAL; setPadding(48, 16, 48, 8); addView(pw) }
        AlertDialog.Builder(ctx, R.style.ThemeOverlay_Calvotra_AlertDialog)
            .setTitle(R.string.backup_password_title)
            .setView(container)
            .setPositiveButton(R.string.restore) { _, _ ->
                val p = pw.text.toString()
                if (p.isEmpty()) { Toast.makeText(ctx, R.string.backup_password_empty, Toast.LENGTH_SHORT).show(); return@setPositiveButton }
                // importBackup takes the password from this field rather than as a parameter, so
                // it has to be set before the launch.
                pendingBackupPassword = p
                // The coroutine captures the URI before the field is cleared, and the field is
                // cleared even when no URI was pending.
                pendingImportUri?.let { lifecycleScope.launch { importBackup(it) } }
                pendingImportUri = null
            }
            .setNegativeButton(R.string.cancel, null).show()
    }

    /**
     * When peers are included, at least one verified peer must exist; otherwise a toast appears
     * and the method returns before any temporary file is made. BackupManager writes the encrypted
     * output to a cache file, and that file is then copied to the user's URI.
     */
    suspend fun exportBackup(uri: Uri, password: String, options: BackupManager.BackupOptions) {
        val ctx    = requireContext()
        val prefs  = MenuRepository(ctx)
        val backup = BackupManager(ctx, prefs)
        if (options.includePeers) {
            val db = MeshDatabase.getInstance(ctx)
            if (db.peerDao().getVerifiedPeersSync().isEmpty()) { Toast.makeText(ctx, R.string.backup_no_verified, Toast.LENGTH_SHORT).show(); return }
        }
        // A fixed name, so each export overwrites the previous leftover file.
        val tempFile = File(ctx.cacheDir, "calvotra_backup_temp.ndbk")
        // A false result means BackupManager produced no usable file, and the copy is skipped.
        if (backup.exportVerifiedPeers(password, tempFile, options)) {
            try {
                // The copy runs on the IO dispatcher; a null stream from openOutputStream makes
                // the use block skip the copy.
                withContext(Dispatchers.IO) { ctx.contentResolver.openOutputStream(uri)?.use { out -> tempFile.inputStream().use { inp -> inp.copyTo(out) } } }
                Toast.makeText(ctx, R.string.backup_export_success, Toast.LENGTH_LONG).show()
            } catch (e: Exception) {
                Log.e(TAG, "Backup fájl írása sikertelen: ${e.message}")
                Toast.makeText(ctx, R.string.backup_export_failed, Toast.LENGTH_SHORT).show()
            }
        } else {
            Toast.makeText(ctx, R.string.backup_export_failed, Toast.LENGTH_SHORT).show()
        }
        // Runs after both the success and the failure branches, so the plaintext-free temp copy
        // does not stay in the cache.
        tempFile.delete()
    }

    /**
     * Reads and clears the pending password and options first. Without a password it returns
     * silently; without options it restores with defaults. It then copies the picked document into
     * a cache file and lets BackupManager decrypt and apply it.
     */
    suspend fun importBackup(uri: Uri) {
        val password = pendingBackupPassword ?: return
        val opts     = pendingBackupOptions ?: BackupManager.BackupOptions()
        pendingBackupPassword = null; pendingBackupOptions = null
        val ctx     = requireContext()
        val prefs   = MenuRepository(ctx)
        val backup  = BackupManager(ctx, prefs)
        // A fixed name, overwritten on each restore.
        val tempFile = File(ctx.cacheDir, "calvotra_restore_temp.ndbk")
        try {
            withContext(Dispatchers.IO) { ctx.contentResolver.openInputStream(uri)?.use { inp -> tempFile.outputStream().use { out -> inp.copyTo(out) } } }
            // Called after the IO block has finished, so the temp file is fully written when it is
            // read.
            val result = backup.importVerifiedPeers(password, tempFile, opts)
            // restoredCount fills the success message; a null errorMessage is shown as an empty
            // string.
            if (result.success) Toast.makeText(ctx, getString(R.string.backup_import_success, result.restoredCount), Toast.LENGTH_LONG).show()
            else Toast.makeText(ctx, getString(R.string.backup_import_failed, result.errorMessage ?: ""), Toast.LENGTH_LONG).show()
        } catch (e: Exception) {
            // Covers failures in both the copy and the import call; the finally block deletes the
            // temp file in every case.
            Log.e(TAG, "Import fájl olvasása sikertelen: ${e.message}")
            Toast.makeText(ctx, R.string.backup_import_failed, Toast.LENGTH_SHORT).show()
        } finally {
            tempFile.delete()
        }
    }

    /**
     * Log tag shared by both error paths.
     */
    companion object { private const val TAG = "Calvotra/BackupRestore" }
}
