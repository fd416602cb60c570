/*
 * Passes the given peers to the adapter held in a shared Ref, then toggles the empty-state text
 * and the list so exactly one is visible. An unset adapter throws.
 */
package app.calvotra.mesh.ui.profile

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.calvotra.mesh.data.entity.PeerEntity

import kotlin.jvm.internal.Ref

/**
 * Aktualisiert die Verifikations-Ansicht im ProfileFragment.
 */
fun refreshVerifiedPeerList(adapter: Ref.ObjectRef<VerifiedPeersAdapter>, peers: List<PeerEntity>, emptyText: TextView, list: RecyclerView) {
    (adapter.element ?: throw UninitializedPropertyAccessException("lateinit property adapter has not been initialized"))
        .updatePeers(peers)
    // With zero peers the text is shown and the list hidden; with one or more, the reverse.
    emptyText.visibility = if (peers.isEmpty()) View.VISIBLE else View.GONE
    list.visibility = if (peers.isEmpty()) View.GONE else View.VISIBLE
}
