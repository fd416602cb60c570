/*
 * Builds the picker's initial check state from the stored comma-separated hidden keys, then opens
 * the picker on the main thread.
 */
package app.calvotra.mesh.ui.main

import app.calvotra.mesh.data.prefs.MenuRepository
import app.calvotra.mesh.ui.modules.ModuleCatalog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun showModulesPickerDialog(
    repo: MenuRepository,
    entries: List<ModuleCatalog.Entry>,
    activity: MainActivity,
    labels: Array<out CharSequence>,
) {
    val hiddenKeys = repo.getHiddenModulesSync()
        .split(",")
        .filter { it.isNotBlank() }
        .toSet()
    // Entries whose key is in the hidden set start unchecked; for example, a stored value of
    // "a,,b" hides keys a and b.
    val checked = BooleanArray(entries.size) { !hiddenKeys.contains(entries[it].key) }
    withContext(Dispatchers.Main) {
        showModulesPickerSelection(activity, labels, checked, entries, repo)
    }
}
