/*
 * Reads the stored level for one visibility key by taking the first value from its settings flow.
 * It then switches to the main thread to write that level's label into the view.
 */
package app.calvotra.mesh.ui.profile

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first

/**
 * Updates the visibility summary text showing the current level name
 */
internal suspend fun ProfileFragment.updateVisibilitySummary(key: String, entries: Array<String>, view: android.view.View) {
    // Any key not listed here resolves to level 0.
    val value = when (key) {
        "vis_status" -> settings.visStatus.first().value
        "vis_battery" -> settings.visBattery.first().value
        "vis_name" -> settings.visName.first().value
        "vis_wifi" -> settings.visWifi.first().value
        "vis_phone" -> settings.visPhone.first().value
        "avatar_visibility" -> settings.avatarVisibility.first().value
        else -> 0
    }

    // The view is touched only on the main thread, whatever dispatcher the caller runs on.
    withContext(Dispatchers.Main) { setVisibilitySummaryText(view, key, entries, value) }
}
