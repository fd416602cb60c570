/*
 * Watches a username field and checks whether the trimmed name is available once typing pauses for
 * 500 ms. The check runs on the IO dispatcher, and its result is shown on the main thread. The
 * shared Ref holders keep the last checked name and the pending runnable, so each edit cancels the
 * runnable posted by the previous edit.
 */
package app.calvotra.mesh.ui.profile

import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * TextWatcher for username input. Debounces the online name-check by 500ms
 * and shows the result in the status label.
 */
class UsernameTextWatcher(
    private val input: EditText,
    private val statusLabel: TextView,
    private val lastCheckedName: Ref.ObjectRef<String>,
    private val checkRunnable: Ref.ObjectRef<Runnable?>,
    private val checkHandler: Handler,
    private val fragment: ProfileFragment,
    private val systemId: String,
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        val name = s?.toString()?.trim() ?: ""
        // Reset color to neutral
        input.setTextColor(0xFF1C1B1F.toInt()) // neutral text

        // Names under three characters hide the status and clear the last checked name, so typing
        // the same name again later runs a fresh check.
        if (name.length < 3) {
            statusLabel.visibility = View.GONE
            lastCheckedName.element = ""
            return
        }
        // Debounce — cancel previous
        checkRunnable.element?.let { checkHandler.removeCallbacks(it) }
        checkRunnable.element = Runnable {
            // Skips the online check when the trimmed name equals the last one checked, for
            // example after typing "bob " following an earlier check of "bob".
            if (name == lastCheckedName.element) return@Runnable
            lastCheckedName.element = name

            fragment.lifecycleScope.launch(Dispatchers.IO) {
                val available = fragment.checkUsernameOnline(name, systemId)
                withContext(Dispatchers.Main) {
                    fragment.updateUsernameStatus(
                        editField = input,
                        query = name,
                        available = available,
                        statusText = statusLabel,
                    )
                }
            }
        }
        // The non-null assertion holds because the runnable was assigned just above in this same
        // call.
        checkHandler.postDelayed(checkRunnable.element!!, 500)
    }
}
