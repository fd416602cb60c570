package app.calvotra.mesh.ui.profile

import android.view.View
import app.calvotra.mesh.ui.common.AvatarStatusHelper

/**
 * Marks the avatar view as online through AvatarStatusHelper, always passing true.
 */
fun ProfileFragment.setAvatarOnline(view: View) {
        AvatarStatusHelper.setOnline(view, true)
    }
