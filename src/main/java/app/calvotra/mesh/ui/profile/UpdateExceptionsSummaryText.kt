/*
 * Sets text on the fragment's TextView found by id; does nothing if the view or id is missing.
 */
package app.calvotra.mesh.ui.profile

import android.widget.TextView

/**
 * Aktualisiert die Ausnahmen-Zusammenfassung im ProfileFragment.
 */
fun updateExceptionsSummaryText(fragment: ProfileFragment, textViewId: Int, text: String) {
    fragment.view?.findViewById<TextView>(textViewId)?.text = text
}
