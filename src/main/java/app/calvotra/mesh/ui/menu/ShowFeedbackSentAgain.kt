/*
 * Shows the same short feedback-sent toast, skipped when the fragment is detached so
 * requireContext cannot throw.
 */
package app.calvotra.mesh.ui.menu

import android.widget.Toast
import app.calvotra.mesh.R

internal class ShowFeedbackSentAgain(private val fragment: MenuFragment) {
    fun show() {
        if (fragment.isAdded)
            Toast.makeText(fragment.requireContext(), R.string.feedback_sent, Toast.LENGTH_SHORT).show()
    }
}
