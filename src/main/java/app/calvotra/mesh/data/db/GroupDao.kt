/*
 * Room access to groups, keyed by groupId, with a two-stage inactivity cleanup driven by
 * lastActivity. Groups whose activityPolicy is 'NONE' are left out of every inactivity query,
 * count and delete. Setting warningSent1d or warningSent3d is what stops getExpiringGroups from
 * returning a group again at that stage. updateActivity moves lastActivity forward but leaves both
 * warning flags as they are.
 */
package app.calvotra.mesh.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.calvotra.mesh.data.entity.GroupEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface GroupDao {

    /**
     * insert and upsert run the same REPLACE insert: a row with an existing groupId is deleted and
     * written again in full.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(group: GroupEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(group: GroupEntity)

    @Query("SELECT * FROM groups WHERE groupId = :groupId LIMIT 1")
    suspend fun getGroup(groupId: String): GroupEntity?

    @Query("SELECT * FROM groups WHERE groupId = :groupId LIMIT 1")
    fun getGroupFlow(groupId: String): Flow<GroupEntity?>

    @Query("SELECT * FROM groups ORDER BY createdAt DESC")
    fun getAllGroups(): Flow<List<GroupEntity>>

    @Query("SELECT * FROM groups WHERE ownerId = :ownerId ORDER BY createdAt DESC")
    fun getOwnedGroups(ownerId: String): Flow<List<GroupEntity>>

    /**
     * The comparison is strict, so a group whose lastActivity equals threshold is neither listed
     * here nor counted by countActiveGroups.
     */
    @Query("SELECT * FROM groups WHERE lastActivity < :threshold AND activityPolicy != 'NONE'")
    suspend fun getInactiveGroups(threshold: Long): List<GroupEntity>

    /**
     * Two stages. Stage one: lastActivity is before warningThreshold and warningSent1d is still 0.
     * Stage two: lastActivity is before deleteThreshold, warningSent1d is 1 and warningSent3d is
     * 0. A group past deleteThreshold that was never warned comes back through stage one first.
     */
    @Query("SELECT * FROM groups WHERE activityPolicy != 'NONE' AND ((lastActivity < :warningThreshold AND warningSent1d = 0) OR (lastActivity < :deleteThreshold AND warningSent3d = 0 AND warningSent1d = 1))")
    suspend fun getExpiringGroups(warningThreshold: Long, deleteThreshold: Long): List<GroupEntity>

    /**
     * Returns the row when the flag is set and null otherwise, so callers test for null.
     */
    @Query("SELECT * FROM groups WHERE groupId = :groupId AND warningSent1d = 1")
    suspend fun isGroupWarned1d(groupId: String): GroupEntity?

    @Query("SELECT * FROM groups WHERE groupId = :groupId AND warningSent3d = 1")
    suspend fun isGroupWarned3d(groupId: String): GroupEntity?

    @Query("UPDATE groups SET warningSent1d = 1 WHERE groupId = :groupId")
    suspend fun markGroupWarned1d(groupId: String)

    @Query("UPDATE groups SET warningSent3d = 1 WHERE groupId = :groupId")
    suspend fun markGroupWarned3d(groupId: String)

    @Query("UPDATE groups SET isJoined = :joined WHERE groupId = :groupId")
    suspend fun setJoined(groupId: String, joined: Boolean)

    @Query("SELECT COUNT(*) FROM groups WHERE lastActivity > :threshold AND activityPolicy != 'NONE'")
    suspend fun countActiveGroups(threshold: Long): Int

    @androidx.room.Query("DELETE FROM groups WHERE groupId = :groupId")
    suspend fun deleteById(groupId: String)

    @androidx.room.Delete
    suspend fun delete(group: GroupEntity)

    /**
     * Uses the same filter as getInactiveGroups, so it deletes exactly the rows that query lists
     * for the same threshold, and returns the count.
     */
    @Query("DELETE FROM groups WHERE lastActivity < :threshold AND activityPolicy != 'NONE'")
    suspend fun deleteInactiveGroups(threshold: Long): Int

    @Query("UPDATE groups SET memberCount = :count WHERE groupId = :groupId")
    suspend fun updateMemberCount(groupId: String, count: Int)

    @Query("UPDATE groups SET lastActivity = :timestamp WHERE groupId = :groupId")
    suspend fun updateActivity(groupId: String, timestamp: Long)

    /**
     * Only name, description and permissions change; membership, activity and warning columns stay
     * untouched.
     */
    @Query("UPDATE groups SET name = :name, description = :description, permissions = :permissions WHERE groupId = :groupId")
    suspend fun updateGroupSettings(
        groupId: String,
        name: String,
        description: String,
        permissions: Int
    )
}
