/*
 * Shows the privacy policy. It renders an HTML string resource into a TextView, and the toolbar's
 * navigation button closes the screen.
 */
package app.calvotra.mesh.ui.menu

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.text.HtmlCompat
import app.calvotra.mesh.R
import app.calvotra.mesh.ui.theme.ThemeManager
import com.google.android.material.appbar.MaterialToolbar

class PrivacyPolicyActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so that the views inflated afterwards take its
        // styles.
        ThemeManager.applyTheme(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_policy)

        val toolbar = findViewById<MaterialToolbar>(R.id.toolbar_privacy_policy)
        toolbar.setNavigationOnClickListener {
            finish()
        }

        val privacyText = findViewById<TextView>(R.id.privacy_policy_text)
        // Legacy mode separates block-level HTML elements with blank lines when converting to
        // styled text.
        privacyText.text = HtmlCompat.fromHtml(
            getString(R.string.privacy_policy_content),
            HtmlCompat.FROM_HTML_MODE_LEGACY
        )
    }
}
