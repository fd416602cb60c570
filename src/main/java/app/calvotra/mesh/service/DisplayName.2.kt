package app.calvotra.mesh.service

import app.calvotra.mesh.data.prefs.MenuRepository

// Собственное имя пользователя.
suspend fun MenuRepository.displayName() = getDisplayNameSync()
