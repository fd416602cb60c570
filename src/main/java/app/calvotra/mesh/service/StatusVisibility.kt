package app.calvotra.mesh.service

import app.calvotra.mesh.data.prefs.MenuRepository

// Видимость статуса.
suspend fun MenuRepository.statusVisibility() = getVisStatusSync()
