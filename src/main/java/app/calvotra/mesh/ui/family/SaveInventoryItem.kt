/*
 * Builds an inventory item from form widget values and passes it to upsertItem.
 */
package app.calvotra.mesh.ui.family

import android.widget.EditText
import android.widget.Spinner
import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.entity.InventoryItemEntity
import java.util.UUID

internal suspend fun FamilyPlanActivity.saveInventoryItem(
        existing: InventoryItemEntity?,
        spinnerCat: Spinner,
        name: String,
        editQty: EditText,
        expiry: Long,
) {
    val dao = MeshDatabase.getInstance(this).familyPlanDao()
    val item =
            InventoryItemEntity(
                    id = existing?.id ?: UUID.randomUUID().toString(),
                    category =
                            invCategories.getOrElse(spinnerCat.selectedItemPosition) { "FOOD" },
                    name = name,
                    quantity = editQty.text.toString().toDoubleOrNull() ?: 0.0,
                    expiryAt = expiry,
                    updatedAt = System.currentTimeMillis(),
            )
    dao.upsertItem(item)
}
