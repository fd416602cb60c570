/*
 * Copies each emitted group into the chat screen: it stores the group and shows its name as the
 * title, or closes the screen on null.
 */
package app.calvotra.mesh.ui.groups

import android.widget.Toast
import app.calvotra.mesh.R
import app.calvotra.mesh.data.entity.GroupEntity
import kotlinx.coroutines.flow.FlowCollector

class GroupNameCollector(
    private val activity: GroupChatActivity
) : FlowCollector<GroupEntity?> {

    override suspend fun emit(value: GroupEntity?) {
        // Stored before the null check, so the field is cleared too when the group disappears.
        activity.group = value
        if (value == null) {
            Toast.makeText(
                activity,
                R.string.groups_deleted,
                Toast.LENGTH_SHORT,
            ).show()
            activity.finish()
            return
        }
        activity.textTitle.text = value.name
    }
}
