/*
 * Stores skills in local_skills with Room. Expiry is handled in two ways: getActiveSkills filters
 * on expiresAt against the caller's now, while expireOldSkills flips isActive and returns the
 * number of rows it changed. getSkillBySignature lets callers skip a skill that is already stored.
 */
package app.calvotra.mesh.data.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.calvotra.mesh.data.entity.SkillEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface SkillDao {

    /**
     * Returns the row id that Room assigns to the inserted row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(skill: SkillEntity): Long

    /** Skills activas (no vencidas), más reciente primero. */
    @Query("SELECT * FROM local_skills WHERE expiresAt > :now ORDER BY createdAt DESC")
    fun getActiveSkills(now: Long): Flow<List<SkillEntity>>

    @Query("SELECT * FROM local_skills WHERE id = :id")
    suspend fun getSkill(id: Long): SkillEntity?

    /** Anti-duplicado por firma. */
    @Query("SELECT * FROM local_skills WHERE signature = :signature LIMIT 1")
    suspend fun getSkillBySignature(signature: String): SkillEntity?

    /** Auto-expiración: desactiva las skills vencidas y devuelve cuántas. */
    @Query("UPDATE local_skills SET isActive = 0 WHERE isActive = 1 AND expiresAt <= :now")
    suspend fun expireOldSkills(now: Long): Int

    @Delete
    suspend fun delete(skill: SkillEntity)
}
