/*
 * Room row for one inventory item in table inventory_items, with its category, name, fractional
 * quantity, expiry and timestamps.
 */
package app.calvotra.mesh.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The caller supplies the string id; expiryAt is stored in the column expiryDateMs.
 */
@Entity(tableName = "inventory_items")
data class InventoryItemEntity(
    @PrimaryKey val id: String,
    val category: String = "",
    val name: String = "",
    val quantity: Double = 0.0,
    @ColumnInfo(name = "expiryDateMs") val expiryAt: Long = 0L,
    val updatedAt: Long = 0L,
    val createdAt: Long = 0,
    val addedViaMesh: Boolean = false,
)
