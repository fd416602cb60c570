/*
 * Shows a QR login error, with the timed dialog for the registration code and a long toast for any
 * other code.
 */
package app.calvotra.mesh.ui.menu

import android.widget.Toast

internal class QrLoginErrorHandler(
    private val fragment: MenuFragment,
    private val errorCode: String,
    private val errorMsg: String?
) {
    fun show() {
        // Stops when the fragment is detached, because requireContext would throw.
        if (!fragment.isAdded) return

        if (errorCode == "device_not_registered_or_too_new") {
            fragment.showTimedErrorDialog(errorMsg!!)
        } else {
            Toast.makeText(fragment.requireContext(), errorMsg, Toast.LENGTH_LONG).show()
        }
    }
}
