package app.calvotra.mesh.ui.profile

import android.view.View
import android.widget.TextView

import app.calvotra.mesh.data.prefs.MenuRepository

/** Updates the TextViews for each visibility row. */
fun applyVisibilityLabels(fragment: ProfileFragment, view: View, phoneVis: MenuRepository.StatusVisibility, statusEntries: Array<String>, statusIdx: Int, avatarIdx: Int, avatarEntries: Array<String>, wifiVis: MenuRepository.StatusVisibility, batteryVis: MenuRepository.StatusVisibility) {
        // Phone visibility
        view.findViewById<TextView>(app.calvotra.mesh.R.id.text_phone_visibility).text = if (phoneVis.value < statusEntries.size) statusEntries[phoneVis.value] else statusEntries[0]
        // Status visibility
        view.findViewById<TextView>(app.calvotra.mesh.R.id.text_visibility_status).text = if (statusIdx < statusEntries.size) statusEntries[statusIdx] else statusEntries[0]
        // Avatar visibility
        view.findViewById<TextView>(app.calvotra.mesh.R.id.text_avatar_visibility).text = if (avatarIdx < avatarEntries.size) avatarEntries[avatarIdx] else avatarEntries[0]
        // WiFi visibility
        view.findViewById<TextView>(app.calvotra.mesh.R.id.text_wifi_visibility).text = if (wifiVis.value < statusEntries.size) statusEntries[wifiVis.value] else statusEntries[0]
        // Battery visibility
        view.findViewById<TextView>(app.calvotra.mesh.R.id.text_battery_visibility).text = if (batteryVis.value < statusEntries.size) statusEntries[batteryVis.value] else statusEntries[0]
        // Apply hide logic for sub-rows
        fragment.updatePhoneRowsVisibility(view)
    }
