package app.calvotra.mesh.service

import android.util.Log
import app.calvotra.mesh.data.prefs.MenuRepository

/**
 * Switches the user status to IDLE after a period of inactivity.
 */
internal suspend fun MeshService.setIdleAfterInactivity() {
    // A new MenuRepository is built from the service on every call.
    MenuRepository(this).setUserStatusAuto(MenuRepository.UserStatus.IDLE)
    Log.i("MeshService", "Auto status → IDLE (5min inactivity)")
}
