/*
 * Shows the phone number and a summary line built from it, or two placeholder strings when no
 * number is set.
 */
package app.calvotra.mesh.ui.profile

import android.view.View
import android.widget.TextView
import app.calvotra.mesh.R

fun ProfileFragment.bindPhone(root: View, phone: String?) {
        val tvPhone = root.findViewById<TextView>(R.id.text_phone)
        val tvSummary = root.findViewById<TextView>(R.id.text_phone_summary)

        // Only null selects the placeholders, so an empty string is shown as a number.
        if (phone != null) {
            tvPhone.text = phone
            tvSummary.text = getString(R.string.phone_summary_set, phone)
        } else {
            tvPhone.text = getString(R.string.phone_not_set_short)
            tvSummary.text = getString(R.string.phone_summary_not_set)
        }
    }
