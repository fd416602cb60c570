/*
 * Orders peers by ascending hop count, so peers with fewer hops sort first.
 */
package app.calvotra.mesh.ui.emergency

import app.calvotra.mesh.data.entity.PeerEntity

class PeerHopComparator<T> : Comparator<PeerEntity> {
    override fun compare(a: PeerEntity, b: PeerEntity): Int = compareValues(a.hopCount, b.hopCount)
}
