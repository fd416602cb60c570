package app.calvotra.mesh.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.calvotra.mesh.data.entity.FamilyPlanEntity
import app.calvotra.mesh.data.entity.InventoryItemEntity
import kotlinx.coroutines.flow.Flow

/**
 * The family plan is a single row with id "plan" (FamilyPlanEntity's default). The getters only
 * read that row, so a plan stored under another id is never returned.
 */
@Dao
interface FamilyPlanDao {

    // ── Plan ──────────────────────────────────────────────────────────────────

    @Query("SELECT * FROM family_plan WHERE id = 'plan'")
    suspend fun getPlan(): FamilyPlanEntity?

    @Query("SELECT * FROM family_plan WHERE id = 'plan'")
    fun getPlanFlow(): Flow<FamilyPlanEntity?>

    /**
     * This is a blocking call, so it must not run on the main thread.
     */
    @Query("SELECT * FROM family_plan WHERE id = 'plan'")
    fun getPlanSync(): FamilyPlanEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertPlan(plan: FamilyPlanEntity)

    /**
     * This clears the whole table, not only row 1. Inventory items are left untouched.
     */
    @Query("DELETE FROM family_plan")
    suspend fun deletePlan()

    // ── Inventory ─────────────────────────────────────────────────────────────

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertItem(item: InventoryItemEntity)

    /**
     * An expiryDateMs of 0 means the item never expires, so it is always listed. Because 0 sorts
     * first under ascending order, non-expiring items appear before dated ones.
     */
    @Query("SELECT * FROM inventory_items WHERE expiryDateMs = 0 OR expiryDateMs > :now ORDER BY expiryDateMs ASC, createdAt DESC")
    fun getItems(now: Long): Flow<List<InventoryItemEntity>>

    /**
     * Blocking read of every item, including expired ones.
     */
    @Query("SELECT * FROM inventory_items")
    fun getAllItemsSync(): List<InventoryItemEntity>

    @Query("DELETE FROM inventory_items WHERE id = :id")
    suspend fun deleteItem(id: String)

    @Query("DELETE FROM inventory_items")
    suspend fun deleteAllItems()

    /**
     * Counts items with expiryDateMs in (0, until]. Items with no expiry (0) are excluded, and
     * items already expired are counted.
     */
    @Query("SELECT COUNT(*) FROM inventory_items WHERE expiryDateMs > 0 AND expiryDateMs <= :until")
    suspend fun countExpiring(until: Long): Int

    /** Items with expiryDateMs in (0, until], read synchronously. */
    @Query("SELECT * FROM inventory_items WHERE expiryDateMs > 0 AND expiryDateMs <= :until")
    fun getExpiringItems(until: Long): List<InventoryItemEntity>

    /** Count of items added via mesh since :ts. */
    @Query("SELECT COUNT(*) FROM inventory_items WHERE addedViaMesh = 1 AND createdAt > :ts")
    suspend fun countItemsSince(ts: Long): Int
}
