/*
 * Room DAO for missing-person records and for the sightings and tasks attached to them by person
 * id. The three insert methods replace any row with the same primary key, so they act as upserts.
 * The list queries return live Flows. The three count queries give one-off badge numbers: rows
 * newer than a given time that the local user did not write.
 */
package app.calvotra.mesh.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.calvotra.mesh.data.entity.MissingPersonEntity
import app.calvotra.mesh.data.entity.MissingSightingEntity
import app.calvotra.mesh.data.entity.MissingTaskEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface MissingDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertPerson(person: MissingPersonEntity)

    @Query("SELECT * FROM missing_persons ORDER BY created_ts DESC")
    fun getAllPersons(): Flow<List<MissingPersonEntity>>

    @Query("SELECT * FROM missing_persons WHERE id = :id")
    suspend fun getPerson(id: String): MissingPersonEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertSighting(sighting: MissingSightingEntity)

    @Query("SELECT * FROM missing_sightings WHERE person_id = :personId ORDER BY ts DESC")
    fun getSightings(personId: String): Flow<List<MissingSightingEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertTask(task: MissingTaskEntity)

    @Query("SELECT * FROM missing_tasks WHERE person_id = :personId")
    fun getTasks(personId: String): Flow<List<MissingTaskEntity>>

    // Badges — записи, появившиеся после ts, не от себя
    @Query("SELECT COUNT(*) FROM missing_persons WHERE created_ts > :ts AND author_id != :myId")
    suspend fun countPersonsSince(ts: Long, myId: String): Int

    @Query("SELECT COUNT(*) FROM missing_sightings WHERE ts > :ts AND sender_id != :myId")
    suspend fun countSightingsSince(ts: Long, myId: String): Int

    /**
     * A task counts only once its status is done, and it is dated by credit_ts. For ts = 100, a
     * done task credited at 150 by another worker counts, and one credited at 100 does not.
     */
    @Query("SELECT COUNT(*) FROM missing_tasks WHERE credit_ts > :ts AND worker_id != :myId AND status='done'")
    suspend fun countTasksSince(ts: Long, myId: String): Int
}
