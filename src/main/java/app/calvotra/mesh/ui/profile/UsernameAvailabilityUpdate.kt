/*
 * Shows the result of a username availability check. True or false gives the field and the status
 * label the same colour and shows the matching message. Null hides the label.
 */
package app.calvotra.mesh.ui.profile

import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.calvotra.mesh.R

fun ProfileFragment.updateUsernameStatus(
    editField: EditText,
    query: String,
    available: Boolean?,
    statusText: TextView
) {
    // Drops results whose query no longer matches the trimmed field text, for example a reply for
    // "ann" after the user has typed "anna".
    if (editField.text?.toString()?.trim() != query) return
    when (available) {
        true -> {
            editField.setTextColor(0xFF2E7D32.toInt())
            statusText.text = getString(R.string.username_available)
            statusText.setTextColor(0xFF2E7D32.toInt())
            statusText.visibility = View.VISIBLE
        }
        false -> {
            editField.setTextColor(0xFFD32F2F.toInt())
            statusText.text = getString(R.string.username_taken)
            statusText.setTextColor(0xFFD32F2F.toInt())
            statusText.visibility = View.VISIBLE
        }
        else -> {
            // The field keeps whatever text colour it last had.
            statusText.visibility = View.GONE
        }
    }
}
