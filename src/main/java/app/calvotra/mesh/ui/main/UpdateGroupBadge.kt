/*
 * Shows the count as a badge on the places tab of the bottom navigation, removing the badge
 * entirely when the count is zero or negative.
 */
package app.calvotra.mesh.ui.main

import app.calvotra.mesh.R
import com.google.android.material.bottomnavigation.BottomNavigationView

internal fun updateGroupBadge(activity: MainActivity, count: Int) {
    val bottomNav = activity.findViewById<BottomNavigationView>(R.id.nav_view)
    if (count > 0) {
        val badge = bottomNav.getOrCreateBadge(R.id.nav_places)
        badge.number = count
        badge.isVisible = true
        badge.backgroundColor = 0xFFFF4444.toInt()
    } else {
        bottomNav.removeBadge(R.id.nav_places)
    }
}
