package app.calvotra.mesh.service

import app.calvotra.mesh.data.prefs.MenuRepository

// Исключения видимости батареи.
suspend fun MenuRepository.batteryExceptions() = getVisExceptionsSync(MenuRepository.VisType.BATTERY)
