package app.calvotra.mesh.ui.common

import android.view.View
import app.calvotra.mesh.R

/**
 * Presence indicator helper for avatar views with a status_dot View.
 */
object AvatarStatusHelper {

    /**
     * Sets the presence status dot to online or offline.
     * No-op if R.id.status_dot is not found in the view hierarchy.
     */
    fun setOnline(rootView: View, isOnline: Boolean) {
        val dot = rootView.findViewById<View?>(R.id.status_dot) ?: return
        dot.visibility = if (isOnline) View.VISIBLE else View.GONE
    }

    /**
     * Sets the presence status dot with a raw user status value.
     * No-op if R.id.status_dot is not found.
     */
    fun setStatus(rootView: View, isOnline: Boolean, userStatus: Int) {
        val dot = rootView.findViewById<View?>(R.id.status_dot) ?: return
        // Only values from 0 to 5 show the dot; any other value hides it even when online.
        val showDot = isOnline && userStatus >= 0 && userStatus <= 5
        // The background is set even when the dot ends up hidden, so it is already correct when
        // next shown.
        dot.setBackgroundResource(
            when (userStatus) {
                // Value 3 selects the idle style; every other value uses the online style.
                3 -> R.drawable.bg_status_idle
                else -> R.drawable.bg_status_online
            }
        )
        dot.visibility = if (showDot) View.VISIBLE else View.GONE
    }
}
