/*
 * Keeps a counter label in step with edited text: on each change it writes the current length (0
 * for null text) and 2000 into the fragment's feedback_char_count string.
 */
package app.calvotra.mesh.ui.menu

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import app.calvotra.mesh.R

class FeedbackTextWatcher(
    private val charCounter: TextView,
    private val fragment: MenuFragment
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val length = s?.length ?: 0
        charCounter.text = fragment.getString(R.string.feedback_char_count, length, 2000)
    }
    
    override fun afterTextChanged(s: Editable?) {}
}
