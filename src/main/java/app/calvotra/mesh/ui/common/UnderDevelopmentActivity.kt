/*
 * A placeholder module screen whose toolbar title can be set through EXTRA_TITLE and whose back
 * arrow closes it.
 */
package app.calvotra.mesh.ui.common

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.calvotra.mesh.R
import app.calvotra.mesh.ui.theme.ThemeManager
import app.calvotra.mesh.util.LocaleManager

class UnderDevelopmentActivity : AppCompatActivity() {

    override fun attachBaseContext(newBase: Context) {
        // The base context is wrapped before it is attached, so resources this activity loads come
        // from the wrapped context.
        super.attachBaseContext(LocaleManager.wrapContext(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate and inflation so that the views pick it up.
        ThemeManager.applyTheme(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_under_development)

        // Runs after setContentView because it looks up the bottom nav inside this layout.
        ModuleBottomNav.bind(this)

        val toolbar: Toolbar = findViewById(R.id.toolbar_under_development)
        setSupportActionBar(toolbar)
        // With no extra the action bar keeps its default title.
        intent.getStringExtra(EXTRA_TITLE)?.let { supportActionBar?.title = it }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { finish() }
    }

    companion object {
        const val EXTRA_TITLE = "extra_title"
    }
}
