/*
 * Shows a dialog for editing a username: an EditText above two small labels in a vertical layout,
 * a watcher that warns when the start or end of the name changes, and a second watcher added only
 * when a target peer is given. Save validates the trimmed text in order, then sends reserved names
 * to updateUsername on the IO dispatcher and all other names to saveDisplayName.
 */
package app.calvotra.mesh.ui.profile

import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.calvotra.mesh.R
import app.calvotra.mesh.license.LicenseManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

internal fun ProfileFragment.buildEditNameDialog(currentName: String, targetPeerId: String?) {
    val input = EditText(requireContext()).apply {
        setText(currentName)
        // Puts the cursor after the existing name, so typing appends to it.
        setSelection(currentName.length)
    }

    val container = LinearLayout(requireContext()).apply {
        orientation = LinearLayout.VERTICAL
        // These padding values are raw pixels, not dp.
        setPadding(56, 32, 56, 16)
        addView(input)
    }

    // Inline error / status label under the EditText.
    val errorView = TextView(requireContext()).apply {
        textSize = 12f
        setPadding(0, 8, 0, 0)
        visibility = View.GONE
    }
    container.addView(errorView)

    val handler = Handler(Looper.getMainLooper())
    // This mutable holder goes into UsernameTextWatcher together with the main-thread handler, and
    // nothing else in this function reads it.
    val pendingCheck = Ref.ObjectRef<Runnable?>()

    val originalName = currentName
    // Holds the raw text from just before the latest change, captured in beforeTextChanged; it is
    // not trimmed, while the text it is compared with is.
    var previousText = ""
    input.addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            previousText = s?.toString() ?: ""
        }
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            val text = s?.toString()?.trim() ?: ""
            // Empty input, or a return to the starting name, hides the warning.
            if (text.isEmpty() || text == originalName) {
                errorView.visibility = View.GONE
                return
            }

            // Determine if editing at beginning or end of the original name
            val lcsPrefix = previousText.commonPrefixWith(text).length
            // takeLast stops the suffix comparison from reaching further back than the new text's
            // length; for "alice" to "alicex" the prefix is 5, takeLast(6) gives "alice", and the
            // shared suffix is 0.
            val lcsSuffix = previousText.takeLast(text.length).commonSuffixWith(text).length

            // Body modification: clear reservation immediately, no warning
            val originTail = previousText.length - lcsSuffix
            // A body edit means the shared prefix ends before the shared suffix begins; for
            // "alice" to "alxce" the prefix is 2, the suffix is 2 and originTail is 3, so 2 < 3
            // and no warning shows.
            val isBodyMod = lcsPrefix < previousText.length && originTail < previousText.length && lcsPrefix < originTail
            if (isBodyMod) {
                errorView.visibility = View.GONE
                return
            }

            // Head/tail modification: show reservation warning
            val isHeadEdit = lcsPrefix < previousText.length || lcsSuffix < previousText.length
            // In the "alicex" case the prefix 5 is not below 5, but the suffix 0 is, so the
            // reserved warning shows.
            if (isHeadEdit) {
                errorView.text = getString(R.string.username_reserved_warning)
                errorView.setTextColor(MeshColors.error)
                errorView.visibility = View.VISIBLE
            }
        }
    })

    // The live availability check (UsernameTextWatcher) reports on its own line under the warning.
    val statusView = TextView(requireContext()).apply { textSize = 12f; visibility = View.GONE }
    container.addView(statusView)
    // This watcher is attached only when a target peer is given; it writes into statusView and
    // gets its own fresh holder, which starts empty.
    targetPeerId?.let {
        input.addTextChangedListener(UsernameTextWatcher(input, statusView, Ref.ObjectRef<String>().apply { element = "" },
            pendingCheck, handler, this, it))
    }

    MaterialAlertDialogBuilder(requireContext())
        .setTitle(R.string.username_title)
        .setView(container)
        .setPositiveButton(R.string.save) { _, _ ->
            val name = input.text.toString().trim()
            val lm = LicenseManager.getInstance(requireContext())
            // The name counts as elevated when either the local role or the target peer is
            // elevated.
            val isHighLevel = lm.hasElevatedRole() ||
                (targetPeerId != null && lm.isPeerElevated(targetPeerId))
            val minLength = lm.getMinUsernameLength()

            // The checks run in order and stop at the first failure; the dialog has already closed
            // by this point, so a failure only shows a toast.
            when {
                name.isEmpty() -> {
                    Toast.makeText(requireContext(), R.string.onboarding_username_required, Toast.LENGTH_SHORT).show()
                }
                name.length < minLength -> {
                    Toast.makeText(requireContext(),
                        getString(R.string.onboarding_username_min_length, minLength), Toast.LENGTH_SHORT).show()
                }
                // Allows only ASCII letters, digits and underscore, so spaces and accented letters
                // are rejected.
                !name.matches(Regex("^[a-zA-Z0-9_]+$")) -> {
                    Toast.makeText(requireContext(), R.string.onboarding_username_invalid_chars, Toast.LENGTH_SHORT).show()
                }
                else -> {
                    // When there is no target peer, updateUsername receives an empty string as the
                    // peer id.
                    val isReserved = settings.isReservedName(name, targetPeerId, isHighLevel)

                    if (isReserved) {
                        lifecycleScope.launch(Dispatchers.IO) {
                            updateUsername(lm, name, targetPeerId.orEmpty())
                        }
                    } else {
                        lifecycleScope.launch { saveDisplayName(name) }
                    }
                }
            }
        }
        .setNegativeButton(android.R.string.cancel, null)
        .show()
}
