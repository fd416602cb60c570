package app.calvotra.mesh.service

import app.calvotra.mesh.data.prefs.MenuRepository

// Загружает текущие настройки видимости для WiFi устройств
suspend fun loadWifiVisibility(settings: MenuRepository): MenuRepository.StatusVisibility {
    // This returns a snapshot, so later changes to the setting are not reflected in the value
    // already returned.
    return settings.getVisWifiSync()
}
