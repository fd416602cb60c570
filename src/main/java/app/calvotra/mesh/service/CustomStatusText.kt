package app.calvotra.mesh.service

import app.calvotra.mesh.data.prefs.MenuRepository

// Текст пользовательского статуса.
suspend fun MenuRepository.customStatusText() = getCustomStatusTextSync()
