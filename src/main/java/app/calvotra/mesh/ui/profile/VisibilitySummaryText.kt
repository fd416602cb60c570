/*
 * Puts the label for a visibility level into the TextView that belongs to the given key. Keys
 * outside the six listed here change nothing.
 */
package app.calvotra.mesh.ui.profile

import app.calvotra.mesh.R

/**
 * Sets the visibility summary text for the appropriate TextView based on key
 */
internal fun setVisibilitySummaryText(view: android.view.View, key: String, entries: Array<String>, idx: Int) {
    // If the index is at or past the end, the first entry is used instead; for example, with 3
    // entries and idx 5, entries[0] is shown. idx must not be negative and entries must not be
    // empty.
    val s = if (idx < entries.size) entries[idx] else entries[0]
    when (key) {
        "vis_status" -> view.findViewById<android.widget.TextView>(R.id.text_visibility_status).text = s
        "vis_battery" -> view.findViewById<android.widget.TextView>(R.id.text_battery_visibility).text = s
        "vis_name" -> view.findViewById<android.widget.TextView>(R.id.text_name_visibility).text = s
        "vis_wifi" -> view.findViewById<android.widget.TextView>(R.id.text_wifi_visibility).text = s
        "vis_phone" -> view.findViewById<android.widget.TextView>(R.id.text_phone_visibility).text = s
        "avatar_visibility" -> view.findViewById<android.widget.TextView>(R.id.text_avatar_visibility).text = s
    }
}
