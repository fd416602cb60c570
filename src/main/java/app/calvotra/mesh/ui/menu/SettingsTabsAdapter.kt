/*
 * Supplies the three settings pages to a ViewPager2 and builds each page fragment on demand from
 * its position.
 */
package app.calvotra.mesh.ui.menu

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

/** SettingsFragment's pages, in its tab order: profile, verification, other. */
class SettingsTabsAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
    /**
     * Must match the number of cases in createFragment: any position of 2 or more falls into the
     * else branch and builds OtherPrefsFragment.
     */
    override fun getItemCount(): Int = 3

    override fun createFragment(position: Int): Fragment = when (position) {
        0 -> ProfilePrefsFragment()
        1 -> AuthPrefsFragment()
        else -> OtherPrefsFragment()
    }
}
