package app.calvotra.mesh.ui.menu

import android.content.Context

import com.google.android.material.dialog.MaterialAlertDialogBuilder

import app.calvotra.mesh.R

/**
 * The builder text is read once, so later appends do not change the open dialog.
 */
internal fun showNetworkDetails(context: Context, sb: StringBuilder) {
    MaterialAlertDialogBuilder(context)
        .setTitle(R.string.net_status_title)
        .setMessage(sb.toString())
        .setPositiveButton(R.string.ok, null)
        .show()
}
