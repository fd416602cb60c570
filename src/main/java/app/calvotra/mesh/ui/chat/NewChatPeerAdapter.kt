/*
 * Shows a list of peers for picking one to start a new chat with. The caller hands over a whole
 * new list through submitList, which replaces the stored list and redraws every row. Each row's
 * holder fills in the name with a verification status, the connection type, the avatar and an
 * online indicator from one PeerEntity. Tapping a row passes that peer to the callback given to
 * the constructor.
 */
package app.calvotra.mesh.ui.chat

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.calvotra.mesh.R
import app.calvotra.mesh.data.entity.PeerEntity
import app.calvotra.mesh.ui.VerifiedBadge
import app.calvotra.mesh.ui.common.AvatarLoader
import app.calvotra.mesh.ui.common.AvatarStatusHelper
import com.google.android.material.imageview.ShapeableImageView

/**
 * Адаптер списка пиров для создания нового чата.
 */
class NewChatPeerAdapter(
    private val onPeerClick: (PeerEntity) -> Unit
) : RecyclerView.Adapter<NewChatPeerAdapter.PeerViewHolder>() {

    /**
     * The list is kept exactly as submitted, with no copy and no diff, so getItemCount and
     * onBindViewHolder always read the list passed last.
     */
    private var peers: List<PeerEntity> = emptyList()

    fun submitList(list: List<PeerEntity>) {
        peers = list
        // No per-item diff is computed, so every visible row is rebound even when most peers did
        // not change.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PeerViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_new_chat_peer, parent, false)
        return PeerViewHolder(view)
    }

    override fun onBindViewHolder(holder: PeerViewHolder, position: Int) {
        holder.bind(peers[position], onPeerClick)
    }

    override fun getItemCount(): Int = peers.size

    class PeerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Views are looked up once per holder and reused every time the holder is rebound to
         * another peer.
         */
        private val avatarImage: ShapeableImageView = view.findViewById(R.id.image_peer_avatar)
        private val nameText: TextView = view.findViewById(R.id.text_peer_name)
        private val verifiedText: TextView = view.findViewById(R.id.text_peer_verified)
        private val connTypeText: TextView = view.findViewById(R.id.text_peer_conn_type)

        fun bind(peer: PeerEntity, onPeerClick: (PeerEntity) -> Unit) {
            val ctx = itemView.context

            // Имя с бейджем верификации
            nameText.text = if (peer.isVerified) {
                // The status is picked in order: RESTRICTED when both the 4 and 0x80 bits of
                // visibilityFlags are clear, then OFFLINE when the peer is not online, then IDLE
                // or ONLINE by last-seen age. For example, flags 0x80 skip RESTRICTED, while flags
                // 0 reach it.
                val status = when {
                    (peer.visibilityFlags and 4) == 0 &&
                            ((peer.visibilityFlags and 0x80) == 0 || !peer.isVerified) -> VerifiedBadge.BadgeStatus.RESTRICTED
                    !peer.isOnline -> VerifiedBadge.BadgeStatus.OFFLINE
                    else -> {
                        val nowSec = System.currentTimeMillis() / 1000
                        // Times are compared in seconds, and a lastSeen of 0 or less never gives
                        // IDLE. For example, lastSeen 400 s ago gives 400 > 300, so the status is
                        // IDLE; 200 s ago stays ONLINE.
                        if (peer.lastSeen > 0 && nowSec - peer.lastSeen > 5 * 60) VerifiedBadge.BadgeStatus.IDLE
                        else VerifiedBadge.BadgeStatus.ONLINE
                    }
                }
                // The name falls back from customName to displayName, then to the anonymous string
                // resource.
                VerifiedBadge.formatName(peer.customName ?: peer.displayName ?: ctx.getString(R.string.peers_anonim), true, status)
            } else {
                // Unverified peers show only a fixed placeholder string, never their own name or a
                // badge.
                ctx.getString(R.string.peers_unverified_name)
            }

            // Verified текст
            verifiedText.visibility = View.GONE

            // Тип подключения
            connTypeText.text = when (peer.connectionType) {
                "INTERNET" -> ctx.getString(R.string.conn_type_cellular)
                "DIRECT" -> ctx.getString(R.string.conn_type_nan)
                "CELLULAR" -> ctx.getString(R.string.conn_type_cellular)
                "NAN" -> ctx.getString(R.string.conn_type_nan)
                else -> ctx.getString(R.string.conn_type_nan)
            }

            // Загрузка аватара
            loadAvatar(peer)

            // Индикатор ONLINE/OFFLINE на аватарке
            AvatarStatusHelper.setOnline(itemView, peer.isOnline)

            // Клик — создание чата
            itemView.setOnClickListener { onPeerClick(peer) }
        }

        /**
         * Загружает аватар пира.
         */
        private fun loadAvatar(peer: PeerEntity) {
            // The bitmap is fetched by a direct call while binding and set on the view right away.
            val bitmap = AvatarLoader.loadPeerAvatar(itemView.context, peer.systemId)
            avatarImage.setImageBitmap(bitmap)
        }
    }
}
