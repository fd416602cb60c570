package app.calvotra.mesh.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.calvotra.mesh.data.entity.CommunityPostEntity
import kotlinx.coroutines.flow.Flow

/**
 * Community posts are keyed by a string id, and upsert replaces an existing post with the same id.
 */
@Dao
interface CommunityPostDao {
    /** Posts in circulation: not withdrawn, and valid until a later time or (validUntil 0) until withdrawn. */
    @Query("SELECT * FROM community_posts WHERE withdrawn = 0 AND (validUntil = 0 OR validUntil > :now) ORDER BY timestamp DESC")
    fun getActive(now: Long): Flow<List<CommunityPostEntity>>

    @Query("SELECT * FROM community_posts WHERE id = :id LIMIT 1")
    suspend fun get(id: String): CommunityPostEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(post: CommunityPostEntity)

    @Query("DELETE FROM community_posts WHERE validUntil > 0 AND validUntil <= :now")
    suspend fun deleteStale(now: Long)

    /**
     * Unread means still valid, newer than lastRead (strictly), and not sent by myId. A lastRead
     * of 0 counts every valid foreign post.
     */
    @Query("SELECT COUNT(*) FROM community_posts WHERE validUntil > :now AND timestamp > :lastRead AND senderId != :myId")
    suspend fun countUnread(now: Long, lastRead: Long, myId: String): Int
}
