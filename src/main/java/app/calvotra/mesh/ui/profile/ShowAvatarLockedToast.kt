package app.calvotra.mesh.ui.profile

import android.widget.Toast

import app.calvotra.mesh.R

/** Shows a toast when the avatar is locked by an admin. */
fun showAvatarLockedToast(fragment: ProfileFragment) {
        // requireContext() throws if the fragment is not attached to a context.
        Toast.makeText(fragment.requireContext(), R.string.avatar_locked_admin, Toast.LENGTH_SHORT).show()
    }
