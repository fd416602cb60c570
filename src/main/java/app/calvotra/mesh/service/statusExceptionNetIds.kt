/*
 * Turns the stored status exceptions into routing IDs via the crypto manager; matching IDs
 * collapse into one set entry.
 */
package app.calvotra.mesh.service

import app.calvotra.mesh.data.prefs.MenuRepository

internal suspend fun statusExceptionNetIds(
    settings: MenuRepository,
    service: MeshService,
): Set<String> = settings.getVisExceptionsSync(MenuRepository.VisType.STATUS)
    .map { service.cryptoManager.computeRoutingId(it) }.toSet()
