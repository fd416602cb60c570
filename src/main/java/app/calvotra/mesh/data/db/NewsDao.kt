/*
 * Room DAO for news items that expire. Active items have expires_at after the given time and are
 * listed newest first, and expireOldNews removes those strictly before it. A row with expires_at
 * equal to now is neither shown nor deleted at that moment.
 */
package app.calvotra.mesh.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.calvotra.mesh.data.entity.NewsEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface NewsDao {
    /**
     * With IGNORE, a conflicting row is not inserted and Room returns -1 instead of a row id.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insert(news: NewsEntity): Long

    @Query("SELECT * FROM news WHERE expires_at > :now ORDER BY timestamp DESC")
    fun getActiveNews(now: Long): Flow<List<NewsEntity>>

    @Query("SELECT * FROM news WHERE signature = :signature")
    suspend fun getNewsBySignature(signature: String): NewsEntity?

    @Query("SELECT * FROM news WHERE id = :id")
    suspend fun getNews(id: Long): NewsEntity?

    @Query("DELETE FROM news WHERE expires_at < :now")
    suspend fun expireOldNews(now: Long): Int

    @androidx.room.Delete
    suspend fun delete(news: NewsEntity)
}
