/*
 * Provides a full-screen Appearance page whose toolbar navigates up. The actual preference list is
 * an AppearancePrefsFragment, placed in a child container.
 */
package app.calvotra.mesh.ui.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import app.calvotra.mesh.R
import com.google.android.material.appbar.MaterialToolbar

/**
 * Full-screen Appearance page hosting [AppearancePrefsFragment].
 */
class AppearanceFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_appearance, container, false)
        view.findViewById<MaterialToolbar>(R.id.toolbar_appearance)
            .setNavigationOnClickListener { findNavController().navigateUp() }

        // On recreation, the child fragment manager restores the existing prefs fragment, so it is
        // only added when there is no saved state; otherwise a second instance would replace the
        // restored one.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.appearance_prefs_container, AppearancePrefsFragment())
                .commit()
        }
        return view
    }
}
