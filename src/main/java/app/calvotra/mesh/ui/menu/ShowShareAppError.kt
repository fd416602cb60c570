/*
 * Shows the share-app error string as a short toast in the given context.
 */
package app.calvotra.mesh.ui.menu

import android.content.Context

import app.calvotra.mesh.R

internal fun showShareAppError(context: Context) {
    android.widget.Toast.makeText(context, R.string.share_app_error, android.widget.Toast.LENGTH_SHORT).show()
}
