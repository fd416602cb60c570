package app.calvotra.mesh.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Singleton row (id = "plan") holding the user's Family Emergency Plan.
 */
@Entity(tableName = "family_plan")
data class FamilyPlanEntity(
    @PrimaryKey val id: String = "plan",

    /** Primary muster point, e.g. "Community Hall, 5th Ave" */
    val primaryMeeting: String = "",

    /** Secondary/alternative muster point, e.g. "City Library Main Entrance" */
    val alternateMeeting: String = "",

    /** External contacts (out-of-area family, relatives, friends). */
    val contacts: String = "",

    /** Pre-written emergency message template. */
    val messageTemplate: String = "",

    /** Out-of-area contact. */
    val outOfTownContact: String = "",

    /** General health information. */
    val specialNeeds: String = "",

    /**
     * Special medical equipment.
     * E.g. "Home oxygen concentrator — requires wall power"
     */
    val equipment: String = "",

    /**
     * Pets requiring evacuation.
     * E.g. "brown labrador (dog), grey tabby (cat)"
     */
    val petsPlan: String = "",

    /** systemIds of the family members this plan is shared with. */
    val familyMemberIds: String = "",

    /** Unix-ms timestamp of last plan edit. */
    val updatedAt: Long = 0L
)
