/*
 * Builds the settings screen: the toolbar's navigation button goes up in the navigation graph, and
 * a ViewPager2 filled by SettingsTabsAdapter is tied to a TabLayout that labels positions 0 to 2.
 * An optional "tab_index" argument picks the starting page. A result launcher parses a returned
 * scan with zxing's IntentIntegrator and hands the trimmed text to processQrLoginResult.
 */
package app.calvotra.mesh.ui.menu

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.widget.ViewPager2
import app.calvotra.mesh.R
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class SettingsFragment : Fragment() {

    /**
     * Registered as a property initializer because AndroidX requires result launchers to be
     * registered before the fragment reaches STARTED.
     */
    private val qrLoginLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val res = com.google.zxing.integration.android.IntentIntegrator.parseActivityResult(
                result.resultCode, result.data
            )
            // A cancelled scan yields null or no contents, so nothing is processed.
            if (res != null && res.contents != null) {
                processQrLoginResult(res.contents.trim())
            }
        }

    private fun processQrLoginResult(qrContent: String) {
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_settings, container, false)
        
        view.findViewById<com.google.android.material.appbar.MaterialToolbar>(R.id.toolbar_settings_main).setNavigationOnClickListener { findNavController().navigateUp() }
        
        val tabLayout = view.findViewById<TabLayout>(R.id.settings_tabs)
        val viewPager = view.findViewById<ViewPager2>(R.id.settings_viewpager)
        val adapter = SettingsTabsAdapter(this)
        viewPager.adapter = adapter
        
        // A position above 2 falls through the when and its tab keeps no text.
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            when (position) {
                0 -> tab.text = getString(R.string.tab_profile)
                1 -> tab.text = getString(R.string.tab_auth)
                2 -> tab.text = getString(R.string.tab_other)
            }
        }.attach()
        // Switch to the tab requested via arguments (e.g. 2 for "Other")
        val requestedTab = arguments?.getInt("tab_index", -1) ?: -1
        // A missing argument or missing bundle gives -1 and is rejected; with three pages, 2
        // passes because 0 until 3 covers 0, 1 and 2.
        if (requestedTab in 0 until adapter.itemCount) {
            viewPager.setCurrentItem(requestedTab)
        }
        
        return view
    }

    companion object {
        private const val QR_LOGIN_REQUEST_CODE = 28929
    }
}
