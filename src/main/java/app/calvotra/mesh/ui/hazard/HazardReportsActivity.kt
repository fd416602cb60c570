/*
 * Shows hazard reports from the local database and lets the user create, confirm, refute and
 * navigate to them. A flow from hazardReportDao().getAll() feeds HazardAdapter, and every change
 * to the list arrives through that flow. Each user action builds a new or copied
 * HazardReportEntity, upserts it and then asks the bound MeshService to broadcast it. The service
 * is bound in onStart and unbound in onStop, so meshService may be null and broadcasts are skipped
 * at those times. Status codes 0–4 are shared by effectiveStatus, the label and colour helpers and
 * the row button rules.
 */
package app.calvotra.mesh.ui.hazard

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
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.calvotra.mesh.R
import app.calvotra.mesh.crypto.CryptoManager
import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.entity.HazardReportEntity
import app.calvotra.mesh.data.prefs.MenuRepository
import app.calvotra.mesh.data.prefs.ModuleBadgeTracker
import app.calvotra.mesh.location.FreshLocationProvider
import app.calvotra.mesh.service.MeshService
import app.calvotra.mesh.service.broadcastHazardUpdate
import app.calvotra.mesh.ui.common.ModuleBottomNav
import app.calvotra.mesh.ui.theme.ThemeManager

import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.dialog.MaterialAlertDialogBuilder

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HazardReportsActivity : AppCompatActivity() {

    /**
     * Set only from the binder callback; every broadcast goes through ?. so it is silently skipped
     * while this is null.
     */
    private var meshService: MeshService? = null
    private var bound = false
    /**
     * Filled lazily by myId(); it stays empty until a read succeeds, so each call retries until
     * then.
     */
    private var mySystemId = ""

    /**
     * Matches the validity spinner position by position: -1 means no expiry and the rest are
     * hours, e.g. position 2 gives 6.
     */
    private val validityHours = listOf(-1, 1, 6, 24, 72)

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            meshService = (service as? MeshService.LocalBinder)?.service
            bound = true
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            meshService = null
            bound = false
        }
    }

    /**
     * Spinner positions 0..7 map straight to type codes; 7 and any unknown code fall through to
     * the "other" label.
     */
    private fun typeLabel(t: Int): String = when (t) {
        0 -> getString(R.string.haz_type_flood)
        1 -> getString(R.string.haz_type_fire)
        2 -> getString(R.string.haz_type_building)
        3 -> getString(R.string.haz_type_electric)
        4 -> getString(R.string.haz_type_weather)
        5 -> getString(R.string.haz_type_hazmat)
        6 -> getString(R.string.haz_type_traffic)
        else -> getString(R.string.haz_type_other)
    }

    // Reports past their validity that are not yet refuted count as stale (3)
    private fun effectiveStatus(r: HazardReportEntity): Int {
        val now = System.currentTimeMillis()
        // A validUntil of 0 means no expiry and is excluded by the lower bound 1. Example:
        // validUntil=1000, now=2000, stored status 1 gives 3. Refuted (4) stays 4 because it is
        // not below 3. The stored value is never changed here.
        return if (r.validUntil in 1 until now && r.verifyStatus < 3) 3 else r.verifyStatus
    }

    private fun verifyLabel(r: HazardReportEntity): String {
        val status = effectiveStatus(r)
        return when (status) {
            2 -> getString(R.string.haz_status_official)
            1 ->
                getString(R.string.haz_status_confirmed, r.confirmCount)
            3 -> getString(R.string.haz_status_stale)
            4 -> getString(R.string.haz_status_refuted)
            else -> getString(R.string.haz_status_reported)
        }
    }

    private fun verifyColor(r: HazardReportEntity): Int {
        val status = effectiveStatus(r)
        return when (status) {
            // ARGB literals exceed Int range as Long, so toInt() keeps the bit pattern with alpha
            // FF.
            2 -> 0xFF1565C0.toInt()
            1 -> 0xFF2E7D32.toInt()
            3 -> 0xFF9E9E9E.toInt()
            4 -> 0xFF616161.toInt()
            else -> 0xFFE65100.toInt()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Applied before super.onCreate so the theme is in place when the layout is inflated.
        ThemeManager.applyTheme(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hazard_reports)

        ModuleBottomNav.bind(this)
        ModuleBadgeTracker.markSeen(this, "crisis")

        findViewById<MaterialToolbar>(R.id.toolbar_hazard).setNavigationOnClickListener { finish() }
        findViewById<Button>(R.id.btn_new_hazard).setOnClickListener { showNewReportDialog() }

        val list = findViewById<RecyclerView>(R.id.recycler_hazard)
        val adapter = HazardAdapter()
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter

        // Collection runs in lifecycleScope and ends with the activity; each emission replaces the
        // whole adapter list.
        lifecycleScope.launch {
            MeshDatabase.getInstance(this@HazardReportsActivity).hazardReportDao().getAll()
                .collect { adapter.submit(it) }
        }
    }

    override fun onStart() {
        super.onStart()
        // BIND_AUTO_CREATE creates the service if needed; bound turns true only once
        // onServiceConnected runs.
        bindService(Intent(this, MeshService::class.java), serviceConnection, Context.BIND_AUTO_CREATE)
    }

    override fun onStop() {
        super.onStop()
        // Guard keeps unbindService from being called when no connection was recorded.
        if (bound) {
            unbindService(serviceConnection)
            bound = false
        }
    }

    /**
     * Any exception from the provider is treated like no fix, so the dialog simply leaves the
     * coordinate fields as they are.
     */
    private suspend fun freshLocation(): Pair<Double, Double>? = try {
        FreshLocationProvider.requestFresh(this)?.let { it.latitude to it.longitude }
    } catch (_: Exception) {
        null
    }

    // ── Nuevo reporte ───────────────────────────────────────────────────────

    private fun showNewReportDialog() {
        val view = layoutInflater.inflate(R.layout.dialog_hazard_report, null)
        val spinnerType = view.findViewById<Spinner>(R.id.spinner_haz_type)
        val editDesc = view.findViewById<EditText>(R.id.edit_haz_desc)
        val editLat = view.findViewById<EditText>(R.id.edit_haz_lat)
        val editLon = view.findViewById<EditText>(R.id.edit_haz_lon)
        val spinnerValidity = view.findViewById<Spinner>(R.id.spinner_haz_validity)

        // Exactly eight labels, so the selected position equals the stored hazard type code.
        spinnerType.adapter = ArrayAdapter(
            this, android.R.layout.simple_spinner_dropdown_item,
            (0..7).map { typeLabel(it) }
        )
        spinnerValidity.adapter = ArrayAdapter(
            this, android.R.layout.simple_spinner_dropdown_item,
            listOf(
                getString(R.string.haz_validity_none),
                getString(R.string.haz_validity_1h),
                getString(R.string.haz_validity_6h),
                getString(R.string.haz_validity_24h),
                getString(R.string.haz_validity_72h)
            )
        )

        // Origen georreferenciado por defecto en el GPS del dispositivo
        lifecycleScope.launch {
            freshLocation()?.let { (lat, lon) ->
                editLat.setText("%.5f".format(Locale.US, lat))
                editLon.setText("%.5f".format(Locale.US, lon))
            }
        }

        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.haz_new_report)
            .setView(view)
            .setPositiveButton(R.string.save) { _, _ ->
                val desc = editDesc.text.toString().trim()
                // A blank description closes the dialog without saving anything.
                if (desc.isEmpty()) return@setPositiveButton
                // Clamps INVALID_POSITION (-1) or anything out of range to a valid type code.
                val type = spinnerType.selectedItemPosition.coerceIn(0, 7)
                // Unparsable text becomes 0.0; with both coordinates at 0.0 the adapter treats the
                // report as having no GPS.
                val lat = editLat.text.toString().toDoubleOrNull() ?: 0.0
                val lon = editLon.text.toString().toDoubleOrNull() ?: 0.0
                val validPos = spinnerValidity.selectedItemPosition
                val hours = if (validPos in validityHours.indices) {
                    validityHours[validPos]
                } else {
                    -1
                }
                createReport(type, desc, lat, lon, hours)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    private fun createReport(type: Int, desc: String, lat: Double, lon: Double, validityH: Int) {
        lifecycleScope.launch {
            val db = MeshDatabase.getInstance(this@HazardReportsActivity)
            // The system id and display name are read off the main thread before the entity is
            // built.
            val id = withContext(Dispatchers.IO) { CryptoManager(this@HazardReportsActivity).systemId }
            val callsign = withContext(Dispatchers.IO) {
                // When no display name is set, the reporter name falls back to the system id.
                MenuRepository(this@HazardReportsActivity).getDisplayNameSync() ?: id
            }
            val now = System.currentTimeMillis()
            // validUntil example: 6 hours gives now + 21,600,000 ms; -1 gives 0, which
            // effectiveStatus never marks stale.
            val entity = HazardReportEntity(
                id = UUID.randomUUID().toString(),
                reporterId = id,
                reporterName = callsign,
                hazardType = type,
                description = desc,
                gpsLat = lat,
                gpsLon = lon,
                observedAt = now,
                verifyStatus = 0,
                validUntil = if (validityH > 0) now + validityH * 3_600_000L else 0L,
                updatedAt = now
            )
            // The database write finishes before the broadcast, so the local list updates even
            // when the service is not bound.
            withContext(Dispatchers.IO) { db.hazardReportDao().upsert(entity) }
            meshService?.broadcastHazardUpdate(entity)
        }
    }

    // ── Verificación (un voto por confirmador) ──────────────────────────────

    private fun myId(): String {
        if (mySystemId.isEmpty()) {
            // A failure leaves the id empty, and the next call tries again.
            mySystemId = try { CryptoManager(this@HazardReportsActivity).systemId } catch (_: Exception) { "" }
        }
        return mySystemId
    }

    private fun confirmReport(r: HazardReportEntity) {
        val me = myId()
        // confirmerIds is a comma-joined list; the empty case is handled apart because splitting
        // "" would yield one empty entry.
        val voters = if (r.confirmerIds.isEmpty()) mutableListOf()
                     else r.confirmerIds.split(",").toMutableList()
        // A repeat vote from the same id returns without any write or broadcast.
        if (me in voters) return // un voto por confirmador
        voters.add(me)
        // confirmCount is recomputed from the list size. Status rises from 0 to 1 only when the
        // second distinct voter is added: the first voter gives count 1 and status 0, the second
        // gives count 2 and status 1. Statuses 2–4 are kept as they are.
        val updated = r.copy(
            confirmerIds = voters.joinToString(","),
            confirmCount = voters.size,
            // Auto-confirma con el segundo testigo distinto
            verifyStatus = if (voters.size >= 2 && r.verifyStatus == 0)
                1 else r.verifyStatus,
            updatedAt = System.currentTimeMillis()
        )
        // Both the upsert and the broadcast run on the IO dispatcher.
        lifecycleScope.launch(Dispatchers.IO) {
            MeshDatabase.getInstance(this@HazardReportsActivity).hazardReportDao().upsert(updated)
            meshService?.broadcastHazardUpdate(updated)
        }
    }

    private fun refuteReport(r: HazardReportEntity) {
        // Sets refuted (4) from any prior status; effectiveStatus never overrides 4.
        val updated = r.copy(
            verifyStatus = 4,
            updatedAt = System.currentTimeMillis()
        )
        lifecycleScope.launch(Dispatchers.IO) {
            MeshDatabase.getInstance(this@HazardReportsActivity).hazardReportDao().upsert(updated)
            meshService?.broadcastHazardUpdate(updated)
        }
    }

    // ── Adaptador ───────────────────────────────────────────────────────────

    inner class HazardAdapter : RecyclerView.Adapter<HazardAdapter.VH>() {
        private var items = listOf<HazardReportEntity>()

        /**
         * Replaces the list and rebinds every row; no diffing is done.
         */
        fun submit(list: List<HazardReportEntity>) { items = list; notifyDataSetChanged() }

        inner class VH(view: View) : RecyclerView.ViewHolder(view) {
            val title: TextView = view.findViewById(R.id.text_haz_title)
            val verify: TextView = view.findViewById(R.id.text_haz_verify)
            val details: TextView = view.findViewById(R.id.text_haz_details)
            val btnConfirm: Button = view.findViewById(R.id.btn_haz_confirm)
            val btnNavigate: Button = view.findViewById(R.id.btn_haz_navigate)
            val btnRefute: Button = view.findViewById(R.id.btn_haz_refute)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
            VH(LayoutInflater.from(parent.context).inflate(R.layout.item_hazard_report, parent, false))

        override fun getItemCount() = items.size

        override fun onBindViewHolder(h: VH, position: Int) {
            val r = items[position]
            // Called per row but cached in mySystemId after the first successful read.
            val me = myId()
            val isMine = r.reporterId == me
            // Uses the expiry-aware status, so a report past validUntil hides its confirm and
            // navigate buttons.
            val status = effectiveStatus(r)

            h.title.text = typeLabel(r.hazardType)
            h.verify.text = verifyLabel(r)
            h.verify.setTextColor(verifyColor(r))

            h.details.text = buildString {
                if (r.reporterName.isNotEmpty()) append(r.reporterName).append(" · ")
                if (r.observedAt > 0) append(
                    SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(Date(r.observedAt)))
                // Coordinates are shown unless both are exactly 0.0, the value used for "no
                // location".
                if (r.gpsLat != 0.0 || r.gpsLon != 0.0) append(
                    " · GPS %.4f,%.4f".format(r.gpsLat, r.gpsLon))
                if (r.description.isNotEmpty()) append("\n").append(r.description)
            }

            // Uses the same comma-split list that confirmReport appends to.
            val alreadyConfirmed = me in r.confirmerIds.split(",")
            h.btnConfirm.visibility =
                if (!isMine && status in 0..2)
                    View.VISIBLE else View.GONE
            h.btnConfirm.isEnabled = !alreadyConfirmed
            h.btnNavigate.visibility =
                if (status < 3 && (r.gpsLat != 0.0 || r.gpsLon != 0.0))
                    View.VISIBLE else View.GONE
            h.btnRefute.visibility =
                if (isMine && status < 4) View.VISIBLE else View.GONE

            // The listener holds the entity bound at this moment; the vote takes effect once the
            // upsert re-emits through the flow.
            h.btnConfirm.setOnClickListener { confirmReport(r) }
            h.btnNavigate.setOnClickListener {
                try {
                    // startActivity throws when no app handles a geo: URI, and that case shows the
                    // toast instead.
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("geo:${r.gpsLat},${r.gpsLon}")))
                } catch (_: Exception) {
                    Toast.makeText(this@HazardReportsActivity,
                        R.string.crisis_map_no_nav_app, Toast.LENGTH_SHORT).show()
                }
            }
            h.btnRefute.setOnClickListener { refuteReport(r) }
        }
    }
}
