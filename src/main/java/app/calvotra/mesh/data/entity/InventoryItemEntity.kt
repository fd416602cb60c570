package app.calvotra.mesh.data.entity

/**
 * quantity is a Double; expiryAt and updatedAt default to 0.
 */
data class InventoryItemEntity(
    val id: String,
    val category: String = "",
    val name: String = "",
    val quantity: Double = 0.0,
    val expiryAt: Long = 0L,
    val updatedAt: Long = 0L
)
