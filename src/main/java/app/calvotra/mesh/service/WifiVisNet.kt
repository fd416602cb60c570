package app.calvotra.mesh.service

import app.calvotra.mesh.data.prefs.MenuRepository

// Видимость Wi-Fi сетей.
suspend fun MenuRepository.wifiVisNet() = getVisWifiNetSync()
