package app.calvotra.mesh.service

import android.util.Log
import app.calvotra.mesh.data.prefs.MenuRepository

/**
 * Switches the user status to AVAILABLE and records activity when the screen turns on.
 */
internal suspend fun MeshService.setAvailableOnScreenOn() {
    val menuRepo = MenuRepository(this)
    menuRepo.setUserStatusAuto(MenuRepository.UserStatus.AVAILABLE)
    // Activity time is written after the status change, so every screen-on updates both.
    menuRepo.updateLastActivityTime()
    Log.i("MeshService", "Auto status → AVAILABLE (screen on)")
}
