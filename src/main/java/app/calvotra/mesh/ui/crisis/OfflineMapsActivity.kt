/*
 * Lists the offline map regions stored in the database, each paired with the size of its tile
 * cache on disk, and lets the user download a region again or delete it. The activity collects the
 * region table's flow. On each emission it reads the sizes on the IO dispatcher, then hands
 * region–size pairs to the inner adapter, whose buttons lead back to refresh and confirmDelete.
 * Those actions change only the database row and the tiles. The list updates itself when the flow
 * emits the changed table, never by editing the adapter directly.
 */
package app.calvotra.mesh.ui.crisis

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.calvotra.mesh.R
import app.calvotra.mesh.data.OfflineMapManager
import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.entity.OfflineRegionEntity
import app.calvotra.mesh.ui.theme.ThemeManager

import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.dialog.MaterialAlertDialogBuilder

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The saved offline map regions (the crisis map menu's "Offline maps"): each with its tiles and
 * the size they take on disk, downloaded again or deleted (its row and its tiles).
 */
class OfflineMapsActivity : AppCompatActivity() {

    /**
     * Created with the activity, so the flow collector and the RecyclerView share this one
     * instance across every emission.
     */
    private val adapter = RegionAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate so the views inflated afterwards pick it up.
        ThemeManager.applyTheme(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_offline_maps)

        findViewById<MaterialToolbar>(R.id.toolbar_offline_maps).setNavigationOnClickListener { finish() }
        findViewById<RecyclerView>(R.id.recycler_offline_maps).apply {
            layoutManager = LinearLayoutManager(this@OfflineMapsActivity)
            adapter = this@OfflineMapsActivity.adapter
        }

        // The collector lives as long as lifecycleScope, so it stops when the activity is
        // destroyed; every table change delivers the whole list again.
        lifecycleScope.launch {
            MeshDatabase.getInstance(this@OfflineMapsActivity).offlineRegionDao().getAll().collect { regions ->
                // the size on disk is read from the tile cache, off the main thread
                val sizes = withContext(Dispatchers.IO) {
                    regions.map { OfflineMapManager.regionSizeBytes(this@OfflineMapsActivity, it) }
                }
                // The empty text is toggled on every emission, so deleting the last region brings
                // it back.
                findViewById<TextView>(R.id.text_offline_empty).visibility =
                    if (regions.isEmpty()) View.VISIBLE else View.GONE
                // zip pairs by index, and both lists have the same length because sizes is mapped
                // from regions: three regions give three pairs.
                adapter.submit(regions.zip(sizes))
            }
        }
    }

    /**
     * An auto region always shows the fixed auto label, even if it has a name; a blank name falls
     * back to the unnamed label.
     */
    private fun regionName(r: OfflineRegionEntity): String = when {
        r.auto -> getString(R.string.offline_region_auto)
        r.name.isBlank() -> getString(R.string.offline_region_unnamed)
        else -> r.name
    }

    /**
     * The download callback's thread is not assumed, so its toast is posted to the UI thread,
     * while the row write goes to IO.
     */
    private fun refresh(r: OfflineRegionEntity) {
        Toast.makeText(this, R.string.offline_downloading, Toast.LENGTH_SHORT).show()
        OfflineMapManager.downloadRegion(this, r) { ok ->
            runOnUiThread {
                Toast.makeText(
                    this, if (ok) R.string.offline_download_done else R.string.offline_download_failed,
                    Toast.LENGTH_SHORT
                ).show()
            }
            // a new row version makes the list read the sizes again
            if (ok) lifecycleScope.launch(Dispatchers.IO) {
                MeshDatabase.getInstance(this@OfflineMapsActivity).offlineRegionDao()
                    .upsert(r.copy(updatedAt = System.currentTimeMillis()))
            }
        }
    }

    private fun confirmDelete(r: OfflineRegionEntity) {
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.offline_delete_title)
            .setMessage(R.string.offline_delete_confirm)
            .setPositiveButton(R.string.delete) { _, _ ->
                OfflineMapManager.deleteRegionTiles(this, r)
                // The row is deleted after the tile call returns; that deletion makes the flow
                // emit again without the region.
                lifecycleScope.launch(Dispatchers.IO) {
                    MeshDatabase.getInstance(this@OfflineMapsActivity).offlineRegionDao().delete(r.id)
                }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    private inner class RegionAdapter : RecyclerView.Adapter<RegionAdapter.VH>() {

        /**
         * Each pair is a region and its size in bytes, in the order the DAO emitted them.
         */
        private var items: List<Pair<OfflineRegionEntity, Long>> = emptyList()

        fun submit(list: List<Pair<OfflineRegionEntity, Long>>) {
            items = list
            // The whole list is replaced on each emission, so every row is bound again.
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
            VH(LayoutInflater.from(parent.context).inflate(R.layout.item_offline_region, parent, false))

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: VH, position: Int) {
            val (r, bytes) = items[position]
            holder.name.text = regionName(r)
            // The tile count and the formatted size fill the two placeholders of the details
            // format string.
            holder.details.text = getString(
                R.string.offline_region_details_fmt, r.tileCount.toString(), OfflineMapManager.formatSize(bytes)
            )
            // Listeners are set on every bind, so a recycled holder acts on the region it now
            // shows, not on one it showed earlier.
            holder.refresh.setOnClickListener { refresh(r) }
            holder.delete.setOnClickListener { confirmDelete(r) }
        }

        inner class VH(v: View) : RecyclerView.ViewHolder(v) {
            val name: TextView = v.findViewById(R.id.text_region_name)
            val details: TextView = v.findViewById(R.id.text_region_details)
            val refresh: Button = v.findViewById(R.id.btn_region_refresh)
            val delete: Button = v.findViewById(R.id.btn_region_delete)
        }
    }
}
