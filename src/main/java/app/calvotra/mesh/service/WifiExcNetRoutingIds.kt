package app.calvotra.mesh.service

import app.calvotra.mesh.data.prefs.MenuRepository

// Wi-Fi исключения сети → множество routing-id.
suspend fun MenuRepository.wifiExcNetRoutingIds(service: MeshService): Set<String> =
    getVisExceptionsSync(MenuRepository.VisType.WIFI)
        .map { service.cryptoManager.computeRoutingId(it) }
        .toSet()
