/*
 * Suspends while rendering every roster the conference emits, in host mode.
 */
package app.calvotra.mesh.ui.call

import app.calvotra.mesh.call.ConferenceManager

internal suspend fun CallActivity.collectHostRoster(conf: ConferenceManager) {
    conf.roster.collect(HostRosterCollector(this))
}
