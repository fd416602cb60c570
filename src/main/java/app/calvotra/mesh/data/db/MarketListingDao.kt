/*
 * Room access to market_listings, which has two ways to remove a listing. softDelete sets deleted
 * = 1 and keeps the row, while delete and expireOldListings remove the row. The active, own and
 * GPS reads and the count all skip deleted rows; getListing and getListingBySignature do not.
 */
package app.calvotra.mesh.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import app.calvotra.mesh.data.entity.MarketListingEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface MarketListingDao {

    @Query("SELECT * FROM market_listings WHERE expiryTime > :now AND deleted = 0 ORDER BY timestamp DESC")
    fun getActiveListings(now: Long): Flow<List<MarketListingEntity>>

    @Query("SELECT * FROM market_listings WHERE id = :id")
    suspend fun getListing(id: Long): MarketListingEntity?

    @Query("SELECT * FROM market_listings WHERE signature = :signature LIMIT 1")
    suspend fun getListingBySignature(signature: String): MarketListingEntity?

    @Query("SELECT * FROM market_listings WHERE sellerSystemId = :systemId AND deleted = 0 ORDER BY timestamp DESC")
    fun getMyListings(systemId: String): Flow<List<MarketListingEntity>>

    /**
     * Both coordinates must be non-zero, so a listing with 0.0 in either field is treated as
     * having no position.
     */
    @Query("SELECT * FROM market_listings WHERE expiryTime > :now AND deleted = 0 AND latitude != 0.0 AND longitude != 0.0 ORDER BY timestamp DESC")
    suspend fun getActiveListingsWithGps(now: Long): List<MarketListingEntity>

    /**
     * IGNORE: a conflicting listing is skipped and Room returns -1.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insert(listing: MarketListingEntity): Long

    @Update
    suspend fun update(listing: MarketListingEntity)

    @androidx.room.Delete
    suspend fun delete(listing: MarketListingEntity)

    /**
     * Besides setting the flag, this overwrites timestamp with the caller's value, so the deletion
     * time replaces the posting time.
     */
    @Query("UPDATE market_listings SET deleted = 1, timestamp = :timestamp WHERE id = :id")
    suspend fun softDelete(id: Long, timestamp: Long)

    /**
     * Removes expired rows whether or not they were soft-deleted.
     */
    @Query("DELETE FROM market_listings WHERE expiryTime <= :now")
    suspend fun expireOldListings(now: Long): Int

    @Query("SELECT COUNT(*) FROM market_listings WHERE expiryTime > :now AND deleted = 0")
    suspend fun getActiveListingCount(now: Long): Int
}
