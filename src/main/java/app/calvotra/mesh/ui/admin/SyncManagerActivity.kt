/*
 * Shows contested sync values to users with an elevated role, and lets them pick a winning value
 * by hand. Two database flows drive the screen: one fills the conflict list and toggles the empty
 * label, the other updates the total report count. Tapping a row's resolve control loads every
 * report for that kind and target, keeps each reporter's newest report, and offers the distinct
 * values in a dialog. The chosen value goes to SyncRegistry.resolveConflict on the IO dispatcher.
 * The activity never edits its list after a choice; any change has to arrive through the conflicts
 * flow.
 */
package app.calvotra.mesh.ui.admin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.calvotra.mesh.R
import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.entity.SyncDerivedEntity
import app.calvotra.mesh.data.sync.SyncRegistry
import app.calvotra.mesh.license.LicenseManager
import app.calvotra.mesh.ui.common.ModuleBottomNav
import app.calvotra.mesh.ui.theme.ThemeManager
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Gestor de Sincronización.
 *
 * Muestra los valores disputados (hay distintos reportadores) observables localmente,
 * con la última declaración de cada miembro y un botón manual de resolución.
 */
class SyncManagerActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        ThemeManager.applyTheme(this)
        super.onCreate(savedInstanceState)

        // The role check comes after super.onCreate and before setContentView, so a denied user
        // leaves without inflating the layout or starting either collector.
        if (!LicenseManager.getInstance(this).hasElevatedRole()) {
            finish(); return
        }

        setContentView(R.layout.activity_sync_manager)
        ModuleBottomNav.bind(this)
        findViewById<MaterialToolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }

        val recycler = findViewById<RecyclerView>(R.id.recycler_conflicts)
        recycler.layoutManager = LinearLayoutManager(this)
        val adapter = ConflictAdapter()
        recycler.adapter = adapter

        val db = MeshDatabase.getInstance(this)
        // Each flow gets its own launch because collect suspends for as long as the flow runs, so
        // a second collect in the same coroutine would never start.
        lifecycleScope.launch {
            db.syncDao().getConflicts().collect { list ->
                adapter.submit(list)
                findViewById<TextView>(R.id.sm_empty).visibility =
                    if (list.isEmpty()) View.VISIBLE else View.GONE
            }
        }
        lifecycleScope.launch {
            db.syncDao().getReportCount().collect { n ->
                findViewById<TextView>(R.id.sm_total).text = getString(R.string.sm_reports_fmt, n)
            }
        }
    }

    /**
     * Maps the stored kind string to a display label, and any kind not listed here shows the
     * generic label.
     */
    private fun kindLabel(kind: String): String = when (kind) {
        "HAZARD_STATUS"   -> getString(R.string.sync_kind_hazard)
        "POI_STATUS"      -> getString(R.string.sync_kind_poi)
        "SOS_STATE"       -> getString(R.string.sync_kind_sos)
        "RESOURCE_STATUS" -> getString(R.string.sync_kind_resource)
        "SAFETY_STATE"    -> getString(R.string.sync_kind_safety)
        else -> getString(R.string.sync_kind_other)
    }

    private fun resolveConflict(item: SyncDerivedEntity) {
        val db = MeshDatabase.getInstance(this)
        lifecycleScope.launch(Dispatchers.IO) {
            // groupBy never creates an empty group, so the !! after maxByOrNull cannot fail. For
            // example, A reports OPEN at t=1 and CLOSED at t=5, and B reports OPEN at t=3. That
            // keeps A→CLOSED and B→OPEN.
            val latest = db.syncDao().getReports(item.kind, item.targetId)
                .groupBy { it.reporterId }.mapValues { it.value.maxByOrNull { r -> r.timestamp }!! }
            // distinct keeps first-seen order, so label i in the dialog lines up with values[i] in
            // the click handler. In the example this gives [CLOSED, OPEN].
            val values = latest.values.map { it.value }.distinct()
            withContext(Dispatchers.Main) {
                val labels = values.map { v ->
                    val who = latest.values.first { it.value == v }
                    "$v — ${who.reporterName.ifEmpty { who.reporterId.takeLast(8) }}"
                }.toTypedArray()
                MaterialAlertDialogBuilder(this@SyncManagerActivity)
                    .setTitle(R.string.sm_resolve_title)
                    .setItems(labels) { _, i ->
                        lifecycleScope.launch(Dispatchers.IO) {
                            SyncRegistry.resolveConflict(db, item.kind, item.targetId, values[i])
                        }
                    }
                    .setNegativeButton(android.R.string.cancel, null)
                    .show()
            }
        }
    }

    inner class ConflictAdapter : RecyclerView.Adapter<ConflictAdapter.VH>() {
        private var items: List<SyncDerivedEntity> = emptyList()
        /**
         * Each submit replaces the whole list and redraws every row, since nothing is diffed.
         */
        fun submit(list: List<SyncDerivedEntity>) { items = list; notifyDataSetChanged() }

        inner class VH(v: View) : RecyclerView.ViewHolder(v) {
            val title: TextView   = v.findViewById(R.id.sm_item_title)
            val sub: TextView     = v.findViewById(R.id.sm_item_sub)
            val resolve: TextView = v.findViewById(R.id.sm_item_resolve)
        }

        override fun onCreateViewHolder(parent: ViewGroup, vt: Int) = VH(
            LayoutInflater.from(parent.context).inflate(R.layout.item_sync_conflict, parent, false))
        override fun getItemCount() = items.size
        override fun onBindViewHolder(h: VH, pos: Int) {
            val item = items[pos]
            // Only the last 8 characters of the target id are shown.
            h.title.text = getString(R.string.sm_item_title_fmt, kindLabel(item.kind), item.targetId.takeLast(8))
            h.sub.text   = getString(R.string.sm_item_sub_fmt, item.latestValue, item.reportCount)
            // The listener is set again on every bind, so a recycled row resolves the item it is
            // currently showing.
            h.resolve.setOnClickListener { resolveConflict(item) }
        }
    }
}
