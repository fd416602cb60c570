package app.calvotra.mesh.ui.profile

import android.widget.Toast

import app.calvotra.mesh.R

/** Reloads the avatar into the current view and confirms the regeneration. */
fun regenerateAvatar(fragment: ProfileFragment) {
        // requireView() throws if the fragment's view no longer exists.
        fragment.loadAvatar(fragment.requireView())
        Toast.makeText(fragment.requireContext(), R.string.pref_avatar_regenerated, Toast.LENGTH_SHORT).show()
    }
