/*
 * Lists permission requests, each showing a name, a system id and an avatar, with approve and
 * reject buttons. Both buttons report only the request's systemId to the matching callback. As a
 * ListAdapter, it compares each submitted list with the previous one through DIFF_CALLBACK and
 * matches rows by systemId. The holder is an inner class so that its click handlers can reach the
 * adapter's callbacks.
 */
package app.calvotra.mesh.ui.chat

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.calvotra.mesh.R
import app.calvotra.mesh.ui.common.AvatarLoader

/**
 * Адаптер списка запросов разрешений.
 */
class PermissionRequestAdapter(
    private val onApprove: (String) -> Unit,
    private val onReject: (String) -> Unit
) : ListAdapter<PermissionRequestItem, PermissionRequestAdapter.RequestViewHolder>(DIFF_CALLBACK) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RequestViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_permission_request, parent, false)
        return RequestViewHolder(view)
    }

    override fun onBindViewHolder(holder: RequestViewHolder, position: Int) {
        // getItem reads from the list last passed to ListAdapter.submitList.
        holder.bind(getItem(position))
    }

    inner class RequestViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val avatarImage: ImageView = view.findViewById(R.id.image_request_avatar)
        private val nameText: TextView = view.findViewById(R.id.text_request_name)
        private val idText: TextView = view.findViewById(R.id.text_request_id)
        private val buttonApprove: Button = view.findViewById(R.id.button_approve)
        private val buttonReject: Button = view.findViewById(R.id.button_reject)

        fun bind(item: PermissionRequestItem) {
            nameText.text = item.displayName
            idText.text = item.systemId

            // Загрузка аватара
            loadAvatar(item.systemId)

            // Кнопка "Принять"
            buttonApprove.setOnClickListener {
                // The listener is replaced on every bind, so a recycled row always reports the
                // systemId of the item it currently shows.
                onApprove(item.systemId)
            }

            // Кнопка "Отклонить"
            buttonReject.setOnClickListener {
                onReject(item.systemId)
            }
        }

        /**
         * Загружает аватар пира.
         */
        private fun loadAvatar(systemId: String) {
            // The avatar is looked up by systemId alone, in the same way as the peer rows in the
            // new-chat list.
            val bitmap = AvatarLoader.loadPeerAvatar(itemView.context, systemId)
            avatarImage.setImageBitmap(bitmap)
        }
    }

    companion object {
        /**
         * Rows are identified by systemId alone. An item with the same systemId but a new
         * displayName counts as the same row with changed contents, so it is rebound in place
         * rather than removed and inserted.
         */
        val DIFF_CALLBACK: DiffUtil.ItemCallback<PermissionRequestItem> = object : DiffUtil.ItemCallback<PermissionRequestItem>() {
            override fun areItemsTheSame(
                oldItem: PermissionRequestItem,
                newItem: PermissionRequestItem
            ) = oldItem.systemId == newItem.systemId

            // Data-class equality compares both systemId and displayName, so only a change in one
            // of them triggers a rebind.
            override fun areContentsTheSame(
                oldItem: PermissionRequestItem,
                newItem: PermissionRequestItem
            ) = oldItem == newItem
        }
    }
}
