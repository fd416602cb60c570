/*
 * Builds the username settings screen from an XML preference resource and wires each preference to
 * its behaviour, with onCreatePreferences doing all setup in one pass. Asynchronous work runs in
 * lifecycleScope and reads or writes through a new MenuRepository created at each use rather than
 * a shared field. Every avatar path ends by decoding the stored avatar file into the display_name
 * preference, so generation or copying must finish before that reload. The phone dialog saves the
 * number and then refreshes its summary, while PhoneRegistration callbacks register or unregister
 * a phone hash keyed by the stored system ID. Removing a verified peer lists the verified peers
 * from the database, asks for confirmation, then clears the verification and that peer's
 * permission messages.
 */
package app.calvotra.mesh.ui.menu

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Log
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.preference.ListPreference
import androidx.preference.Preference
import app.calvotra.mesh.R
import app.calvotra.mesh.crypto.ContactDiscoveryManager
import app.calvotra.mesh.crypto.CryptoManager
import app.calvotra.mesh.crypto.IdenticonGenerator
import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.entity.PeerEntity
import app.calvotra.mesh.data.prefs.MenuRepository
import app.calvotra.mesh.license.LicenseManager
import app.calvotra.mesh.phone.PhoneRegistration
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first

/**
 * CALVOTRA — Username settings fragment.
 *
 * System ID:
 * - Taken from CryptoManager; the DataStore copy is synced to it on mismatch
 * - Shown as the summary of the "system_id" preference
 *
 * Avatar:
 * - AvatarEditTextPreference handles avatar display
 * - Clicking the avatar generates a new identicon from the current time,
 *   unless the display name is locked
 * - If no avatar exists yet, an identicon is generated from the system ID
 *
 * Profile visibility:
 * - Per-element visibility settings (related/other networks): status, avatar, wifi, battery
 * - Summaries follow the selected list entry
 */
class UsernamePrefsFragment : BaseSettingsFragment() {

    /**
     * Created in setupPhonePreference and kept here so the registration object and its callbacks
     * stay referenced for the fragment's lifetime.
     */
    private var phoneRegistration: PhoneRegistration? = null

    /**
     * Runs the synchronous wiring (listeners and summaries) first; the three loaders at the end
     * start coroutines and return at once, so their summaries appear later.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preferences_username, rootKey)

        // Setup avatar click listeners
        val avatarPref = findPreference<AvatarEditTextPreference>("display_name")
        // The avatar inside the display_name preference has its own click listener, separate from
        // editing the name text.
        avatarPref?.setOnAvatarClickListener {
            onAvatarClicked()
        }

        // Update summaries for visibility list preferences
        setupListPreferenceSummary("vis_status", R.array.status_visibility_entries, R.array.status_visibility_values)
        // Avatar visibility uses its own entry and value arrays, while status, wifi and battery
        // share the status arrays.
        setupListPreferenceSummary("avatar_visibility", R.array.avatar_visibility_entries, R.array.avatar_visibility_values)
        setupListPreferenceSummary("vis_wifi", R.array.status_visibility_entries, R.array.status_visibility_values)
        setupListPreferenceSummary("vis_battery", R.array.status_visibility_entries, R.array.status_visibility_values)
        // Other networks default visibility
        setupListPreferenceSummary("vis_status_net", R.array.status_visibility_entries, R.array.status_visibility_values)
        setupListPreferenceSummary("avatar_visibility_net", R.array.avatar_visibility_entries, R.array.avatar_visibility_values)
        setupListPreferenceSummary("vis_wifi_net", R.array.status_visibility_entries, R.array.status_visibility_values)
        setupListPreferenceSummary("vis_battery_net", R.array.status_visibility_entries, R.array.status_visibility_values)

        // Verified peers removal
        findPreference<Preference>("verify_remove")?.apply {
            setOnPreferenceClickListener {
                showVerifiedPeerPicker()
                true
            }
        }

        // Load system ID and avatar display
        loadSystemId()
        ensureDefaultAvatar()

        // Setup phone preference
        setupPhonePreference()
    }

    /**
     * Silently skips keys missing from the XML, so a removed preference does not crash setup.
     */
    private fun setupListPreferenceSummary(key: String, entriesRes: Int, valuesRes: Int) {
        val pref = findPreference<ListPreference>(key) ?: return
        val entries = resources.getStringArray(entriesRes)
        val values = resources.getStringArray(valuesRes)

        // Set initial summary
        val currentValue = pref.value ?: values[0]
        // A null stored value falls back to the first value, so an unset preference shows the
        // first entry as its summary.
        val index = values.indexOf(currentValue)
        // A value absent from the array leaves whatever summary the XML defined.
        if (index >= 0) {
            pref.summary = entries[index]
        }

        // Update summary on change
        pref.setOnPreferenceChangeListener { p, newValue ->
            val newIndex = values.indexOf(newValue.toString())
            // Example: with values ["a","b"] and entries ["X","Y"], choosing "b" gives newIndex 1
            // and the summary "Y".
            if (newIndex >= 0) {
                p.summary = entries[newIndex]
            }
            // Returning true accepts the change, so the new value is persisted even when no
            // summary match was found.
            true
        }
    }

    /**
     * Treats CryptoManager as the source of truth for the system ID and overwrites the DataStore
     * copy when they differ.
     */
    private fun loadSystemId() {
        val ctx = requireContext()
        val menuRepo = MenuRepository(ctx)
        val systemIdPref = findPreference<Preference>("system_id")

        lifecycleScope.launch {
            try {
                val cm = CryptoManager(requireContext())
                val appId = cm.systemId
                val storedId = menuRepo.getSystemIdSync()
                // A null stored ID also differs from the CryptoManager value, so a first run
                // writes the ID into DataStore here.
                if (storedId != appId) {
                    Log.w(tag(), "AppID mismatch: DataStore=$storedId CryptoManager=$appId " +
                            "— syncing to CryptoManager")
                    menuRepo.setSystemId(appId)
                }
                // The summary is set after the sync, so the screen always shows the CryptoManager
                // value rather than the stored one.
                systemIdPref?.summary = appId
            } catch (e: Exception) {
                Log.e(tag(), "AppID generálás hiba: ${e.message}", e)
                // Any exception from CryptoManager or the repository leaves the "generating"
                // placeholder as the summary instead of an ID.
                systemIdPref?.summary = getString(R.string.pref_system_id_generating)
            }
        }
    }

    /**
     * Regenerates the avatar on demand, unless the current display name blocks it.
     */
    private fun onAvatarClicked() {
        val ctx = requireContext()
        val menuRepo = MenuRepository(ctx)
        lifecycleScope.launch {
            val name = menuRepo.displayName.first()
            // The comparison is case-insensitive, so any capitalisation of these two names shows
            // the locked message and leaves the avatar unchanged.
            if (name?.lowercase() == "one" || name?.lowercase() == "two") {
                withContext(Dispatchers.Main) {
                    Toast.makeText(requireContext(),
                        R.string.avatar_locked_admin,
                        Toast.LENGTH_SHORT).show()
                }
                return@launch
            }
            // Seeding with the current time in milliseconds gives a different identicon on each
            // click, unlike the default avatar, which is seeded by the system ID.
            val seed = System.currentTimeMillis().toString()
            generateAndSaveAvatar(seed)
            // Runs after generateAndSaveAvatar returns, so the preview shows the newly written
            // file.
            loadAvatarIntoPreference()
            withContext(Dispatchers.Main) {
                Toast.makeText(requireContext(),
                    R.string.pref_avatar_regenerated,
                    Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Shared by the click and startup paths to push whatever avatar file the repository holds into
     * the preference preview.
     */
    private fun loadAvatarIntoPreference() {
        val ctx = requireContext()
        val menuRepo = MenuRepository(ctx)
        val avatarPref = findPreference<AvatarEditTextPreference>("display_name")
        val avatarFile = menuRepo.getAvatarFile()
        // When there is no file, the preview is left as it was rather than cleared.
        if (avatarFile != null && avatarFile.exists()) {
            try {
                val bitmap = BitmapFactory.decodeFile(avatarFile.absolutePath)
                // decodeFile returns null for unreadable data, which is skipped without a log
                // entry; only thrown exceptions are logged.
                if (bitmap != null && avatarPref != null) {
                    avatarPref.setAvatar(bitmap)
                }
            } catch (e: Exception) {
                Log.e(tag(), "Avatar betöltés hiba: ${e.message}", e)
            }
        }
    }

    /**
     * Generates an identicon avatar from the system ID if no avatar exists yet.
     * Users with an elevated role load their stored avatar instead.
     */
    private fun ensureDefaultAvatar() {
        val ctx = requireContext()
        val menuRepo = MenuRepository(ctx)
        lifecycleScope.launch {
            val systemId = menuRepo.getSystemIdSync()
            val isAdmin = LicenseManager.getInstance(ctx).hasElevatedRole()
            if (!isAdmin) {
                // Regular users: auto-generate default avatar if none exists yet
                if (!menuRepo.hasAvatar() && systemId != null) {
                    // Seeding with the system ID makes the default identicon stable for the same
                    // ID across reinstalls or regenerations.
                    generateAndSaveAvatar(systemId)
                }
            } else {
                // Elevated roles: load stored avatar from the license
                loadStoredAvatar()
            }
            // Always load the current avatar into the preference preview
            loadAvatarIntoPreference()
        }
    }

    /**
     * Errors are caught and logged, so on failure the previous avatar data stays in place and the
     * caller still reloads the preview.
     */
    private fun generateAndSaveAvatar(seed: String) {
        try {
            val ctx = requireContext()
            val menuRepo = MenuRepository(ctx)
            val bitmap = IdenticonGenerator.generate(seed)
            val baos = ByteArrayOutputStream()
            // PNG is lossless, so the quality argument of 100 has no effect on the stored bytes.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos)
            menuRepo.setAvatarData(baos.toByteArray())
            // The bitmap is recycled only after its bytes have been compressed into the stream and
            // saved.
            bitmap.recycle()
        } catch (e: Exception) {
            Log.e(tag(), "Avatar generálás hiba: ${e.message}", e)
        }
    }

    /**
     * Copies the avatar file held by LicenseManager into the menu repository.
     */
    private suspend fun loadStoredAvatar() {
        try {
            val ctx = requireContext()
            val menuRepo = MenuRepository(ctx)
            val avatarFile = LicenseManager.getInstance(requireContext()).getAvatarFile()
            // When the license holds no avatar file, nothing is copied and the repository keeps
            // its existing avatar.
            if (avatarFile != null && avatarFile.exists()) {
                val data = avatarFile.readBytes()
                menuRepo.setAvatarData(data)
            }
        } catch (e: Exception) {
            Log.e(tag(), "Avatar load error: ${e.message}", e)
        }
    }

    // ── Phone number preference ─────────────

    private fun setupPhonePreference() {
        // A new PhoneRegistration is created on each onCreatePreferences call, replacing any
        // earlier one.
        phoneRegistration = PhoneRegistration(requireContext())

        // Both callbacks look up the system ID when they run, not when registered, so they use the
        // value stored at that moment.
        phoneRegistration?.setPsiCallbacks(
            onRegister = { phone ->
                // Register the user's own phone hash
                lifecycleScope.launch {
                    val ctx = requireContext()
                    val menuRepo = MenuRepository(ctx)
                    val systemId = menuRepo.getSystemIdSync()
                    // With no stored system ID, registering or unregistering is skipped without
                    // any message to the user.
                    if (systemId != null) {
                        ContactDiscoveryManager.registerOwnPhoneHash(ctx, phone, systemId)
                    }
                }
            },
            onUnregister = {
                lifecycleScope.launch {
                    val ctx = requireContext()
                    val menuRepo = MenuRepository(ctx)
                    val systemId = menuRepo.getSystemIdSync()
                    if (systemId != null) {
                        ContactDiscoveryManager.unregisterOwnPhoneHash(ctx, systemId)
                    }
                }
            }
        )

        // Handle phone preference click
        findPreference<Preference>("phone_number")?.setOnPreferenceClickListener {
            // Returning true marks the click as handled so the preference framework does no
            // default action.
            showPhoneInputDialog()
            true
        }

        // Show current value as summary
        updatePhoneSummary()
    }

    /**
     * Loads the verified peers and shows them as a pick list; choosing one leads to a confirmation
     * before anything changes.
     */
    private fun showVerifiedPeerPicker() {
        lifecycleScope.launch {
            val peers = MeshDatabase.getInstance(requireContext())
                .peerDao().getVerifiedPeersSync()
            withContext(Dispatchers.Main) {
                // An empty result shows a toast and leaves the dialog builder below unreached.
                if (peers.isEmpty()) {
                    Toast.makeText(requireContext(), R.string.no_verified_peers, Toast.LENGTH_SHORT).show()
                    return@withContext
                }

                // Each label uses the display name, or the system ID when the name is null; item
                // positions match the peers list, so which indexes it directly.
                val items = peers.map { peer ->
                    peer.displayName ?: peer.systemId
                }.toTypedArray()

                AlertDialog.Builder(requireContext(), R.style.ThemeOverlay_Calvotra_AlertDialog)
                    .setTitle(R.string.verified_peers_title)
                    .setItems(items) { _, which ->
                        val peer = peers[which]
                        confirmRemoveVerification(peer)
                    }
                    .setNegativeButton(android.R.string.cancel, null)
                    .show()
            }
        }
    }

    /**
     * Nothing is changed unless the positive button is pressed; cancel only closes the dialog.
     */
    private fun confirmRemoveVerification(peer: PeerEntity) {
        val name = peer.displayName ?: peer.systemId
        AlertDialog.Builder(requireContext(), R.style.ThemeOverlay_Calvotra_AlertDialog)
            .setTitle(R.string.remove_verification_title)
            .setMessage(getString(R.string.remove_verification_message, name))
            .setPositiveButton(R.string.remove) { _, _ ->
                lifecycleScope.launch(Dispatchers.IO) {
                    // The database work runs on the IO dispatcher, and the toast switches back to
                    // Main.
                    val db = MeshDatabase.getInstance(requireContext())
                    db.peerDao().unverify(peer.systemId)
                    // Permission messages for the peer are deleted after unverify, keyed by the
                    // same system ID.
                    db.messageDao().deleteAllPermissionMessages(peer.systemId)
                    withContext(Dispatchers.Main) {
                        Toast.makeText(requireContext(), R.string.verification_removed, Toast.LENGTH_SHORT).show()
                    }
                }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /**
     * Reads the saved number first so the field opens pre-filled, then builds the dialog on Main.
     */
    private fun showPhoneInputDialog() {
        lifecycleScope.launch {
            val menuRepo = MenuRepository(requireContext())
            // A null stored number becomes an empty field.
            val currentValue = menuRepo.phoneNumber.first() ?: ""
            withContext(Dispatchers.Main) {
                val container = LinearLayout(requireContext()).apply {
                    orientation = LinearLayout.VERTICAL
                    // Padding values are raw pixels, so the visual spacing changes with screen
                    // density.
                    setPadding(56, 32, 56, 16)
                }
                val editText = EditText(requireContext()).apply {
                    setText(currentValue)
                    inputType = android.text.InputType.TYPE_CLASS_PHONE
                }
                container.addView(editText)

                AlertDialog.Builder(requireContext(), R.style.ThemeOverlay_Calvotra_AlertDialog)
                    .setTitle(R.string.phone_title)
                    .setView(container)
                    .setPositiveButton(R.string.save) { _, _ ->
                        val newValue = editText.text.toString().trim()
                        // The trimmed text is saved as is, so an all-space entry is stored as an
                        // empty string.
                        lifecycleScope.launch {
                            menuRepo.setPhoneNumber(newValue)
                            withContext(Dispatchers.Main) {
                                // Refreshing after the save completes makes the summary read the
                                // new value.
                                updatePhoneSummary()
                                Toast.makeText(requireContext(), R.string.profile_phone_saved, Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                    .setNegativeButton(android.R.string.cancel, null)
                    .show()
            }
        }
    }

    /**
     * Reads the current number once and shows it, or the "not set" text when it is empty or null.
     */
    private fun updatePhoneSummary() {
        lifecycleScope.launch {
            val menuRepo = MenuRepository(requireContext())
            val phone = menuRepo.phoneNumber.first() ?: ""
            withContext(Dispatchers.Main) {
                findPreference<Preference>("phone_number")?.summary =
                    if (phone.isEmpty()) getString(R.string.phone_not_set) else phone
            }
        }
    }
}
