/*
 * Removes an inventory item by passing only its id to the family plan DAO's deleteItem.
 */
package app.calvotra.mesh.ui.family

import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.entity.InventoryItemEntity

internal suspend fun FamilyPlanActivity.deleteInventoryItem(existing: InventoryItemEntity) {
    val dao = MeshDatabase.getInstance(this).familyPlanDao()
    dao.deleteItem(existing.id)
}
