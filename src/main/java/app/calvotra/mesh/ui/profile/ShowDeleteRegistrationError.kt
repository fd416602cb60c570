/*
 * Shows a long toast reporting that deleting the registration failed; call it on the main thread.
 */
package app.calvotra.mesh.ui.profile

import app.calvotra.mesh.R

internal suspend fun showDeleteRegistrationError(ctx: android.content.Context) {
    android.widget.Toast.makeText(ctx, R.string.profile_delete_registration_error, android.widget.Toast.LENGTH_LONG).show()
}
