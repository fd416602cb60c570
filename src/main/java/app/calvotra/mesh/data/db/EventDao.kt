/*
 * Room access to events, which expire by expiryTime. insert uses IGNORE, so Room returns -1 when a
 * conflict is skipped. expireOldEvents deletes exactly what getActiveEvents hides for the same
 * now.
 */
package app.calvotra.mesh.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.calvotra.mesh.data.entity.EventEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface EventDao {

    /**
     * Sorted by eventTime ascending, so the soonest event comes first, not the most recently
     * posted one.
     */
    @Query("SELECT * FROM events WHERE expiryTime > :now ORDER BY eventTime ASC")
    fun getActiveEvents(now: Long): Flow<List<EventEntity>>

    @Query("SELECT * FROM events WHERE id = :id")
    suspend fun getEvent(id: Long): EventEntity?

    @Query("SELECT * FROM events WHERE signature = :signature LIMIT 1")
    suspend fun getEventBySignature(signature: String): EventEntity?

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insert(event: EventEntity): Long

    /**
     * Both RSVP columns are overwritten together, so the caller must pass a count and a list that
     * agree with each other.
     */
    @Query("UPDATE events SET rsvpCount = :count, rsvpList = :list WHERE id = :id")
    suspend fun updateRsvp(id: Long, count: Int, list: String)

    @androidx.room.Delete
    suspend fun delete(event: EventEntity)

    @Query("DELETE FROM events WHERE expiryTime <= :now")
    suspend fun expireOldEvents(now: Long): Int
}
