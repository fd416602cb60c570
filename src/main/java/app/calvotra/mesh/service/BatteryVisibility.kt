package app.calvotra.mesh.service

import app.calvotra.mesh.data.prefs.MenuRepository

// Видимость батареи.
suspend fun MenuRepository.batteryVisibility() = getVisBatterySync()
