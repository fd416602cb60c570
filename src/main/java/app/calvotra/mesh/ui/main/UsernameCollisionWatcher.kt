/*
 * Normalizes a username field as the user types and, after a pause, checks the name online,
 * colouring the field and a status label with the result. afterTextChanged rewrites the text into
 * normalized form, then schedules a debounced Runnable on the shared handler; the Runnable queries
 * on the IO dispatcher and passes the answer back to the UI thread. The last checked name and the
 * pending Runnable live in Ref holders passed in by the caller, so that state is shared with it
 * and survives between callbacks.
 */
package app.calvotra.mesh.ui.main

import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.calvotra.mesh.R
import app.calvotra.mesh.crypto.SystemUsernameGenerator
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class UsernameCollisionWatcher(
    private val input: EditText,
    private val statusLabel: TextView,
    private val lastCheckedName: Ref.ObjectRef<String>,
    private val checkRunnable: Ref.ObjectRef<Runnable?>,
    private val checkHandler: Handler,
    private val activity: MainActivity,
    private val systemId: String?
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        val raw = s?.toString().orEmpty()
        // Prefers the generator's output without its # prefix, falling back to the lowercased raw
        // text when the generator returns null.
        val name = SystemUsernameGenerator.generate(raw)?.removePrefix("#") ?: raw.lowercase()
        if (name != raw) {
            val pos = input.selectionStart.coerceAtLeast(0)
            // setText fires this watcher again with the rewritten text, so this pass returns and
            // the check runs on that later call; the cursor is clamped to the new length.
            input.setText(name)
            input.setSelection(pos.coerceAtMost(name.length))
            return
        }
        val trimmed = name.trim()
        val green = 0xFF2E7D32.toInt()
        val red = 0xFFD32F2F.toInt()
        input.setTextColor(0xFF1C1B1F.toInt())
        if (trimmed.length < 3) {
            statusLabel.visibility = View.GONE
            // Clearing the last checked name means retyping a name that was already checked
            // queries it again.
            lastCheckedName.element = ""
            return
        }
        // Debounce: only the latest input is checked, 500 ms after typing stops
        checkRunnable.element?.let { checkHandler.removeCallbacks(it) }
        checkRunnable.element = Runnable {
            // Skips the query when this exact name was the last one checked.
            if (trimmed == lastCheckedName.element) return@Runnable
            lastCheckedName.element = trimmed
            activity.lifecycleScope.launch(Dispatchers.IO) {
                val result = activity.checkUsernameOnline(trimmed, systemId)
                activity.runOnUiThread {
                    // Ignore results for a name the user has since changed
                    val current = input.text?.toString()?.trim()
                    if (current != trimmed) return@runOnUiThread
                    when (result) {
                        true -> {
                            input.setTextColor(green)
                            statusLabel.text = activity.getString(R.string.username_available)
                            statusLabel.setTextColor(green)
                            statusLabel.visibility = View.VISIBLE
                        }
                        false -> {
                            input.setTextColor(red)
                            statusLabel.text = activity.getString(R.string.username_taken)
                            statusLabel.setTextColor(red)
                            statusLabel.visibility = View.VISIBLE
                        }
                        null -> {
                            statusLabel.visibility = View.GONE
                        }
                    }
                }
            }
        }
        checkHandler.postDelayed(checkRunnable.element!!, 500)
    }
}
