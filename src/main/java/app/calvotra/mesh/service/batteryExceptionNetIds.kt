/*
 * Turns the stored battery exceptions into routing IDs via the crypto manager; matching IDs
 * collapse into one set entry.
 */
package app.calvotra.mesh.service

import app.calvotra.mesh.data.prefs.MenuRepository

internal suspend fun batteryExceptionNetIds(
    settings: MenuRepository,
    service: MeshService,
): Set<String> = settings.getVisExceptionsSync(MenuRepository.VisType.BATTERY)
    .map { service.cryptoManager.computeRoutingId(it) }.toSet()
