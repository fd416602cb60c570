/*
 * Shows the peers tab's badge with the given count when the count is positive, and removes the
 * badge entirely when it is zero or negative.
 */
package app.calvotra.mesh.ui.main

import app.calvotra.mesh.R
import com.google.android.material.bottomnavigation.BottomNavigationView

fun MainActivity.applyPeersBadge(count: Int) = findViewById<BottomNavigationView>(R.id.nav_view).run {
    if (count > 0) {
        getOrCreateBadge(R.id.nav_peers).apply {
            this.number    = count
            this.isVisible = true
            backgroundColor = 0xFFFF4444.toInt()
        }
    } else {
        removeBadge(R.id.nav_peers)
    }
}
