package app.calvotra.mesh.service

import app.calvotra.mesh.data.prefs.MenuRepository

/** Returns true if the user has set a non-blank display name; false if not set or on error. */
suspend fun hasDisplayName(settings: MenuRepository): Boolean {
    // A failing read is treated the same as no name, so callers never see the exception.
    val name = try { settings.getDisplayNameSync() } catch (_: Exception) { null }
    return !name.isNullOrBlank()
}
