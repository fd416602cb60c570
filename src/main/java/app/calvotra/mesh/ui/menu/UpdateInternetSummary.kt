/*
 * Takes the current internet-enabled value from the repository flow once, then sets the switch
 * summary to the matching on or off string.
 */
package app.calvotra.mesh.ui.menu

import androidx.preference.SwitchPreference

import app.calvotra.mesh.R
import app.calvotra.mesh.data.prefs.MenuRepository

import kotlinx.coroutines.flow.first

internal suspend fun OtherPrefsFragment.updateInternetSummary(
    repository: MenuRepository,
    pref: SwitchPreference
) {
    // first() suspends until the flow emits, then stops collecting.
    val enabled = repository.internetEnabled.first()
    pref.summary = getString(if (enabled) R.string.internet_enabled_summary_on else R.string.internet_enabled_summary_off)
}
