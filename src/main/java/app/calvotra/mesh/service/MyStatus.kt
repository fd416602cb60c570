package app.calvotra.mesh.service

import app.calvotra.mesh.data.prefs.MenuRepository

// Текущий мой статус для рассылки.
suspend fun MenuRepository.myStatus() = getUserStatusSync()
