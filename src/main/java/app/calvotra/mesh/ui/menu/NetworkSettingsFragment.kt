/*
 * Builds the network settings screen from the preferences_network XML and connects each switch or
 * list to MenuRepository, which holds the stored values. Starting values are read synchronously
 * with runBlocking when the screen is created. Changes are written in coroutines on
 * lifecycleScope, and the other values are then read back to work out which categories to show.
 * The local helper updateUpdateVisibility links the internet, LAN and mnet switches, and onResume
 * refreshes the update-available entry from UpdateState.
 */
package app.calvotra.mesh.ui.menu

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.SwitchPreference
import app.calvotra.mesh.R
import app.calvotra.mesh.data.prefs.MenuRepository
import app.calvotra.mesh.service.MeshService
import app.calvotra.mesh.update.UpdateActivity
import app.calvotra.mesh.update.UpdateState
import app.calvotra.mesh.util.SurvivalMode
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Network settings: internet toggle with its transport options, survival mode,
 * power saving and app updates.
 */
class NetworkSettingsFragment : BaseSettingsFragment() {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preferences_network, rootKey)

        val internetCategory = findPreference<PreferenceCategory>("internet_transport_category")
        val updatesCategory = findPreference<PreferenceCategory>("app_updates_category")
        // This repository instance is captured by every listener below except the internet toggle,
        // which creates its own.
        val repository = MenuRepository(requireContext())

        // Load current states
        val internetState = runBlocking {
            repository.getInternetEnabledSync()
        }
        // Each read blocks the calling thread until the repository answers. That way the
        // visibility and summaries below start from stored values before any listener is attached.
        val lanDiscoveryState = runBlocking {
            repository.getInternetLanEnabledSync()
        }
        val mnetState = runBlocking {
            repository.getInternetMnetEnabledSync()
        }

        // The safe call means a category key missing from the XML is ignored instead of throwing.
        fun setCategoryVisible(category: PreferenceCategory?, visible: Boolean) {
            category?.isVisible = visible
        }

        // Updates are only offered when internet is on and at least one transport is enabled
        fun updateUpdateVisibility(internetEnabled: Boolean, lanEnabled: Boolean, mnetEnabled: Boolean) {
            // The updates category needs internet on and either transport on. For example,
            // internet on with LAN off and mnet on shows it, while internet off hides it whatever
            // the transports are.
            val torOrMnetEnabled = lanEnabled || mnetEnabled
            setCategoryVisible(updatesCategory, internetEnabled && torOrMnetEnabled)
        }

        setCategoryVisible(internetCategory, internetState)
        updateUpdateVisibility(internetState, lanDiscoveryState, mnetState)

        // Toggle "Internet": stores the setting and informs MeshService
        findPreference<SwitchPreference>("internet_enabled")?.apply {
            // The starting summary comes from the repository value, not from the switch's own
            // checked state.
            summary = getString(
                if (internetState)
                    R.string.internet_enabled_summary_on
                else
                    R.string.internet_enabled_summary_off
            )
            // The listener returns true at once, so the switch flips immediately. Storing,
            // notifying the service and updating visibility happen later inside the coroutine.
            setOnPreferenceChangeListener { _, newValue ->
                val enabled = newValue as Boolean

                summary = getString(
                    if (enabled)
                        R.string.internet_enabled_summary_on
                    else
                        R.string.internet_enabled_summary_off
                )

                val repo = MenuRepository(requireContext())
                // The value is saved first, and then MeshService is started with the same value as
                // an extra under the SET_INTERNET_ENABLED action.
                lifecycleScope.launch {
                    repo.setInternetEnabled(enabled)
                    val intent = Intent(requireContext(), MeshService::class.java).apply {
                        action = "app.calvotra.mesh.SET_INTERNET_ENABLED"
                        putExtra("internet_enabled", enabled)
                    }
                    requireContext().startService(intent)
                    // LAN and mnet are read back from the repository rather than taken from their
                    // switches.
                    val lanEnabled = repo.getInternetLanEnabledSync()
                    val mnetEnabled = repo.getInternetMnetEnabledSync()
                    updateUpdateVisibility(enabled, lanEnabled, mnetEnabled)
                    setCategoryVisible(internetCategory, enabled)
                    if (enabled) {
                        Toast.makeText(
                            requireContext(),
                            R.string.internet_enabled_toast,
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        Toast.makeText(
                            requireContext(),
                            R.string.internet_disabled_toast,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
                true
            }
        }

        // Toggle LAN
        findPreference<SwitchPreference>("internet_lan_enabled")?.apply {
            // The LAN value comes from newValue, and the other two are read back after the write,
            // so visibility reflects the change even before the preference persists it.
            setOnPreferenceChangeListener { _, newValue ->
                val lanEnabled = newValue as Boolean
                lifecycleScope.launch {
                    repository.setInternetLanEnabled(lanEnabled)
                    val internetEnabled = repository.getInternetEnabledSync()
                    val mnetEnabled = repository.getInternetMnetEnabledSync()
                    updateUpdateVisibility(internetEnabled, lanEnabled, mnetEnabled)
                }
                true
            }
        }

        findPreference<SwitchPreference>("internet_mnet_enabled")?.apply {
            // This mirrors the LAN listener, with mnet taken from newValue and internet and LAN
            // read from the repository.
            setOnPreferenceChangeListener { _, newValue ->
                val mnetEnabled = newValue as Boolean
                lifecycleScope.launch {
                    repository.setInternetMnetEnabled(mnetEnabled)
                    val internetEnabled = repository.getInternetEnabledSync()
                    val lanEnabled = repository.getInternetLanEnabledSync()
                    updateUpdateVisibility(internetEnabled, lanEnabled, mnetEnabled)
                }
                true
            }
        }

        // Transport mode: stored for MeshService, which starts its transports by it
        findPreference<ListPreference>("transport_mode")?.apply {
            // The stored number is turned into a string because ListPreference holds string
            // values. The listener parses it back with toInt, so every entry value must be an
            // integer string or a NumberFormatException is thrown.
            value = runBlocking { repository.getTransportModeSync() }.toString()
            setOnPreferenceChangeListener { _, newValue ->
                lifecycleScope.launch { applyTransportMode(repository, (newValue as String).toInt()) }
                true
            }
        }

        // Toggle "Survival Mode"
        findPreference<SwitchPreference>("survival_mode")?.apply {
            setOnPreferenceChangeListener { _, newValue ->
                lifecycleScope.launch {
                    // The order is: store the flag, refresh SurvivalMode, then broadcast.
                    // setPackage limits delivery of the broadcast to this app's own receivers.
                    repository.setSurvivalMode(newValue as Boolean)
                    SurvivalMode.refresh(requireContext())
                    requireContext().sendBroadcast(
                        Intent("app.calvotra.mesh.SURVIVAL_CHANGED")
                            .setPackage(requireContext().packageName)
                    )
                }
                true
            }
        }

        findPreference<SwitchPreference>("app_update_check_enabled")?.apply {
            // The summary here starts from isChecked, the switch's persisted state, not from the
            // repository.
            updateUpdateCheckSummary(this, isChecked)
            setOnPreferenceChangeListener { _, newValue ->
                val enabled = newValue as Boolean
                updateUpdateCheckSummary(this, enabled)
                true
            }
        }

        findPreference<Preference>("app_update_available")?.apply {
            // The entry starts hidden; onResume, which runs after onCreatePreferences, shows it
            // only when UpdateState reports an update.
            isVisible = false
            setOnPreferenceClickListener {
                startActivity(Intent(requireContext(), UpdateActivity::class.java))
                true
            }
        }

        // Toggle "Power saving"
        findPreference<SwitchPreference>("power_saving")?.apply {
            setOnPreferenceChangeListener { _, newValue ->
                lifecycleScope.launch {
                    // applyPowerSaving receives the shared repository and the new value inside the
                    // coroutine, while the switch flips at once because true is returned.
                    applyPowerSaving(repository, newValue as Boolean)
                }
                true
            }
        }

    }

    override fun onResume() {
        super.onResume()
        // This re-checks every time the screen comes back to the foreground, for example after
        // returning from UpdateActivity.
        updateUpdateAvailablePreference()
    }

    private fun updateUpdateCheckSummary(pref: SwitchPreference, enabled: Boolean) {
        pref.summary = if (enabled) {
            getString(R.string.app_update_check_summary)
        } else {
            getString(R.string.app_update_check_summary_off)
        }
    }

    private fun updateUpdateAvailablePreference() {
        // If the preference key is missing, the method returns without doing anything.
        val pref = findPreference<Preference>("app_update_available") ?: return
        if (UpdateState.isUpdateAvailable) {
            val version = UpdateState.latestVersion
            // A null latestVersion is formatted into the title as an empty string.
            pref.title = getString(R.string.app_update_available, version ?: "")
            pref.summary = getString(R.string.app_update_button)
            pref.isVisible = true
        } else {
            pref.isVisible = false
        }
    }
}
