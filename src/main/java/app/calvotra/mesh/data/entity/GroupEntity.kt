package app.calvotra.mesh.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "groups")
data class GroupEntity(
    @PrimaryKey
    val groupId: String,
    val name: String,
    val ownerId: String,
    val ownerName: String?,
    val description: String = "",
    val createdAt: Long = 0,
    // 0x01 = allow invite, 0x02 = allow member delete own, 0x08 = allow others join
    val permissions: Int = 0,
    val memberCount: Int = 1,
    val isJoined: Boolean = true,
    val lastActivity: Long = 0,
    // Group type: 0x00=OPEN, 0x01=CLOSED
    val groupType: Int = TYPE_OPEN,
    // Topic / channel label
    val topic: String = "",
    val activityPolicy: String = "",
    val warningSent1d: Boolean = false,
    val warningSent3d: Boolean = false,
) {
    companion object {
        const val FLAG_ALLOW_INVITE     = 0x01
        const val FLAG_ALLOW_DELETE_OWN = 0x02
        const val FLAG_ALLOW_OTHERS_JOIN = 0x08
        /**
         * Equals 0x09: invites and joining by others are allowed, but deleting own content is not.
         */
        const val FLAG_DEFAULT = FLAG_ALLOW_INVITE or FLAG_ALLOW_OTHERS_JOIN

        // Group type
        const val TYPE_OPEN   = 0x00  // open
        /**
         * Stored in groupType, which is separate from the permissions bit field.
         */
        const val TYPE_CLOSED = 0x01  // closed

        /**
         * Infix and binds tighter than !=, so this masks first and then compares. A flag with
         * several bits, such as FLAG_DEFAULT, returns true when any one of them is set.
         */
        fun hasPermission(permissions: Int, flag: Int) = permissions and flag != 0
    }
}
