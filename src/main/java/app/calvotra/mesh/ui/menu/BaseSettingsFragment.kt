/*
 * Wraps a preference list in a layout with a toolbar for settings screens that extend this class.
 * onCreateView inflates that layout and makes the toolbar's navigation button go up. It sets the
 * toolbar's first title from the current navigation destination, then places the list built by
 * PreferenceFragmentCompat inside the prefs container. Subclasses can change the title later or
 * open the system settings page for this app.
 */
package app.calvotra.mesh.ui.menu

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.navigation.fragment.findNavController
import androidx.preference.PreferenceFragmentCompat
import app.calvotra.mesh.R
import com.google.android.material.appbar.MaterialToolbar

abstract class BaseSettingsFragment : PreferenceFragmentCompat() {

    /**
     * Null until onCreateView runs, so setToolbarTitle called earlier has no effect.
     */
    private var toolbar: MaterialToolbar? = null

    protected fun setToolbarTitle(titleRes: Int) {
        toolbar?.setTitle(titleRes)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val root = inflater.inflate(R.layout.fragment_settings_with_toolbar, container, false)

        toolbar = root.findViewById(R.id.toolbar_settings)
        toolbar?.setNavigationOnClickListener {
            findNavController().navigateUp()
        }
        // Set initial title from nav destination label
        findNavController().currentDestination?.label?.let { toolbar?.setTitle(it) }

        val preferencesContainer = root.findViewById<FrameLayout>(R.id.prefs_container)
        // The container is passed only as the parent for layout parameters. The returned view is
        // not yet attached, so it is added by hand on the next line.
        val preferencesView = super.onCreateView(inflater, preferencesContainer, savedInstanceState)
        preferencesContainer.addView(preferencesView)

        return root
    }

    protected fun openAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            // A "package" URI with this app's package name points the system details screen at
            // this app.
            data = Uri.fromParts("package", requireContext().packageName, null)
        }
        startActivity(intent)
    }

    protected fun tag(): String = TAG

    companion object {
        private const val TAG = "Calvotra/Settings"
    }
}
