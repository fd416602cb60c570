/*
 * Builds the poll dialog out of plain views: a question field, a growing column of option fields
 * and an add button. Send is checked by a button listener attached after show. Blank options are
 * dropped, and an empty question or too few options keeps the dialog open. A valid poll is encoded
 * with a fresh random id and passed to send.
 */
package app.calvotra.mesh.ui.chat

import android.app.AlertDialog
import android.content.Context
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Toast
import app.calvotra.mesh.R
import java.util.UUID

/**
 * The poll create dialog of the chat and group chat screens: a question and 2–10 options (fewer are
 * refused); [send] gets the poll as chat text (PollProtocol.buildPoll).
 */
fun showPollDialog(context: Context, send: (String) -> Unit) {
    val question = EditText(context).apply { hint = context.getString(R.string.poll_question_hint) }
    val options = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    // Every option is its own EditText child, so options.childCount is the row count.
    fun addOption() = options.addView(EditText(context).apply { hint = context.getString(R.string.poll_option_hint); isSingleLine = true })
    repeat(PollProtocol.MIN_OPTIONS) { addOption() }
    val add = Button(context).apply {
        setText(R.string.poll_add_option)
        setOnClickListener {
            addOption()
            // Rows are never removed, so the button stays disabled once the count reaches
            // MAX_OPTIONS.
            isEnabled = options.childCount < PollProtocol.MAX_OPTIONS
        }
    }
    val container = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        // These are raw pixels, not dp.
        setPadding(48, 24, 48, 0)
        addView(question)
        addView(options)
        addView(add)
    }
    val dialog = AlertDialog.Builder(context, R.style.ThemeOverlay_Calvotra_AlertDialog)
        .setTitle(R.string.poll_create_title)
        .setView(ScrollView(context).apply { addView(container) })
        .setPositiveButton(R.string.poll_send, null)
        .setNegativeButton(R.string.cancel, null)
        .show()
    // set after show, so that a refused poll keeps the dialog open
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
        val text = question.text.toString().trim()
        // Blank rows are dropped before counting. Three rows with one left blank give two choices.
        val choices = (0 until options.childCount).map { (options.getChildAt(it) as EditText).text.toString().trim() }.filter { it.isNotEmpty() }
        when {
            // The question hint is reused as the error text.
            text.isEmpty() -> question.error = context.getString(R.string.poll_question_hint)
            choices.size < PollProtocol.MIN_OPTIONS -> Toast.makeText(context, R.string.poll_too_few_options, Toast.LENGTH_SHORT).show()
            else -> {
                send(PollProtocol.buildPoll(UUID.randomUUID().toString(), text, choices))
                dialog.dismiss()
            }
        }
    }
}
