/*
 * Displays a scrolling guide whose first row shows the app version and whose later rows show
 * titled text sections. onCreate reads the version from the package manager, builds a fixed list
 * of string-resource pairs, and hands both to a private RecyclerView adapter. The adapter treats a
 * zero title resource as the version row.
 */
package app.calvotra.mesh.ui.menu

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.calvotra.mesh.R
import app.calvotra.mesh.ui.theme.ThemeManager
import com.google.android.material.appbar.MaterialToolbar

/**
 * Static guide screen: a version header followed by sections whose
 * titles and bodies come from string resources.
 */
class AppGuideActivity : AppCompatActivity() {

    /**
     * A titleRes of 0 marks the version row, because 0 is never a valid resource ID.
     */
    private data class Section(val titleRes: Int, val bodyRes: Int)

    override fun onCreate(savedInstanceState: Bundle?) {
        /**
         * Runs before super.onCreate and setContentView, so any theme it applies is already active
         * when the layout inflates.
         */
        ThemeManager.applyTheme(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_guide)

        findViewById<MaterialToolbar>(R.id.toolbar_guide)
            .setNavigationOnClickListener { finish() }

        /**
         * If reading the package info throws, the version row's title is left empty instead of the
         * screen failing.
         */
        val versionText = try {
            val pi = packageManager.getPackageInfo(packageName, 0)
            // From API 28 the long version code is narrowed with toInt, which keeps only its low
            // 32 bits.
            val code = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) pi.longVersionCode.toInt()
                       else @Suppress("DEPRECATION") pi.versionCode
            // A null versionName is shown as "?" in the formatted title.
            getString(R.string.app_version_format, pi.versionName ?: "?", code)
        } catch (_: Exception) { "" }

        val sections = mutableListOf<Section>().apply {
            // Must stay at position 0, so the version row appears above the nine guide sections,
            // giving ten rows in all.
            add(Section(0, 0)) // version header slot
            add(Section(R.string.guide_s01_title, R.string.guide_s01_body))
            add(Section(R.string.guide_s02_title, R.string.guide_s02_body))
            add(Section(R.string.guide_s03_title, R.string.guide_s03_body))
            add(Section(R.string.guide_s04_title, R.string.guide_s04_body))
            add(Section(R.string.guide_s05_title, R.string.guide_s05_body))
            add(Section(R.string.guide_s06_title, R.string.guide_s06_body))
            add(Section(R.string.guide_s07_title, R.string.guide_s07_body))
            add(Section(R.string.guide_s08_title, R.string.guide_s08_body))
            add(Section(R.string.guide_s09_title, R.string.guide_s09_body))
        }

        findViewById<RecyclerView>(R.id.recycler_guide).apply {
            layoutManager = LinearLayoutManager(this@AppGuideActivity)
            adapter = GuideAdapter(sections, versionText)
        }
    }

    private class GuideAdapter(
        private val sections: List<Section>,
        private val versionText: String
    ) : RecyclerView.Adapter<GuideAdapter.VH>() {

        class VH(view: View) : RecyclerView.ViewHolder(view) {
            val title: TextView = view.findViewById(R.id.text_guide_section_title)
            val body: TextView  = view.findViewById(R.id.text_guide_section_body)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
            VH(LayoutInflater.from(parent.context)
                .inflate(R.layout.item_guide_section, parent, false))

        override fun getItemCount() = sections.size

        override fun onBindViewHolder(holder: VH, position: Int) {
            val section = sections[position]
            // For the header slot, the title is the precomputed version text and the body is a
            // fixed resource string.
            if (section.titleRes == 0) {
                holder.title.text = versionText
                holder.body.text  = holder.itemView.context.getString(R.string.guide_version_body)
            } else {
                holder.title.text = holder.itemView.context.getString(section.titleRes)
                holder.body.text  = holder.itemView.context.getString(section.bodyRes)
            }
        }
    }
}
