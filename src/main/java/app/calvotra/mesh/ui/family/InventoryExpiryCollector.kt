/*
 * Receives each emitted inventory list, passes it to the activity's adapter, and shows or hides
 * the expiry banner based on how many items fall due soon.
 */
package app.calvotra.mesh.ui.family

import android.view.View
import android.widget.TextView
import app.calvotra.mesh.R
import app.calvotra.mesh.data.entity.InventoryItemEntity
import kotlinx.coroutines.flow.FlowCollector

// Vorräte: Flow-Collector — befüllt den Vorrats-Adapter und den Ablauf-Banner
internal class InventoryExpiryCollector(private val activity: FamilyPlanActivity) : FlowCollector<List<InventoryItemEntity>> {
    override suspend fun emit(value: List<InventoryItemEntity>) {
        activity.invAdapter.submit(value)
        // Artikel mit gesetztem Ablaufdatum innerhalb der nächsten 14 Tage
        val threshold = System.currentTimeMillis() + 14 * 86_400_000L
        // The range starts at 1, so an expiryAt of 0 or below counts as having no date. Items
        // whose positive date is already past still count as expiring.
        val expiring = value.count { it.expiryAt in 1..threshold }
        val banner = activity.findViewById<TextView>(R.id.text_inv_expiry_banner)
        if (expiring > 0) {
            banner.visibility = View.VISIBLE
            banner.text = activity.getString(R.string.fp_expiring_fmt, expiring)
        } else {
            banner.visibility = View.GONE
        }
    }
}
