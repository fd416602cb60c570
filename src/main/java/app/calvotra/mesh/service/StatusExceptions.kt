package app.calvotra.mesh.service

import app.calvotra.mesh.data.prefs.MenuRepository

// Исключения видимости статуса.
suspend fun MenuRepository.statusExceptions() = getVisExceptionsSync(MenuRepository.VisType.STATUS)
