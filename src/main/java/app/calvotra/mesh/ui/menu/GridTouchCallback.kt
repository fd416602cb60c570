/*
 * Lets the user reorder menu grid items by long-press drag up or down, with swiping disabled, and
 * saves the new order once a drag ends.
 */
package app.calvotra.mesh.ui.menu

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.calvotra.mesh.data.prefs.MenuRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class GridTouchCallback(
    private val gridAdapter: MenuFragment.GridAdapter,
    private val fragment: MenuFragment,
    private val menuSettings: MenuRepository
) : ItemTouchHelper.SimpleCallback(
    ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0
) {
    override fun isLongPressDragEnabled(): Boolean = true

    /**
     * Each drag step asks the adapter to move the item, and its result tells the helper whether
     * the move happened.
     */
    override fun onMove(rv: RecyclerView, vh: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean =
        gridAdapter.moveItem(vh.bindingAdapterPosition, target.bindingAdapterPosition)

    override fun onSwiped(vh: RecyclerView.ViewHolder, direction: Int) {}

    override fun clearView(rv: RecyclerView, vh: RecyclerView.ViewHolder) {
        super.clearView(rv, vh)
        // Keys are joined with commas, the format loadSavedOrder splits back into a list.
        val orderStr = gridAdapter.orderedKeys().joinToString(",")
        fragment.lifecycleScope.launch(Dispatchers.IO) { saveMenuItemOrder(menuSettings, orderStr) }
    }
}
