/*
 * Lists every stored peer from a database flow for as long as the fragment's view exists, and
 * toggles the empty text to match. A row tap opens a titled action list. The chosen index maps to
 * an intent for chat, call, push-to-talk or the profile screen, each carrying the peer's system id
 * and a display name worked out here.
 */
package app.calvotra.mesh.ui.peers

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.calvotra.mesh.R
import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.entity.PeerEntity
import app.calvotra.mesh.ui.call.CallActivity
import app.calvotra.mesh.ui.chat.ChatActivity
import app.calvotra.mesh.ui.chat.NewChatPeerAdapter
import app.calvotra.mesh.ui.ptt.PttActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.launch

/**
 * The Peers tab (`nav_peers`): every peer this device has met, last seen first, in the rows of
 * [NewChatPeerAdapter]. A tap offers a message (the chat screen, whose first message to an
 * unapproved peer asks its permission), a call, push-to-talk (the walkie-talkie screen) or the peer's
 * profile. The toolbar's search opens the global search (`nav_search`).
 */
class PeersFragment : Fragment(R.layout.fragment_peers) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val empty = view.findViewById<TextView>(R.id.text_no_peers)
        // Goes straight to the search destination with no check of the current one.
        view.findViewById<ImageButton>(R.id.btn_search).setOnClickListener { findNavController().navigate(R.id.nav_search) }
        // Row taps go to showActions with the tapped peer.
        val adapter = NewChatPeerAdapter { peer -> showActions(peer) }
        view.findViewById<RecyclerView>(R.id.recycler_peers).apply {
            layoutManager = LinearLayoutManager(requireContext())
            this.adapter = adapter
        }
        // Tied to viewLifecycleOwner, so collection stops when the view is destroyed and restarts
        // with a new view. This avoids updating a dead adapter.
        viewLifecycleOwner.lifecycleScope.launch {
            MeshDatabase.getInstance(requireContext()).peerDao().getAllPeers().collect { peers ->
                adapter.submitList(peers)
                empty.isVisible = peers.isEmpty()
            }
        }
    }

    private fun showActions(peer: PeerEntity) {
        // customName, then displayName, then the last 12 characters of the id. If that result is
        // empty, the full id is used. For example, customName "" short-circuits the chain and is
        // replaced by the system id.
        val name = (peer.customName ?: peer.displayName ?: peer.systemId.takeLast(12)).ifEmpty { peer.systemId }
        MaterialAlertDialogBuilder(requireContext())
            // titled as the row is: an unverified peer's own name is not shown
            .setTitle(if (peer.isVerified) name else getString(R.string.peers_unverified_name))
            .setItems(arrayOf(getString(R.string.peer_action_message), getString(R.string.peer_action_call),
                getString(R.string.peer_action_ptt), getString(R.string.peer_action_profile))) { _, which ->
                startActivity(
                    when (which) {
                        // The indices follow the items array above: 0 message, 1 call, 2
                        // push-to-talk, and anything else the profile. Reordering one without the
                        // other opens the wrong screen.
                        0 -> ChatActivity.createIntent(requireContext(), peer.systemId, name)
                        1 -> CallActivity.createOutgoingIntent(requireContext(), peer.systemId, name)
                        // Push-to-talk has no intent factory here, so the id and name go in as
                        // PttActivity's extras.
                        2 -> Intent(requireContext(), PttActivity::class.java)
                            .putExtra(PttActivity.EXTRA_PEER_ID, peer.systemId).putExtra(PttActivity.EXTRA_PEER_NAME, name)
                        else -> PeerProfileActivity.createIntent(requireContext(), peer.systemId)
                    }
                )
            }
            .show()
    }
}
