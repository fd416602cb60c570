/*
 * Closes the call screen once the conference's ended flow emits true.
 */
package app.calvotra.mesh.ui.call

import android.widget.TextView
import app.calvotra.mesh.R
import app.calvotra.mesh.call.CallManager
import kotlinx.coroutines.flow.FlowCollector

/** The conference has ended — close out the call screen. */
internal class HostEndedCollector(
    private val activity: CallActivity,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // Ignores false emissions, and does nothing once the activity is already finishing.
        if (!value || activity.isFinishing) return
        CallManager.clearConference()
        activity.textStatus.text = activity.getString(R.string.call_status_ended)
        // Clears the conference and shows the ended status first, then closes.
        activity.finishAfterDelay()
    }
}
