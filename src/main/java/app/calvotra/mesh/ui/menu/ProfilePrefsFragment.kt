/*
 * Builds the profile settings screen from an XML preference resource and keeps its summaries and
 * the MenuRepository in step with what the user picks. onCreatePreferences first clears stale
 * Boolean values, inflates the screen, then wires each list preference so a change rewrites its
 * summary and, for avatar, status, WiFi and battery visibility, writes the numeric choice to the
 * repository in a lifecycle coroutine. The display name row validates input before saving it
 * through the repository, and a tap on its avatar regenerates the image. After wiring, it loads
 * the stored name, makes sure an avatar exists and shows the system ID, deriving and storing that
 * ID if the repository has none.
 */
package app.calvotra.mesh.ui.menu

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.preference.ListPreference
import androidx.preference.Preference
import app.calvotra.mesh.R
import app.calvotra.mesh.crypto.CryptoManager
import app.calvotra.mesh.crypto.IdenticonGenerator
import app.calvotra.mesh.data.prefs.MenuRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first

/**
 * Profil beállítások.
 *
 * Display name, avatar, felhasználói azonosító és láthatósági beállítások.
 */
class ProfilePrefsFragment : BaseSettingsFragment() {

    /**
     * Keys must match those declared in preferences_profile; findPreference returns null for a key
     * missing there, and the matching setup block is then skipped.
     */
    companion object {
        private const val KEY_DISPLAY_NAME = "display_name"
        private const val KEY_SYSTEM_ID = "system_id"
        private const val KEY_AVATAR_VISIBILITY = "avatar_visibility"
        private const val KEY_VIS_ANONYMOUS = "vis_anonymous"
        private const val KEY_VIS_STATUS = "vis_status"
        private const val KEY_VIS_WIFI = "vis_wifi"
        private const val KEY_VIS_BATTERY = "vis_battery"
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Migrált preference-ek eltávolítása (Boolean → String)
        val sp = preferenceManager.sharedPreferences
        if (sp != null) {
            // These two keys hold ListPreference strings but may still hold Boolean values;
            // reading a Boolean through getString throws ClassCastException, so such entries are
            // removed before the screen is inflated. Keys already holding strings are kept.
            val migrated = listOf(KEY_VIS_STATUS, KEY_VIS_ANONYMOUS)
            val edit = sp.edit()
            for (key in migrated) {
                if (sp.contains(key) && sp.all[key] is Boolean) {
                    edit.remove(key)
                }
            }
            // apply writes to disk asynchronously but updates the in-memory map at once, so the
            // inflation below already sees the removals.
            edit.apply()
        }
        setPreferencesFromResource(R.xml.preferences_profile, rootKey)

        // Avatar láthatóság
        val avatarVisPref = findPreference<ListPreference>(KEY_AVATAR_VISIBILITY)
        if (avatarVisPref != null) {
            // A missing value falls back to "0", which the summary helper maps to the first label.
            updateAvatarVisibilitySummary(avatarVisPref, avatarVisPref.value ?: "0")
            // Returning true lets ListPreference persist the string itself; the repository copy is
            // written separately, e.g. "2" becomes AvatarVisibility.fromValue(2), and a
            // non-numeric value becomes 0.
            avatarVisPref.setOnPreferenceChangeListener { _, newValue ->
                updateAvatarVisibilitySummary(avatarVisPref, newValue as String)
                // Szinkronizál MenuRepository-val
                val repo = MenuRepository(requireContext())
                lifecycleScope.launch {
                    repo.setAvatarVisibility(
                        app.calvotra.mesh.data.prefs.MenuRepository.AvatarVisibility.fromValue(newValue.toIntOrNull() ?: 0)
                    )
                }
                true
            }
        }

        // Névtelen láthatóság (csak az összefoglaló frissül)
        val anonVisPref = findPreference<ListPreference>(KEY_VIS_ANONYMOUS)
        if (anonVisPref != null) {
            // Unlike the other lists, this one only updates its summary and writes nothing to the
            // repository.
            updatePresenceSummary(anonVisPref, anonVisPref.value)
            anonVisPref.setOnPreferenceChangeListener { _, newValue ->
                updatePresenceSummary(anonVisPref, newValue as String)
                true
            }
        }

        // Státusz láthatóság
        val statusVisPref = findPreference<ListPreference>(KEY_VIS_STATUS)
        if (statusVisPref != null) {
            updateStatusVisibilitySummary(statusVisPref, statusVisPref.value ?: "0")
            // Same pattern as avatar visibility, but the choice is stored through setVisStatus as
            // a StatusVisibility value.
            statusVisPref.setOnPreferenceChangeListener { _, newValue ->
                updateStatusVisibilitySummary(statusVisPref, newValue as String)
                val repo = MenuRepository(requireContext())
                lifecycleScope.launch {
                    repo.setVisStatus(
                        app.calvotra.mesh.data.prefs.MenuRepository.StatusVisibility.fromValue(newValue.toIntOrNull() ?: 0)
                    )
                }
                true
            }
        }

        // WiFi láthatóság
        val visWifiPref = findPreference<ListPreference>(KEY_VIS_WIFI)
        if (visWifiPref != null) {
            updateStatusVisibilitySummary(visWifiPref, visWifiPref.value ?: "0")
            // WiFi and battery reuse the status labels and the StatusVisibility mapping, each with
            // its own repository setter.
            visWifiPref.setOnPreferenceChangeListener { _, newValue ->
                updateStatusVisibilitySummary(visWifiPref, newValue as String)
                val repo = MenuRepository(requireContext())
                lifecycleScope.launch {
                    repo.setVisWifi(
                        app.calvotra.mesh.data.prefs.MenuRepository.StatusVisibility.fromValue(newValue.toIntOrNull() ?: 0)
                    )
                }
                true
            }
        }

        // Akkumulátor láthatóság
        val visBatteryPref = findPreference<ListPreference>(KEY_VIS_BATTERY)
        if (visBatteryPref != null) {
            updateStatusVisibilitySummary(visBatteryPref, visBatteryPref.value ?: "0")
            visBatteryPref.setOnPreferenceChangeListener { _, newValue ->
                updateStatusVisibilitySummary(visBatteryPref, newValue as String)
                val repo = MenuRepository(requireContext())
                lifecycleScope.launch {
                    repo.setVisBattery(
                        app.calvotra.mesh.data.prefs.MenuRepository.StatusVisibility.fromValue(newValue.toIntOrNull() ?: 0)
                    )
                }
                true
            }
        }

        // Display name + avatar
        val displayNamePref = findPreference<AvatarEditTextPreference>(KEY_DISPLAY_NAME)
        if (displayNamePref != null) {
            // Avatar kattintás: új avatar generálása
            displayNamePref.setOnAvatarClickListener {
                onAvatarClicked()
            }
            // Display name validáció
            displayNamePref.setOnPreferenceChangeListener { _, value ->
                val name = (value as? String)?.trim() ?: ""
                val repo = MenuRepository(requireContext())
                val license = app.calvotra.mesh.license.LicenseManager.getInstance(requireContext())
                val isAdmin = license.hasElevatedRole()
                // The minimum length comes from the license rather than from a constant here.
                val minLen = license.getMinUsernameLength()

                // Checks run in order and stop at the first failure, each with its own toast:
                // empty, shorter than minLen, characters outside ASCII letters, digits and
                // underscore, then reserved names. With minLen 4, "ab" fails on length and "ab-cd"
                // on characters.
                when {
                    name.isEmpty() -> {
                        Toast.makeText(requireContext(), R.string.onboarding_username_required, Toast.LENGTH_SHORT).show()
                        return@setOnPreferenceChangeListener false
                    }
                    name.length < minLen -> {
                        Toast.makeText(requireContext(), getString(R.string.onboarding_username_min_length, minLen), Toast.LENGTH_SHORT).show()
                        return@setOnPreferenceChangeListener false
                    }
                    !name.matches(Regex("^[a-zA-Z0-9_]+$")) -> {
                        Toast.makeText(requireContext(), R.string.onboarding_username_invalid_chars, Toast.LENGTH_SHORT).show()
                        return@setOnPreferenceChangeListener false
                    }
                    else -> {
                        // Ellenőrizzük, hogy foglalt-e
                        val currentUserId = try {
                            app.calvotra.mesh.crypto.CryptoManager(requireContext()).systemId
                        } catch (e: Exception) { null }
                        if (repo.isReservedName(name, currentUserId, isAdmin)) {
                            Toast.makeText(requireContext(), R.string.settings_username_reserved, Toast.LENGTH_SHORT).show()
                            return@setOnPreferenceChangeListener false
                        }
                    }
                }
                // Mentés
                lifecycleScope.launch {
                    repo.setDisplayName(name)
                }
                // Returns false even after a successful save, so the preference framework never
                // stores the text itself; the name is persisted only through the repository.
                false
            }
        }
        // These three loads run after all listeners are set; each starts its own coroutine or
        // reads the file directly and updates its row when done.
        loadProfileInfo()

        // Avatar autogenerálás ha hiányzik
        ensureDefaultAvatar()

        // User ID megjelenítése
        loadSystemId()
    }

    private fun loadSystemId() {
        val repo = MenuRepository(requireContext())
        val pref = findPreference<Preference>(KEY_SYSTEM_ID)

        // The repository value wins; only when it is absent is the ID read from CryptoManager and
        // written back, so later opens skip that step.
        lifecycleScope.launch {
            var systemId = repo.getSystemIdSync()
            if (systemId == null) {
                try {
                    val crypto = CryptoManager(requireContext())
                    systemId = crypto.systemId
                    repo.setSystemId(systemId)
                } catch (e: Exception) {
                    android.util.Log.e(tag(), "USER ID generálás hiba: ${e.message}", e)
                }
            }
            // If both sources fail, the row shows the generating text instead of an ID.
            pref?.summary = systemId ?: getString(R.string.pref_system_id_generating)
        }
    }

    /**
     * Avatar kattintás: dialog nélkül.
     * Időbélyegből új seedet készít és annak megfelelő avatart generál.
     */
    private fun onAvatarClicked() {
        val repo = MenuRepository(requireContext())
        lifecycleScope.launch {
            // The current time in milliseconds is the seed, so each tap yields a new seed such as
            // "123456789", unlike the system ID seed used by ensureDefaultAvatar.
            val newSeed = System.currentTimeMillis().toString()
            generateAndSaveAvatar(newSeed)
            // The row is refreshed from the saved file, not from the generated bitmap, so what is
            // shown is what the repository holds.
            loadAvatarIntoPreference()
            withContext(Dispatchers.Main) {
                android.widget.Toast.makeText(requireContext(), R.string.pref_avatar_regenerated, android.widget.Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Reads the avatar file kept by the repository and hands the decoded bitmap to the display
     * name row; a missing file or a null decode leaves the current image unchanged.
     */
    private fun loadAvatarIntoPreference() {
        val repo = MenuRepository(requireContext())
        val pref = findPreference<AvatarEditTextPreference>(KEY_DISPLAY_NAME) ?: return
        val file = repo.getAvatarFile()
        if (file != null && file.exists()) {
            try {
                val bmp = BitmapFactory.decodeFile(file.absolutePath)
                if (bmp != null) {
                    pref.setAvatar(bmp)
                }
            } catch (e: Exception) {
                android.util.Log.e(tag(), "Avatar betöltés hiba: ${e.message}", e)
            }
        }
    }

    private fun ensureDefaultAvatar() {
        val repo = MenuRepository(requireContext())

        // Emelt jogosultságnál a licenchez tartozó avatart használjuk
        val isAdmin = app.calvotra.mesh.license.LicenseManager.getInstance(requireContext()).hasElevatedRole()
        // Elevated roles skip identicon generation and copy the license avatar into the repository
        // before showing it.
        if (isAdmin) {
            lifecycleScope.launch {
                loadStoredAvatar()
                loadAvatarIntoPreference()
            }
            return
        }

        // Only a missing avatar triggers generation, so an avatar already saved is not overwritten
        // here.
        if (!repo.hasAvatar()) {
            lifecycleScope.launch {
                val systemId = repo.getSystemIdSync()
                val displayName = repo.getDisplayName().first()
                if (systemId != null) {
                    // The system ID is the seed here; with no ID nothing is generated, and any
                    // existing file is still loaded.
                    generateAndSaveAvatar(systemId)
                }
                loadAvatarIntoPreference()
            }
        } else {
            loadAvatarIntoPreference()
        }
    }

    /**
     * Draws an identicon for the seed, encodes it as PNG and stores the bytes through the
     * repository; the quality argument 100 has no effect on lossless PNG. The bitmap is recycled
     * once its bytes are copied, and errors are logged, leaving the stored avatar as it was.
     */
    private fun generateAndSaveAvatar(seed: String) {
        try {
            val repo = MenuRepository(requireContext())
            val identicon = IdenticonGenerator.generate(seed)
            val baos = java.io.ByteArrayOutputStream()
            identicon.compress(Bitmap.CompressFormat.PNG, 100, baos)
            val data = baos.toByteArray()
            repo.setAvatarData(data)
            identicon.recycle()
        } catch (e: Exception) {
            android.util.Log.e(tag(), "Avatar generálás hiba: ${e.message}", e)
        }
    }

    /**
     * Copies the license avatar into the repository, preferring a file already on disk and
     * otherwise fetching it from the license URL first; an empty URL leaves the repository
     * untouched.
     */
    private suspend fun loadStoredAvatar() {
        try {
            val repo = MenuRepository(requireContext())
            val license = app.calvotra.mesh.license.LicenseManager.getInstance(requireContext())
            // Először próbáljuk a lokális fájlt
            license.getAvatarFile()?.let { file ->
                if (file.exists()) {
                    repo.setAvatarData(file.readBytes())
                    // This return leaves loadStoredAvatar entirely, skipping the URL fetch.
                    return
                }
            }
            // Ha nincs, töltse le az avatar URL-ről
            val url = license.getAvatarUrl()
            if (url.isNotEmpty()) {
                // fetchAvatar nem publikus, ezért reflectionnel hívjuk
                val method = app.calvotra.mesh.license.LicenseManager::class.java.getDeclaredMethod("fetchAvatar", String::class.java)
                method.isAccessible = true
                method.invoke(license, url)
                // After the fetch the license file is looked up again; if it still does not exist,
                // nothing is stored.
                license.getAvatarFile()?.let { file ->
                    if (file.exists()) {
                        repo.setAvatarData(file.readBytes())
                    }
                }
            }
        } catch (e: Exception) {
            android.util.Log.e(tag(), "Avatar load error: ${e.message}", e)
        }
    }

    private fun loadProfileInfo() {
        val repo = MenuRepository(requireContext())
        val displayPref = findPreference<AvatarEditTextPreference>(KEY_DISPLAY_NAME)

        lifecycleScope.launch {
            val name = repo.getDisplayName().first()
            // Only the first value emitted by the flow is used, so later name changes do not
            // update this summary; a null name shows the empty placeholder.
            displayPref?.summary = name ?: getString(R.string.pref_display_name_empty)
        }
    }

    private fun updateNameVisibilitySummary(pref: ListPreference, value: String) {
        val labels = resources.getStringArray(R.array.name_visibility_entries)
        val index = value.toIntOrNull() ?: 0
        pref.summary = if (index in labels.indices) labels[index] else labels[0]
    }

    /**
     * The value is an index into avatar_visibility_entries: "1" shows the second label, while a
     * non-numeric or out-of-range value such as "9" with three labels shows the first.
     */
    private fun updateAvatarVisibilitySummary(pref: ListPreference, value: String) {
        val labels = resources.getStringArray(R.array.avatar_visibility_entries)
        val index = value.toIntOrNull() ?: 0
        pref.summary = if (index in labels.indices) labels[index] else labels[0]
    }

    /**
     * Same index rule as the avatar helper, using status_visibility_entries for status, WiFi and
     * battery.
     */
    private fun updateStatusVisibilitySummary(pref: ListPreference, value: String) {
        val labels = resources.getStringArray(R.array.status_visibility_entries)
        val index = value.toIntOrNull() ?: 0
        pref.summary = if (index in labels.indices) labels[index] else labels[0]
    }

    /**
     * Névtelen megnevezés: az összefoglaló az értékhez tartozó entries-beli szöveg,
     * ha nincs ilyen érték, akkor az első elem.
     */
    private fun updatePresenceSummary(pref: ListPreference, value: String) {
        // Matches by entry value rather than by index, e.g. with entryValues ["off","on"] a value
        // "on" shows entries[1]; an unknown value shows entries[0].
        val entries = pref.entries
        val entryValues = pref.entryValues!!
        var idx = -1
        for (i in entryValues.indices) {
            if (entryValues[i] == value) { idx = i; break }
        }
        pref.summary = (if (idx >= 0) entries[idx] else entries[0]).toString()
    }
}
