/*
 * Hands a non-null Uri to the fragment's sendApkViaBluetooth; a null Uri instead produces a short
 * toast showing the share-app error string.
 */
package app.calvotra.mesh.ui.menu

import android.content.Context
import android.net.Uri

import app.calvotra.mesh.R

internal fun OtherPrefsFragment.shareAppViaBluetooth(apkUri: Uri?, context: Context) {
    if (apkUri != null) {
        sendApkViaBluetooth(context, apkUri)
    } else {
        android.widget.Toast.makeText(
            context,
            R.string.share_app_error,
            android.widget.Toast.LENGTH_SHORT
        ).show()
    }
}
