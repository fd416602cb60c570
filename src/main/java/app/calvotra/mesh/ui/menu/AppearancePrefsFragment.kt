/*
 * Builds the appearance settings screen from an XML resource and wires its theme, font size and
 * language entries to single-choice dialogs. Each entry shows its current value as a summary, read
 * from ThemeManager or LocaleManager. Picking an option stores it, refreshes that summary,
 * dismisses the dialog and recreates the activity so the screen is rebuilt. The link-preview
 * switch writes its new value through MenuRepository in a coroutine.
 */
package app.calvotra.mesh.ui.menu

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference
import app.calvotra.mesh.R
import app.calvotra.mesh.data.prefs.MenuRepository
import app.calvotra.mesh.ui.theme.ThemeManager
import app.calvotra.mesh.util.LocaleManager
import kotlinx.coroutines.launch

class AppearancePrefsFragment : PreferenceFragmentCompat() {

    /**
     * Assigned at the start of onCreatePreferences, before any listener that uses it is
     * registered.
     */
    private lateinit var settings: MenuRepository

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        val ctx = requireContext()
        settings = MenuRepository(ctx)
        setPreferencesFromResource(R.xml.preferences_appearance, rootKey)

        findPreference<Preference>("theme_select")?.let { pref ->
            updateThemeSummary(pref)
            pref.setOnPreferenceClickListener {
                showThemeSelectDialog()
                true
            }
        }

        findPreference<Preference>("font_size")?.let { pref ->
            updateFontSizeSummary(pref)
            pref.setOnPreferenceClickListener {
                showFontSizeSelectDialog()
                true
            }
        }

        findPreference<Preference>("app_language")?.let { pref ->
            updateLanguageSummary(pref)
            pref.setOnPreferenceClickListener {
                showLanguageSelectDialog()
                true
            }
        }

        findPreference<SwitchPreference>("link_preview_enabled")?.let { pref ->
            pref.setOnPreferenceChangeListener { _, newValue ->
                lifecycleScope.launch { settings.setLinkPreviewEnabled(newValue as Boolean) }
                true
            }
        }
    }

    private fun updateThemeSummary(pref: Preference) {
        val ctx = requireContext()
        val current = ThemeManager.getActiveThemeId(ctx)
        // Any id other than 1 shows the light label, so unknown ids read as light.
        pref.summary = getString(
            if (current == 1) R.string.theme_dark else R.string.theme_light
        )
    }

    private fun showThemeSelectDialog() {
        val labels = arrayOf(
            getString(R.string.theme_light),
            getString(R.string.theme_dark),
        )
        val themeIds = arrayOf(0, 1)

        val ctx = requireContext()
        val currentId = ThemeManager.getActiveThemeId(ctx)
        // indexOf gives -1 for an id not in the list. Clamping turns that into 0, so a stored id
        // of 5 pre-checks "light".
        val checkedIndex = themeIds.indexOf(currentId).coerceAtLeast(0)

        AlertDialog.Builder(requireContext(), R.style.ThemeOverlay_Calvotra_AlertDialog)
            .setTitle(R.string.themes_title)
            .setSingleChoiceItems(labels, checkedIndex) { dialog, which ->
                ThemeManager.setActiveThemeId(requireContext(), themeIds[which])
                dialog.dismiss()
                updateThemeSummary(findPreference<Preference>("theme_select")!!)
                // The new id is stored before the activity is recreated, so the rebuilt screens
                // read the new value.
                requireActivity().recreate()
            }
            .show()
    }

    private fun updateLanguageSummary(pref: Preference) {
        val ctx = requireContext()
        val code = LocaleManager.getLanguage(ctx)
        // Codes other than the two listed show raw; a stored "de" displays as "de".
        pref.summary = when (code) {
            "hu" -> "Magyar"
            "en" -> "English"
            else -> code
        }
    }

    private fun showLanguageSelectDialog() {
        val languages = listOf("hu" to "Magyar", "en" to "English")
        val labels = languages.map { it.second }.toTypedArray()
        val ctx = requireContext()
        val currentCode = LocaleManager.getLanguage(ctx)
        // An unknown stored code yields -1, which clamps to 0, so the first entry is pre-checked.
        val checkedIndex = languages.indexOfFirst { it.first == currentCode }
            .coerceAtLeast(0)

        AlertDialog.Builder(requireContext(), R.style.ThemeOverlay_Calvotra_AlertDialog)
            .setTitle(R.string.language_select_title)
            .setSingleChoiceItems(labels, checkedIndex) { dialog, which ->
                val selectedCode = languages[which].first
                // The code is stored first; the summary refresh and recreate after it read this
                // new value.
                LocaleManager.setLanguage(requireContext(), selectedCode)
                findPreference<Preference>("app_language")?.let { updateLanguageSummary(it) }
                dialog.dismiss()
                requireActivity().recreate()
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    private fun updateFontSizeSummary(pref: Preference) {
        val ctx = requireContext()
        val index = ThemeManager.getFontSizeIndex(ctx)
        // Index 1 and any unknown index both show "normal", matching the dialog's fallback entry.
        pref.summary = when (index) {
            0 -> getString(R.string.font_size_small)
            2 -> getString(R.string.font_size_large)
            3 -> getString(R.string.font_size_xlarge)
            else -> getString(R.string.font_size_normal)
        }
    }

    private fun showFontSizeSelectDialog() {
        val sizes = listOf(
            0 to R.string.font_size_small,
            1 to R.string.font_size_normal,
            2 to R.string.font_size_large,
            3 to R.string.font_size_xlarge,
        )
        // Labels keep the order of sizes, so the dialog's position "which" indexes straight back
        // into sizes.
        val labels = sizes.map { getString(it.second) }.toTypedArray()
        val ctx = requireContext()
        val currentIndex = ThemeManager.getFontSizeIndex(ctx)
        // Unknown stored sizes fall back to the "normal" entry
        val checkedIndex = sizes.indexOfFirst { it.first == currentIndex }.takeIf { it >= 0 } ?: 1

        AlertDialog.Builder(requireContext(), R.style.ThemeOverlay_Calvotra_AlertDialog)
            .setTitle(R.string.font_size_title)
            .setSingleChoiceItems(labels, checkedIndex) { dialog, which ->
                val selected = sizes[which].first
                ThemeManager.setFontSizeIndex(requireContext(), selected)
                findPreference<Preference>("font_size")?.let { updateFontSizeSummary(it) }
                dialog.dismiss()
                requireActivity().recreate()
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
