package app.calvotra.mesh.ui.common

import android.app.Activity
import android.content.Intent
import app.calvotra.mesh.R
import app.calvotra.mesh.ui.main.MainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * Helper for module screens that host a module bottom nav.
 */
object ModuleBottomNav {

    /**
     * Wires the bottom nav in [activity]'s layout (located at
     * `R.id.nav_view_module`) so the "Modules" tab is active and any tap
     * returns the user to the main activity on the matching tab.
     *
     * No-op if the activity does not host a module bottom nav.
     */
    fun bind(activity: Activity) {
        val nav = activity.findViewById<BottomNavigationView?>(R.id.nav_view_module) ?: return
        // Set before the listener is attached, so marking the Modules tab does not trigger a
        // navigation.
        nav.selectedItemId = R.id.nav_modules
        nav.setOnItemSelectedListener { item ->
            val dest = item.itemId
            val intent = Intent(activity, MainActivity::class.java).apply {
                // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity and drops activities
                // above it, instead of stacking a new one.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                // The tapped item's ID is passed on so MainActivity can open the matching tab.
                putExtra("extra_nav_dest", dest)
            }
            activity.startActivity(intent)
            // Returning true marks the item as selected.
            true
        }
    }
}
