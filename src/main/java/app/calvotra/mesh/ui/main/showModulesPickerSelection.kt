/*
 * Shows a multi-choice module dialog whose toggles write straight into the shared checked array.
 * On Save, unchecked entries become a comma-joined hidden list, which is saved and broadcast in
 * the background.
 */
package app.calvotra.mesh.ui.main

import app.calvotra.mesh.R
import app.calvotra.mesh.data.prefs.MenuRepository
import app.calvotra.mesh.ui.modules.ModuleCatalog
import androidx.lifecycle.lifecycleScope
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal fun showModulesPickerSelection(
    activity: MainActivity,
    labels: Array<out CharSequence>,
    checked: BooleanArray,
    entries: List<ModuleCatalog.Entry>,
    repo: MenuRepository,
) {
    // Skips showing the dialog when the activity is finishing or destroyed, since a dialog needs a
    // live window.
    if (activity.isFinishing || activity.isDestroyed) return
    MaterialAlertDialogBuilder(activity)
        .setTitle(activity.getString(R.string.modules_picker_title))
        .setMultiChoiceItems(labels, checked) { _, i, isChecked -> checked[i] = isChecked }
        .setPositiveButton(R.string.save) { dialogInner, _ ->
            // Unchecked entries are stored as the hidden module keys
            val newHidden = entries.indices.filter { !checked[it] }
                .map { entries[it].key }
                .joinToString(",")
            // The save and broadcast run on the IO dispatcher in the activity's lifecycle scope,
            // and the dialog is dismissed without waiting for them.
            activity.lifecycleScope.launch(Dispatchers.IO) {
                broadcastModulesFilterChanged(repo, newHidden, activity)
            }
            dialogInner.dismiss()
        }
        .setNegativeButton(R.string.cancel, null)
        .show()
}
