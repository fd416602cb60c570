/*
 * Returns whatever Uri, possibly null, the fragment's prepareApkForSharing yields for the context.
 */
package app.calvotra.mesh.ui.menu

import android.content.Context
import android.net.Uri

internal fun OtherPrefsFragment.loadApkUri(context: Context): Uri? = prepareApkForSharing(context)
