/*
 * Lists shared medical points from the local database and lets the user add one, saving it locally
 * and sending it over the mesh through a bound MeshService. onCreate wires the list to the DAO
 * flow, so each emission replaces the adapter's data. The add button opens the form only after the
 * warning dialog is acknowledged. Saving the form calls addPoint, which builds an entity, upserts
 * it on the IO dispatcher and then broadcasts it if a service reference is present. The service is
 * bound in onStart and unbound in onStop.
 */
package app.calvotra.mesh.ui.health

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.calvotra.mesh.R
import app.calvotra.mesh.crypto.CryptoManager
import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.entity.MedPointEntity
import app.calvotra.mesh.data.prefs.MenuRepository
import app.calvotra.mesh.data.prefs.ModuleBadgeTracker
import app.calvotra.mesh.location.FreshLocationProvider
import app.calvotra.mesh.service.MeshService
import app.calvotra.mesh.service.broadcastMedPoint
import app.calvotra.mesh.ui.common.ModuleBottomNav
import app.calvotra.mesh.ui.theme.ThemeManager

import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.dialog.MaterialAlertDialogBuilder

import java.util.Locale
import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Shared directory of medical points (pharmacy, aid point, medic, equipment)
 * with optional GPS pins, broadcast over the mesh. The warning dialog is shown
 * on open and before a point is added.
 */
class MedFinderActivity : AppCompatActivity() {

    /**
     * Set only from serviceConnection and null until the first connection, so addPoint's broadcast
     * is skipped if saving happens before binding completes.
     */
    private var meshService: MeshService? = null
    private var bound = false
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // as? yields null when the binder is not a MeshService.LocalBinder, leaving
            // meshService null even though bound becomes true.
            meshService = (service as? MeshService.LocalBinder)?.service
            bound = true
        }
        override fun onServiceDisconnected(name: ComponentName?) {
            meshService = null
            bound = false
        }
    }

    /**
     * Codes 0 to 2 get their own labels, and every other value, including 3 or out-of-range stored
     * data, shows the equipment label.
     */
    private fun kindLabel(k: Int) = when (k) {
        0 -> getString(R.string.medkind_pharmacy)
        1 -> getString(R.string.medkind_aidpoint)
        2 -> getString(R.string.medkind_medic)
        else -> getString(R.string.medkind_equipment)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ThemeManager.applyTheme(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_med_finder)
        ModuleBottomNav.bind(this)
        ModuleBadgeTracker.markSeen(this, "health")

        findViewById<MaterialToolbar>(R.id.toolbar_med_finder).setNavigationOnClickListener { finish() }
        findViewById<Button>(R.id.btn_add_point).setOnClickListener {
            showMedWarning { showAddPointDialog() }
        }

        val adapter = PointAdapter()
        findViewById<RecyclerView>(R.id.recycler_med_points).apply {
            layoutManager = LinearLayoutManager(this@MedFinderActivity)
            this.adapter = adapter
        }
        // The collection lives in lifecycleScope and is cancelled when the activity is destroyed.
        // Each emission replaces the whole list and toggles the empty-state text.
        lifecycleScope.launch {
            MeshDatabase.getInstance(this@MedFinderActivity).medDao().getAllPoints().collect { list ->
                adapter.submit(list)
                findViewById<TextView>(R.id.med_points_empty).visibility =
                    if (list.isEmpty()) View.VISIBLE else View.GONE
            }
        }

        // With a null callback the dialog has no cancel button, and acknowledging only dismisses
        // it.
        showMedWarning(null) // warning on every open, without a cancel button
    }

    /** Shows the medical warning; [onAck] runs when it is acknowledged. */
    private fun showMedWarning(onAck: (() -> Unit)?) {
        // The cancel button is added only when there is a callback, so the add path can be
        // abandoned without opening the form.
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.med_warning_title)
            .setMessage(R.string.med_warning_body)
            .setPositiveButton(R.string.med_warning_ack) { _, _ -> onAck?.invoke() }
            .apply { if (onAck != null) setNegativeButton(android.R.string.cancel, null) }
            .show()
    }

    override fun onStart() {
        super.onStart()
        bindService(Intent(this, MeshService::class.java), serviceConnection, Context.BIND_AUTO_CREATE)
    }

    override fun onStop() {
        super.onStop()
        if (bound) { unbindService(serviceConnection); bound = false }
    }

    /**
     * Returns latitude and longitude, or null when there is no fix. Any exception from the
     * provider is swallowed, so the coordinate prefill is simply skipped.
     */
    private suspend fun freshLocation(): Pair<Double, Double>? {
        return try {
            val fresh = FreshLocationProvider.requestFresh(this)
            fresh?.let { Pair(it.latitude, it.longitude) }
        } catch (_: Exception) { null }
    }

    private fun showAddPointDialog() {
        val dv = layoutInflater.inflate(R.layout.dialog_med_point, null)
        val spinner = dv.findViewById<Spinner>(R.id.mpf_spinner_kind)
        val nameEt = dv.findViewById<EditText>(R.id.mpf_edit_name)
        val descEt = dv.findViewById<EditText>(R.id.mpf_edit_desc)
        val latEt = dv.findViewById<EditText>(R.id.mpf_edit_lat)
        val lonEt = dv.findViewById<EditText>(R.id.mpf_edit_lon)
        // Labels are built for 0..3 in order, so the spinner position equals the kind code that is
        // stored.
        spinner.adapter = ArrayAdapter(
            this, android.R.layout.simple_spinner_dropdown_item,
            (0..3).map { kindLabel(it) }
        )
        lifecycleScope.launch {
            freshLocation()?.let {
                latEt.setText("%.5f".format(Locale.US, it.first))
                lonEt.setText("%.5f".format(Locale.US, it.second))
            }
        }
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.med_finder_add)
            .setView(dv)
            .setPositiveButton(R.string.save) { _, _ ->
                val name = nameEt.text.toString().trim()
                // A blank name closes the dialog without saving anything.
                if (name.isEmpty()) return@setPositiveButton
                val kind = spinner.selectedItemPosition.coerceIn(0, 3)
                val desc = descEt.text.toString().trim()
                // Empty or unparseable coordinates become 0.0. When both are 0.0, the list hides
                // the navigation button, so 0,0 counts as "no pin".
                val lat = latEt.text.toString().toDoubleOrNull() ?: 0.0
                val lon = lonEt.text.toString().toDoubleOrNull() ?: 0.0
                addPoint(kind, name, desc, lat, lon)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    private fun addPoint(kind: Int, name: String, desc: String, lat: Double, lon: Double) {
        lifecycleScope.launch {
            val db = MeshDatabase.getInstance(this@MedFinderActivity)
            // The system id is read on the IO dispatcher and also serves as the fallback creator
            // name.
            val myId = withContext(Dispatchers.IO) { CryptoManager(this@MedFinderActivity).systemId }
            val myName = withContext(Dispatchers.IO) {
                MenuRepository(this@MedFinderActivity).getDisplayNameSync() ?: myId
            }
            // Every save gets a fresh random UUID, so adding the same place twice creates two
            // records. updatedAt is wall-clock milliseconds.
            val point = MedPointEntity(
                id = UUID.randomUUID().toString(),
                creatorId = myId, creatorName = myName,
                kind = kind, name = name, description = desc,
                gpsLat = lat, gpsLon = lon, updatedAt = System.currentTimeMillis()
            )
            // The point is stored before the broadcast, so the local list updates through the flow
            // even when no service is bound.
            withContext(Dispatchers.IO) { db.medDao().upsertPoint(point) }
            meshService?.broadcastMedPoint(point)
        }
    }

    inner class PointAdapter : RecyclerView.Adapter<PointAdapter.VH>() {
        private var items = listOf<MedPointEntity>()
        /**
         * Swaps the list reference and redraws every row. There is no diffing.
         */
        fun submit(list: List<MedPointEntity>) { items = list; notifyDataSetChanged() }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
            VH(LayoutInflater.from(parent.context).inflate(R.layout.item_med_point, parent, false))
        override fun getItemCount() = items.size
        override fun onBindViewHolder(h: VH, position: Int) {
            val p = items[position]
            h.title.text = "${kindLabel(p.kind)} — ${p.name}"
            h.sub.text = buildString {
                if (p.description.isNotEmpty()) append(p.description).append(" · ")
                // Falls back to the last 8 characters of creatorId when creatorName is empty.
                append(p.creatorName.ifEmpty { p.creatorId.takeLast(8) })
            }
            // Hidden only when both coordinates are exactly 0.0. A point on the equator or the
            // prime meridian still shows the button.
            h.nav.visibility = if (p.gpsLat != 0.0 || p.gpsLon != 0.0) View.VISIBLE else View.GONE
            h.nav.setOnClickListener {
                try {
                    // Opens the point with a geo: URI. Any exception, such as no app handling the
                    // intent, is ignored.
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("geo:${p.gpsLat},${p.gpsLon}")))
                } catch (_: Exception) {}
            }
        }
        /**
         * Caches the three row views so binding does not repeat findViewById.
         */
        inner class VH(v: View) : RecyclerView.ViewHolder(v) {
            val title: TextView = v.findViewById(R.id.mpf_title)
            val sub: TextView = v.findViewById(R.id.mpf_sub)
            val nav: TextView = v.findViewById(R.id.mpf_nav)
        }
    }
}
