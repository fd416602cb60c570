/*
 * Shows a popup from the profile button that displays the user's current status and offers a
 * status picker and a link to the profile screen. bind wires the click, and showMenu reads the
 * status from MenuRepository inside the fragment's view lifecycle coroutine scope, labelling it
 * through statusText. Choosing the status entry opens showStatusPicker. Picking a preset status
 * writes it straight to the repository, while the custom entry goes through
 * showCustomStatusDialog, which stores the text before switching the status to CUSTOM. Every
 * repository call runs in a coroutine tied to the fragment's view lifecycle.
 */
package app.calvotra.mesh.ui.common

import android.content.Context
import android.text.InputFilter
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.PopupMenu
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.Navigation
import app.calvotra.mesh.R
import app.calvotra.mesh.data.prefs.MenuRepository
import app.calvotra.mesh.data.prefs.MenuRepository.UserStatus
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Shared profile button + popup.
 */
object ProfileMenuHelper {

    /**
     * The fragment's view must exist by the time of the click, since showMenu uses
     * viewLifecycleOwner; a layout without btn_profile is silently skipped.
     */
    fun bind(fragment: Fragment, view: View) {
        view.findViewById<ImageButton>(R.id.btn_profile)
            ?.setOnClickListener { showMenu(fragment, it) }
    }

    private fun showMenu(fragment: Fragment, anchor: View) {
        val ctx = anchor.context
        val scope = fragment.viewLifecycleOwner.lifecycleScope
        // The status is read before the popup is built, so the menu appears only after the
        // repository answers and shows the value stored at tap time.
        scope.launch {
            val repo = MenuRepository(ctx)
            val status = repo.getUserStatusSync()
            val label = statusText(ctx, repo, status)
            val popup = PopupMenu(ctx, anchor)
            // Item id 0 carries the formatted status label, and ids 0 and 1 are what the click
            // listener below switches on.
            popup.menu.add(0, 0, 0, ctx.getString(R.string.profile_menu_status_fmt, label))
            popup.menu.add(0, 1, 1, R.string.menu_profile)

            popup.setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    0 -> { showStatusPicker(fragment, anchor); true }
                    1 -> {
                        // Any exception from finding the controller or navigating is swallowed, so
                        // the tap still counts as handled.
                        runCatching {
                            Navigation.findNavController(anchor).navigate(R.id.nav_menu_profile)
                        }
                        true
                    }
                    else -> false
                }
            }
            popup.show()
        }
    }

    /**
     * Preset statuses map to fixed strings; CUSTOM shows the stored text, falling back to the
     * generic custom label when that text is empty.
     */
    private suspend fun statusText(ctx: Context, repo: MenuRepository, status: UserStatus): String {
        return when (status) {
            UserStatus.AVAILABLE -> ctx.getString(R.string.user_status_available)
            UserStatus.ON_THE_WAY -> ctx.getString(R.string.user_status_on_the_way)
            UserStatus.BUSY -> ctx.getString(R.string.user_status_busy)
            UserStatus.IDLE -> ctx.getString(R.string.user_status_idle)
            UserStatus.AWAY -> ctx.getString(R.string.user_status_away)
            UserStatus.CUSTOM -> {
                val custom = repo.getCustomStatusTextSync()
                if (custom.isEmpty()) ctx.getString(R.string.user_status_custom)
                else custom
            }
        }
    }

    private fun showStatusPicker(fragment: Fragment, anchor: View) {
        val ctx = anchor.context
        val popup = PopupMenu(ctx, anchor)
        popup.menu.add(0, 0, 0, R.string.user_status_available)
        popup.menu.add(0, 1, 1, R.string.user_status_on_the_way)
        popup.menu.add(0, 2, 2, R.string.user_status_busy)
        // Item ids are not positions: AWAY uses id 5 at position 3 and custom uses id 4, and IDLE
        // is not offered here although statusText can label it.
        popup.menu.add(0, 5, 3, R.string.user_status_away)
        popup.menu.add(0, 4, 4, R.string.user_status_custom)

        popup.setOnMenuItemClickListener { item ->
            if (item.itemId == 4) {
                showCustomStatusDialog(fragment, anchor)
                return@setOnMenuItemClickListener true
            }
            val status = when (item.itemId) {
                0 -> UserStatus.AVAILABLE
                1 -> UserStatus.ON_THE_WAY
                2 -> UserStatus.BUSY
                5 -> UserStatus.AWAY
                else -> return@setOnMenuItemClickListener false
            }
            fragment.viewLifecycleOwner.lifecycleScope.launch {
                val repo = MenuRepository(ctx)
                // The second argument is true for every picked status except AVAILABLE; for
                // example, BUSY passes true.
                val showVal = status != UserStatus.AVAILABLE
                repo.setUserStatus(status, showVal)
            }
            true
        }
        popup.show()
    }

    private fun showCustomStatusDialog(fragment: Fragment, anchor: View) {
        val ctx = anchor.context
        val scope = fragment.viewLifecycleOwner.lifecycleScope
        scope.launch {
            val repo = MenuRepository(ctx)
            val currentCustom = repo.getCustomStatusTextSync()
            // The views and the dialog are built on the main thread after the stored text has been
            // read.
            withContext(Dispatchers.Main) {
                val input = EditText(ctx).apply {
                    setText(currentCustom)
                    setSelection(currentCustom.length)
                    inputType = android.text.InputType.TYPE_CLASS_TEXT
                    // Input is capped at 30 characters, and the cursor starts after the existing
                    // text.
                    filters = arrayOf(InputFilter.LengthFilter(30))
                }
                val container = LinearLayout(ctx).apply {
                    orientation = LinearLayout.VERTICAL
                    // These are raw pixel values, not dp.
                    setPadding(56, 32, 56, 16)
                    addView(input)
                }
                MaterialAlertDialogBuilder(ctx)
                    .setTitle(R.string.user_status_custom)
                    .setView(container)
                    .setPositiveButton(R.string.save) { _, _ ->
                        val text = input.text.toString().trim()
                        // Blank or whitespace-only input leaves both the stored text and the
                        // status unchanged.
                        if (text.isNotEmpty()) {
                            scope.launch {
                                // The text is written first and the status then switches to
                                // CUSTOM, which makes statusText show this text instead of the
                                // generic label.
                                repo.setCustomStatusText(text)
                                repo.setUserStatus(UserStatus.CUSTOM, true)
                            }
                        }
                    }
                    .setNegativeButton(android.R.string.cancel, null)
                    .show()
            }
        }
    }
}
