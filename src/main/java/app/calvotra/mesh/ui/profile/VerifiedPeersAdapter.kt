/*
 * Lists peers in a RecyclerView, one row each with avatar, name, system id and a remove button
 * that passes the row's peer to the caller's callback. The adapter keeps the current list itself,
 * and updatePeers swaps it out wholesale so that every row is redrawn.
 */
package app.calvotra.mesh.ui.profile

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.calvotra.mesh.R
import app.calvotra.mesh.data.entity.PeerEntity
import app.calvotra.mesh.ui.common.AvatarLoader
import com.google.android.material.button.MaterialButton

/**
 * Adapter for displaying verified peers
 */
class VerifiedPeersAdapter(
    private var peers: List<PeerEntity>,
    private val onRemoveClick: (PeerEntity) -> Unit
) : RecyclerView.Adapter<VerifiedPeersAdapter.ViewHolder>() {

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val avatarImage: ImageView = view.findViewById(R.id.item_verified_avatar)
        private val nameText: TextView = view.findViewById(R.id.item_verified_name)
        private val idText: TextView = view.findViewById(R.id.item_verified_id)
        private val removeButton: MaterialButton = view.findViewById(R.id.item_verified_remove)

        /**
         * The name shown is customName if set, else displayName, else the unknown_peer string, so
         * a peer with only displayName set shows that name.
         */
        fun bind(peer: PeerEntity) {
            val displayName = peer.customName ?: peer.displayName ?: itemView.context.getString(R.string.unknown_peer)
            nameText.text = displayName
            idText.text = peer.systemId
            
            // Load avatar using AvatarLoader
            loadAvatar(peer.systemId)
            
            // The listener is set again on each bind, so a recycled holder reports the peer it
            // shows now rather than one it showed before.
            removeButton.setOnClickListener {
                onRemoveClick(peer)
            }
        }
        
        private fun loadAvatar(systemId: String) {
            val context = itemView.context
            // Load the peer's avatar bitmap synchronously
            val avatar = AvatarLoader.loadPeerAvatar(context, systemId)
            // This replaces any bitmap left over from the peer this recycled row showed before.
            avatarImage.setImageBitmap(avatar)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_verified_peer, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(peers[position])
    }

    /**
     * The count is read from the current list, so after updatePeers it follows the new list.
     */
    override fun getItemCount(): Int = peers.size

    fun updatePeers(newPeers: List<PeerEntity>) {
        peers = newPeers
        // No diff is computed, so every visible row is rebound.
        notifyDataSetChanged()
    }
}
