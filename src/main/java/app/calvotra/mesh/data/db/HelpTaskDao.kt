/*
 * Room access to help_tasks, keyed by a string id, with REPLACE upserts, a newest-first Flow and
 * deletes by id; isMine separates the user's own tasks from incoming ones.
 */
package app.calvotra.mesh.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.calvotra.mesh.data.entity.HelpTaskEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface HelpTaskDao {

    @Query("SELECT * FROM help_tasks ORDER BY timestamp DESC")
    fun getAllTasks(): Flow<List<HelpTaskEntity>>

    @Query("SELECT * FROM help_tasks WHERE id = :id LIMIT 1")
    suspend fun getTask(id: String): HelpTaskEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(task: HelpTaskEntity)

    @Query("DELETE FROM help_tasks WHERE id = :id")
    suspend fun delete(id: String)

    /** Count incoming (not my own) help tasks received since :ts. */
    @Query("SELECT COUNT(*) FROM help_tasks WHERE isMine = 0 AND timestamp > :ts")
    suspend fun countIncomingSince(ts: Long): Int
}
