package app.calvotra.mesh.ui.call

import app.calvotra.mesh.call.ConferenceManager

/** The conference has ended — close out the call screen. */
internal suspend fun CallActivity.collectHostEnded(conf: ConferenceManager) {
    // Suspends while the ended flow emits, handing each value to the collector.
    conf.ended.collect(HostEndedCollector(this))
}
