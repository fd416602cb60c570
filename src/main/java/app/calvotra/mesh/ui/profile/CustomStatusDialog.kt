/*
 * Builds an alert dialog around a single text field prefilled with the current status. Save trims
 * the input and, if anything is left, stores it as the custom status in a coroutine.
 */
package app.calvotra.mesh.ui.profile

import android.text.InputFilter
import android.text.InputType
import android.widget.EditText
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import app.calvotra.mesh.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.launch

/**
 * Dialog für benutzerdefinierten Status.
 */
fun ProfileFragment.showCustomStatusDialog(current: String) {
    val input = EditText(requireContext()).apply {
        setText(current)
        // Puts the cursor after the prefilled text, for example at position 5 for "Hello".
        setSelection(current.length)
        inputType = InputType.TYPE_CLASS_TEXT
        // Limits typed input to 30 characters.
        filters = arrayOf(InputFilter.LengthFilter(30))
    }
    val container = LinearLayout(requireContext()).apply {
        orientation = LinearLayout.VERTICAL
        // These padding values are raw pixels, not dp.
        setPadding(56, 32, 56, 16)
        addView(input)
    }
    MaterialAlertDialogBuilder(requireContext())
        .setTitle(R.string.user_status_custom)
        .setView(container)
        .setPositiveButton(R.string.save) { _, _ ->
            val text = input.text.toString().trim()
            // Blank or whitespace-only input saves nothing, but the dialog still closes.
            if (text.isNotEmpty()) {
                // updateCustomStatus suspends, so it runs in lifecycleScope rather than directly
                // in the click callback.
                lifecycleScope.launch { updateCustomStatus(text) }
            }
        }
        .setNegativeButton(android.R.string.cancel, null)
        .show()
}
