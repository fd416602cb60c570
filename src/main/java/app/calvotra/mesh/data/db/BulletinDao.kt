/*
 * Room access to bulletins, which expire by expiryTime: reads keep rows whose expiryTime is after
 * the given now, and expireOldBulletins deletes the rest. insert uses IGNORE, so a conflicting row
 * is skipped and Room returns -1 instead of a row id.
 */
package app.calvotra.mesh.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.calvotra.mesh.data.entity.BulletinEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface BulletinDao {

    @Query("SELECT * FROM bulletins WHERE expiryTime > :now ORDER BY timestamp DESC")
    fun getActiveBulletins(now: Long): Flow<List<BulletinEntity>>

    @Query("SELECT * FROM bulletins WHERE id = :id")
    suspend fun getBulletin(id: Long): BulletinEntity?

    @Query("SELECT * FROM bulletins WHERE signature = :signature LIMIT 1")
    suspend fun getBulletinBySignature(signature: String): BulletinEntity?

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insert(bulletin: BulletinEntity): Long
    
    @androidx.room.Delete
    suspend fun delete(bulletin: BulletinEntity)

    /**
     * Removes exactly the rows that getActiveBulletins hides for the same now, and returns how
     * many were removed.
     */
    @Query("DELETE FROM bulletins WHERE expiryTime <= :now")
    suspend fun expireOldBulletins(now: Long): Int
}
