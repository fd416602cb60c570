/*
 * Wires the remove action of the verified peers list. RemoveVerifiedPeerAction is a function
 * object that holds the fragment, database, adapter ref and two views, and each call forwards them
 * with the peer to confirmRemoveVerifiedPeer. That function does nothing for a null peer.
 * Otherwise it asks the fragment to confirm the removal and hands over a callback that reloads the
 * verified list into the same ref and views.
 */
package app.calvotra.mesh.ui.profile

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.entity.PeerEntity
import kotlin.jvm.internal.Ref

/**
 * Adapts a callback on a nullable PeerEntity to confirmRemoveVerifiedPeer, carrying the fragment, database,
 * shared ref and both views captured when it was built.
 */
internal class RemoveVerifiedPeerAction(
    private val fragment: ProfileFragment,
    private val database: MeshDatabase,
    private val ref: Ref.ObjectRef<VerifiedPeersAdapter>,
    private val textView: TextView,
    private val recyclerView: RecyclerView,
) : Function1<PeerEntity?, Any?> {
    /**
     * A null peer is passed through unchanged; the return value is whatever confirmRemoveVerifiedPeer
     * yields.
     */
    override fun invoke(peer: PeerEntity?): Any? = confirmRemoveVerifiedPeer(
        fragment = fragment, database = database, ref = ref,
        textView = textView, recyclerView = recyclerView, peer = peer
    )
}

/** The verified list's remove button: asks to confirm, then lists the verified peers again. */
internal fun confirmRemoveVerifiedPeer(
    fragment: ProfileFragment,
    database: MeshDatabase,
    ref: Ref.ObjectRef<VerifiedPeersAdapter>,
    textView: TextView,
    recyclerView: RecyclerView,
    peer: PeerEntity?,
): Any? = peer?.let {
    // The refresh lambda is handed to the fragment and not run here, so the list reloads only when
    // confirmRemoveVerification calls it back.
    fragment.confirmRemoveVerification(it) {
        fragment.refreshVerifiedPeers(database, ref, textView, recyclerView)
    }
}
