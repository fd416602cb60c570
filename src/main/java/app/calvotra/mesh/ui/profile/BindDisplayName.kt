/*
 * Fills the name, username and id views, then refreshes registration expiry text through
 * updateRegistrationExpiryText.
 */
package app.calvotra.mesh.ui.profile

import android.view.View
import android.widget.TextView
import app.calvotra.mesh.R

fun ProfileFragment.bindDisplayName(
        root: View,
        displayName: String,
        systemUsername: String,
        systemId: String
    ) {
        val tvDisplayName = root.findViewById<TextView>(R.id.text_display_name)
        // Only an empty name falls back to the default string; a name made only of spaces is shown
        // as it is.
        tvDisplayName.text = displayName.ifEmpty {
            getString(R.string.default_display_name)
        }

        root.findViewById<TextView>(R.id.text_system_username).text = systemUsername
        root.findViewById<TextView>(R.id.text_system_id).text = systemId

        updateRegistrationExpiryText(root)
    }
