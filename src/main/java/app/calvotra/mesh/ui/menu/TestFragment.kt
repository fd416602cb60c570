/*
 * Shows a tabbed test screen. The layout is inflated in onCreateView, and onViewCreated then ties
 * a ViewPager2 backed by TestTabsAdapter to a TabLayout.
 */
package app.calvotra.mesh.ui.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import app.calvotra.mesh.R
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class TestFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_test, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tabLayout = view.findViewById<TabLayout>(R.id.test_tabs)
        val viewPager = view.findViewById<ViewPager2>(R.id.test_viewpager)
        val adapter = TestTabsAdapter(this)
        // The adapter must be set before attach(), which throws if the pager has no adapter.
        viewPager.adapter = adapter
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            tab.text = when (position) {
                0 -> getString(R.string.test_tab_ping)
                1 -> getString(R.string.test_tab_ble)
                else -> getString(R.string.test_tab_mesh_stats)
            }
        }.attach()
    }
}
