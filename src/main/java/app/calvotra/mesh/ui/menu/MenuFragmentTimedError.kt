package app.calvotra.mesh.ui.menu

import androidx.appcompat.app.AlertDialog
import kotlinx.coroutines.delay

/**
 * Hibajelző ablak, amely 20 másodperc múlva automatikusan eltűnik.
 */
internal suspend fun dismissTimedErrorDialog(dialog: AlertDialog) {
    // This suspends for 20 seconds; cancelling the coroutine, for example when its scope ends,
    // leaves the dialog open.
    delay(20000L) // 20 másodperc

    // Biztonsági ellenőrzések
    if (dialog.isShowing) {
        dialog.dismiss()
    }
}
