/*
 * Shows a QR login error, with the timed dialog for the registration code and a toast otherwise.
 */
package app.calvotra.mesh.ui.menu

import android.widget.Toast

internal class QrLoginErrorHandlerAlt(
    private val fragment: MenuFragment,
    private val errorCode: String,
    private val errorMsg: String
) {
    fun show() {
        if (!fragment.isAdded) return
        if (errorCode == "device_not_registered_or_too_new") {
            fragment.showTimedErrorDialog(errorMsg)
            // Returning here keeps the toast from also showing.
            return
        }
        Toast.makeText(fragment.requireContext(), errorMsg, Toast.LENGTH_LONG).show()
    }
}
