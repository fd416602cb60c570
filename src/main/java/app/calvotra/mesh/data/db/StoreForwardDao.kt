package app.calvotra.mesh.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.calvotra.mesh.data.entity.StoreForwardEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface StoreForwardDao {

    /**
     * REPLACE on the same id overwrites the stored fragments and the delivered flag.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(item: StoreForwardEntity)

    /** Mensajes para un destinatario, los más antiguos primero */
    @Query("SELECT * FROM store_forward WHERE recipientId = :recipientId ORDER BY timestamp ASC")
    suspend fun getMessagesForRecipient(recipientId: String): List<StoreForwardEntity>

    /**
     * Called once an item has been delivered; a missing id is ignored.
     */
    @Query("DELETE FROM store_forward WHERE id = :msgId")
    suspend fun delete(msgId: String)

    /**
     * Items with expiresAt equal to now survive this purge but are already excluded by the pending
     * queries, which use > now.
     */
    @Query("DELETE FROM store_forward WHERE expiresAt < :now")
    suspend fun purgeExpired(now: Long): Int

    /** Nº de mensajes almacenados */
    @Query("SELECT COUNT(*) FROM store_forward")
    fun getStoredCount(): Flow<Int>

    /** Paquetes S&F pendientes (no entregados, con fragmentos y no expirados) */
    @Query("SELECT * FROM store_forward WHERE delivered = 0 AND fragmentsJson IS NOT NULL AND fragmentsJson != '' AND expiresAt > :now")
    suspend fun getPendingMessages(now: Long): List<StoreForwardEntity>

    /** Paquetes feedback por re-inyectar (no entregados, sin fragmentos, no expirados) */
    @Query("SELECT * FROM store_forward WHERE delivered = 0 AND (fragmentsJson IS NULL OR fragmentsJson = '') AND expiresAt > :now")
    suspend fun getFeedbackMessages(now: Long): List<StoreForwardEntity>
}
