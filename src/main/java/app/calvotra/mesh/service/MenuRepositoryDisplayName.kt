package app.calvotra.mesh.service

import app.calvotra.mesh.data.prefs.MenuRepository

// The user's own display name.
suspend fun MenuRepository.displayName() = getDisplayNameSync()
