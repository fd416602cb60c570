/*
 * Decodes the image behind a content URI into a Bitmap through the fragment's content resolver.
 */
package app.calvotra.mesh.ui.menu

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri

internal fun decodeScreenshot(fragment: MenuFragment, uri: Uri): Bitmap? {
    return BitmapFactory.decodeStream(fragment.requireContext().contentResolver.openInputStream(uri))
}
