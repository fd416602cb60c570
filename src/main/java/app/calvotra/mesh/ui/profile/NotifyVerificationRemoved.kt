/*
 * Shows a short verification-removed toast and then runs the callback; it needs an attached
 * fragment and the main thread.
 */
package app.calvotra.mesh.ui.profile

import app.calvotra.mesh.R

internal suspend fun ProfileFragment.notifyVerificationRemoved(onRemoved: () -> Unit) {
    android.widget.Toast.makeText(requireContext(), R.string.verification_removed, android.widget.Toast.LENGTH_SHORT).show()
    onRemoved()
}
