/*
 * Watches a username field and checks online whether the typed name is available, 500 ms after the
 * last edit. Each edit resets the field's text color. Once the trimmed text has three or more
 * characters, any pending check on the shared handler is cancelled and a new one is queued. The
 * Ref cells passed in hold the pending Runnable and the last name sent, so that state is shared
 * with whoever created the watcher. The lookup runs on the IO dispatcher, then switches to Main to
 * color the field and label.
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
import app.calvotra.mesh.data.prefs.MenuRepository
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class MandatoryUsernameWatcher(
    private val input: EditText,
    private val statusLabel: TextView,
    private val lastCheckedName: Ref.ObjectRef<String>,
    private val checkRunnable: Ref.ObjectRef<Runnable?>,
    private val checkHandler: Handler,
    private val activity: MainActivity,
    private val settings: MenuRepository
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        val text = s?.toString()?.trim() ?: ""
        input.setTextColor(0xFF1C1B1F.toInt())
        // Clearing the last checked name means that if a name drops below three characters and is
        // then typed again, it is checked again.
        if (text.length < 3) {
            statusLabel.visibility = View.GONE
            lastCheckedName.element = ""
            return
        }
        // Debounce: only the latest input is checked online after a short pause.
        checkRunnable.element?.let { checkHandler.removeCallbacks(it) }
        checkRunnable.element = Runnable {
            // The same trimmed name is never sent twice in a row, for example when a trailing
            // space is added and then removed.
            if (text == lastCheckedName.element) return@Runnable
            lastCheckedName.element = text
            activity.lifecycleScope.launch(Dispatchers.IO) {
                // If reading the stored ID throws, the lookup still runs, with an empty string
                // passed as the ID.
                val mySystemId = try { settings.getSystemIdSync() } catch (_: Exception) { null }
                val result = activity.checkUsernameOnline(text, mySystemId ?: "")
                withContext(Dispatchers.Main) {
                    val currentText = input.text?.toString()?.trim() ?: ""
                    // A late reply is dropped if the field has changed since the request, so an
                    // old name's result never colors the new text.
                    if (currentText != text) return@withContext
                    when (result) {
                        true -> {
                            input.setTextColor(0xFF2E7D32.toInt())
                            statusLabel.text = activity.getString(R.string.username_available)
                            statusLabel.setTextColor(0xFF2E7D32.toInt())
                            statusLabel.visibility = View.VISIBLE
                        }
                        false -> {
                            input.setTextColor(0xFFD32F2F.toInt())
                            statusLabel.text = activity.getString(R.string.username_taken)
                            statusLabel.setTextColor(0xFFD32F2F.toInt())
                            statusLabel.visibility = View.VISIBLE
                        }
                        // A null result means no answer was available, so the label is hidden
                        // instead of claiming either outcome.
                        null -> { statusLabel.visibility = View.GONE }
                    }
                }
            }
        }
        checkHandler.postDelayed(checkRunnable.element!!, 500)
    }
}
