/*
 * Collects family plan emissions. The form fields are filled from the first non-null plan only,
 * while the member id set is refreshed from every non-null emission. State is shared through the
 * activity's planLoaded flag and currentFamilyMemberIds.
 */
package app.calvotra.mesh.ui.family

import app.calvotra.mesh.R
import app.calvotra.mesh.data.entity.FamilyPlanEntity
import kotlinx.coroutines.flow.FlowCollector

// Flow-Collector — füllt das Formular einmalig aus dem gespeicherten Plan und aktualisiert die Familienmitglieder
internal class PlanCollector(private val activity: FamilyPlanActivity) : FlowCollector<FamilyPlanEntity?> {
    override suspend fun emit(value: FamilyPlanEntity?) {
        // The planLoaded flag ensures later emissions, such as after a save, do not overwrite text
        // the user has typed since.
        if (!activity.planLoaded && value != null) {
            activity.planLoaded = true
            activity.edit(R.id.edit_fp_primary).setText(value.primaryMeeting)
            activity.edit(R.id.edit_fp_alternate).setText(value.alternateMeeting)
            activity.edit(R.id.edit_fp_contacts).setText(value.contacts)
            activity.edit(R.id.edit_fp_template).setText(value.messageTemplate)
            activity.edit(R.id.edit_fp_outoftown).setText(value.outOfTownContact)
            activity.edit(R.id.edit_fp_special).setText(value.specialNeeds)
            activity.edit(R.id.edit_fp_equipment).setText(value.equipment)
            activity.edit(R.id.edit_fp_pets).setText(value.petsPlan)
        }
        if (value != null) {
            // Blank pieces are dropped and duplicates collapse into the set. For example, "a,,b,a,
            // " becomes {"a", "b"}; pieces are not trimmed.
            activity.currentFamilyMemberIds = value.familyMemberIds.split(",").filter { it.isNotBlank() }.toSet()
            activity.updateFamilyMembersLabel(activity.currentFamilyMemberIds)
        }
    }
}
