package app.calvotra.mesh.ui.profile

import android.graphics.Bitmap
import com.google.android.material.imageview.ShapeableImageView

/**
 * Shows the given bitmap directly in the avatar's ShapeableImageView.
 */
fun ProfileFragment.setAvatarBitmap(imageView: ShapeableImageView, bitmap: Bitmap) {
        imageView.setImageBitmap(bitmap)
    }
