package app.calvotra.mesh.service

import app.calvotra.mesh.data.prefs.MenuRepository

// Загружает список исключений для видимости WiFi-пиров
suspend fun loadWifiExceptions(settings: MenuRepository): Set<String> {
    // Only the WIFI visibility type is read here; other visibility types keep separate exception
    // sets.
    return settings.getVisExceptionsSync(MenuRepository.VisType.WIFI)
}
