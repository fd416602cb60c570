/*
 * Shows a map of crisis points of interest and hazard reports. It lets the user add, confirm,
 * refute and delete these entries, and save the visible area for offline use. Two database flows
 * are collected for the activity's lifetime. Each emitted list replaces that marker set entirely.
 * Dialogs write changes on the IO dispatcher, and hazard changes are also handed to the bound mesh
 * service for broadcast. The service is bound in onStart and released in onStop, so broadcasts
 * made while it is not connected are skipped through the null reference. A single callback slot
 * carries coordinates back from the location picker into whichever dialog launched it.
 */
package app.calvotra.mesh.ui.crisis

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import android.view.MotionEvent
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import app.calvotra.mesh.R
import app.calvotra.mesh.data.OfflineMapManager
import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.entity.CrisisPoiEntity
import app.calvotra.mesh.data.entity.HazardReportEntity
import app.calvotra.mesh.data.entity.OfflineRegionEntity
import app.calvotra.mesh.service.MeshService
import app.calvotra.mesh.service.broadcastHazardUpdate
import app.calvotra.mesh.ui.theme.ThemeManager

import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.floatingactionbutton.FloatingActionButton

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.osmdroid.config.Configuration
import org.osmdroid.tileprovider.tilesource.TileSourceFactory
import org.osmdroid.util.BoundingBox
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.Overlay
import org.osmdroid.views.overlay.mylocation.GpsMyLocationProvider
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay

class CrisisMapActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before anything else reads it. Marker rendering, overlays, the
     * save-area dialog and the location fallbacks all depend on it.
     */
    private lateinit var map: MapView
    /**
     * Stays null until fine-location permission is granted and setupMyLocation builds the overlay.
     * Callers treat a null overlay, or an overlay without a fix, the same way and fall back to a
     * fresh fix or the map centre.
     */
    private var myLocationOverlay: MyLocationNewOverlay? = null
    /**
     * Non-null only between onServiceConnected and onServiceDisconnected. Every broadcast uses a
     * safe call, so hazard changes made while unbound are stored locally but not sent.
     */
    private var meshService: MeshService? = null
    /**
     * Gates unbindService in onStop, so the activity only unbinds after a connection was reported.
     */
    private var bound = false

    /**
     * Cache filled lazily by myId. Empty means not resolved yet or the lookup threw, and in both
     * cases the next call tries again.
     */
    private var mySystemId: String = ""

    // GPS-pont kiválasztásához használt visszahívás (POI-dialógus, hazard-dialógus).
    private var pendingPickSetter: ((Double, Double) -> Unit)? = null

    /**
     * Only an OK result that carries data invokes the setter. Missing extras read as 0.0. The
     * setter is cleared for every result, including cancel, so a later pick cannot write into the
     * fields of a dialog that opened earlier.
     */
    private val pickLocationLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK && result.data != null) {
                val lat = result.data!!.getDoubleExtra("result_lat", 0.0)
                val lon = result.data!!.getDoubleExtra("result_lon", 0.0)
                pendingPickSetter?.invoke(lat, lon)
            }
            pendingPickSetter = null
        }

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // A binder of another type leaves meshService null, but bound still becomes true, so
            // onStop still unbinds.
            val binder = service as? MeshService.LocalBinder
            meshService = binder?.service
            bound = true
        }
        override fun onServiceDisconnected(name: ComponentName?) {
            meshService = null
            bound = false
        }
    }

    // Kategóriák (stabil kulcsok).
    private val categoryKeys = listOf(
        "WATER", "FOOD", "SHELTER", "HEALTH", "ASSISTANCE", "ENERGY",
        "FUEL", "COMMS", "LOGISTICS", "HAZARD", "TRANSPORT", "COMMUNITY"
    )
    // Állapotok (stabil kulcsok).
    val statusKeys =
        listOf("WORKING", "LIMITED", "CLOSED", "DEPLETED", "UNKNOWN", "NEEDS_CHECK")

    /**
     * Any key not listed, including "COMMUNITY" itself, gets the community label.
     */
    private fun categoryLabel(key: String): String = when (key) {
        "WATER" -> getString(R.string.crisis_cat_water)
        "FOOD" -> getString(R.string.crisis_cat_food)
        "SHELTER" -> getString(R.string.crisis_cat_shelter)
        "HEALTH" -> getString(R.string.crisis_cat_health)
        "ASSISTANCE" -> getString(R.string.crisis_cat_assistance)
        "ENERGY" -> getString(R.string.crisis_cat_energy)
        "FUEL" -> getString(R.string.crisis_cat_fuel)
        "COMMS" -> getString(R.string.crisis_cat_comms)
        "LOGISTICS" -> getString(R.string.crisis_cat_logistics)
        "HAZARD" -> getString(R.string.crisis_cat_hazard)
        "TRANSPORT" -> getString(R.string.crisis_cat_transport)
        else -> getString(R.string.crisis_cat_community)
    }

    /**
     * "UNKNOWN" and any unlisted key share the unknown label.
     */
    private fun statusLabel(key: String): String = when (key) {
        "WORKING" -> getString(R.string.crisis_status_working)
        "LIMITED" -> getString(R.string.crisis_status_limited)
        "CLOSED" -> getString(R.string.crisis_status_closed)
        "DEPLETED" -> getString(R.string.crisis_status_depleted)
        "NEEDS_CHECK" -> getString(R.string.crisis_status_needs_check)
        else -> getString(R.string.crisis_status_unknown)
    }

    /**
     * Only two sources are told apart. Every other value, including "COMMUNITY", shows as
     * community.
     */
    private fun sourceLabel(key: String): String = when (key) {
        "OFFICIAL" -> getString(R.string.crisis_source_official)
        "PRELOADED" -> getString(R.string.crisis_source_preloaded)
        else -> getString(R.string.crisis_source_community)
    }

    /**
     * Used as a prefix for marker titles and the detail dialog title. Categories not listed,
     * "COMMUNITY" among them, get the generic pin.
     */
    private fun categoryIcon(category: String): String = when (category) {
        "SHELTER" -> "🏠"
        "WATER" -> "💧"
        "FOOD" -> "🍞"
        "HEALTH" -> "🏥"
        "COMMS" -> "📡"
        "ENERGY" -> "⚡"
        "LOGISTICS" -> "📦"
        "FUEL" -> "⛽"
        "HAZARD" -> "⚠"
        "ASSISTANCE" -> "🤝"
        "TRANSPORT" -> "🚧"
        else -> "📍"
    }

    /**
     * Each marker is kept with its row so renderPois removes exactly the markers it added. The
     * location overlay, the long-press overlay and the focus marker stay on the map.
     */
    private val poiMarkers = mutableListOf<Pair<Marker, CrisisPoiEntity>>()

    // Veszély-jelentések markerei.
    private val hazardMarkers = mutableListOf<Pair<Marker, HazardReportEntity>>()
    /**
     * Keyed by ARGB colour. The only caller passes verifyColor's result, which has five possible
     * values, so at most five bitmaps are ever built.
     */
    private val hazardIconCache = mutableMapOf<Int, android.graphics.drawable.BitmapDrawable>()

    // Érvényesség az új veszély-dialóghoz órában: -1 = nincs lejárat (a „visszavonva” opció is -1).
    private val validityHours = listOf(-1, 1, 6, 24, 72, -1)

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme has to be applied before super.onCreate and before any layout is inflated, or
        // the views will not pick it up.
        ThemeManager.applyTheme(this)
        super.onCreate(savedInstanceState)
        // osmdroid reads this configuration when a MapView is created, so it is loaded from a
        // private preferences file before setContentView inflates the map. The user agent sent
        // with tile requests is set to the package name.
        Configuration.getInstance().load(
            applicationContext,
            getSharedPreferences("osmdroid", MODE_PRIVATE)
        )
        Configuration.getInstance().userAgentValue = packageName
        setContentView(R.layout.activity_crisis_map)

        findViewById<MaterialToolbar>(R.id.toolbar_crisis_map)
            .setNavigationOnClickListener { finish() }
        // Menü: „Terület mentése offline” + az offline térképek kezelése.
        findViewById<MaterialToolbar>(R.id.toolbar_crisis_map).inflateMenu(R.menu.menu_crisis_map)
        // Returning true marks the item as handled. Other ids return false so the default handling
        // still applies.
        findViewById<MaterialToolbar>(R.id.toolbar_crisis_map).setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.action_save_area -> { showSaveAreaDialog(); true }
                R.id.action_offline_maps -> {
                    startActivity(Intent(this, OfflineMapsActivity::class.java))
                    true
                }
                else -> false
            }
        }

        map = findViewById(R.id.map_view)
        // Starting view settings. The zoom of 13 applies until an intent focus or the user changes
        // it.
        map.setTileSource(TileSourceFactory.MAPNIK)
        map.setMultiTouchControls(true)
        map.controller.setZoom(13.0)

        // Without permission this only requests it and returns. The overlay is then added later
        // from onRequestPermissionsResult.
        setupMyLocation()

        // Hosszú nyomás a térképen = új POI itt.
        map.overlays.add(object : Overlay() {
            override fun onLongPress(e: MotionEvent?, mapView: MapView?): Boolean {
                if (e == null || mapView == null) return false
                // Converts the touch position from screen pixels to map coordinates. Returning
                // true consumes the long press so nothing further handles it.
                val gp = mapView.projection.fromPixels(e.x.toInt(), e.y.toInt()) as GeoPoint
                showAddPoiDialog(gp.latitude, gp.longitude)
                return true
            }
        })

        findViewById<FloatingActionButton>(R.id.fab_add_poi).setOnClickListener {
            // GPS-ből kezdőérték; nincs fix → a térkép közepe.
            val fix = myLocationOverlay?.myLocation
            if (fix != null) {
                showAddPoiDialog(fix.latitude, fix.longitude)
            } else {
                val c = map.mapCenter
                showAddPoiDialog(c.latitude, c.longitude)
            }
        }

        // Új veszély-jelentés.
        findViewById<FloatingActionButton>(R.id.fab_add_hazard).setOnClickListener {
            showNewHazardDialog()
        }

        // My location button
        findViewById<FloatingActionButton>(R.id.fab_my_location).setOnClickListener {
            centerOnMyLocation()
        }

        // Kezdő nézet: intent-ből ha jön koordináta,
        // egyébként Budapest a default
        map.controller.setCenter(GeoPoint(47.4979, 19.0402))
        // getDoubleExtra defaults to 0.0, so an intent carrying exactly (0.0, 0.0) counts as "no
        // focus". Any other pair, for example (47.5, 0.0), centres and zooms to 16.
        val focusLat = intent.getDoubleExtra(EXTRA_FOCUS_LAT, 0.0)
        val focusLon = intent.getDoubleExtra(EXTRA_FOCUS_LON, 0.0)
        if (focusLat != 0.0 || focusLon != 0.0) {
            val point = GeoPoint(focusLat, focusLon)
            map.controller.setCenter(point)
            map.controller.setZoom(16.0)
            // Marker a fókuszált ponton
            val backMarker = Marker(map)
            backMarker.position = point
            // The bottom anchor places the tip of the pin on the focused point instead of its
            // middle.
            backMarker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM)
            backMarker.title = getString(R.string.safety_map_marker_title)
            map.overlays.add(backMarker)
        }

        // POI-k élő megfigyelése.
        lifecycleScope.launch {
            // Collected in lifecycleScope, so collection stops when the activity is destroyed.
            // Each emitted list goes to the collector built around this activity.
            MeshDatabase.getInstance(this@CrisisMapActivity)
                .crisisPoiDao().getAllPois().collect(PoiFlowCollector(this@CrisisMapActivity))
        }

        // Veszély-jelentések élő megfigyelése.
        lifecycleScope.launch {
            MeshDatabase.getInstance(this@CrisisMapActivity)
                .hazardReportDao().getAll().collect(HazardFlowCollector(this@CrisisMapActivity))
        }

        // Ha nincs intent-fókusz, a térkép a friss GPS-pozícióra ugrik;
        // utána automatikus offline letöltés kérése a környékre.
        lifecycleScope.launch {
            // Suspends until a fix or null arrives. The centre only moves when no intent focus was
            // given, so a requested focus is never overridden by GPS.
            val freshFix = freshGeoPoint()
            if (freshFix != null && focusLat == 0.0 && focusLon == 0.0) {
                map.controller.setCenter(freshFix)
            }
            // Called even without a fix, in which case both coordinates are passed as null.
            OfflineMapManager.maybeAutoDownload(
                this@CrisisMapActivity,
                freshFix?.latitude,
                freshFix?.longitude
            )
        }
    }

    /**
     * Friss GPS-pozíció GeoPoint-ként. Ha nincs fix vagy hiba történik,
     * null-t ad vissza.
     */
    internal suspend fun freshGeoPoint(): org.osmdroid.util.GeoPoint? {
        // Any exception from the provider is turned into null, the same as "no fix", so callers
        // only handle one failure case.
        return try {
            val loc = app.calvotra.mesh.location.FreshLocationProvider.requestFresh(this)
            if (loc != null) org.osmdroid.util.GeoPoint(loc.latitude, loc.longitude) else null
        } catch (e: Exception) { null }
    }

    /**
     * The bounding box is captured when the dialog opens. Panning the map while the dialog is
     * visible does not change the region that gets saved.
     */
    private fun showSaveAreaDialog() {
        val bbox: BoundingBox = map.boundingBox
        val dialogView = layoutInflater.inflate(R.layout.dialog_offline_region, null)
        val nameField = dialogView.findViewById<EditText>(R.id.edit_region_name)
        val spinnerMin = dialogView.findViewById<Spinner>(R.id.spinner_min_zoom)
        val spinnerMax = dialogView.findViewById<Spinner>(R.id.spinner_max_zoom)
        val estimateText = dialogView.findViewById<TextView>(R.id.text_region_estimate)
        // Választható zoomszintek: 5–17
        val zooms = (5..17).toList()
        spinnerMin.adapter = ArrayAdapter(
            this, android.R.layout.simple_spinner_dropdown_item, zooms
        )
        spinnerMax.adapter = ArrayAdapter(
            this, android.R.layout.simple_spinner_dropdown_item, zooms
        )

        // Alapérték: 10→16 zoom range
        spinnerMin.setSelection(zooms.indexOf(10))
        // These are positions in the 5..17 list: indexOf(10) is 5 and indexOf(16) is 11.
        spinnerMax.setSelection(zooms.indexOf(16))

        // A spinnerSelection változtatása frissíti a becsült méret szöveget
        val listener = SaveAreaSelectionListener(zooms, spinnerMin, spinnerMax, bbox, this, estimateText)
        spinnerMin.onItemSelectedListener = listener
        spinnerMax.onItemSelectedListener = listener
        // Called once directly so the estimate shows for the default selection before any
        // selection event fires.
        refreshEstimate(zooms, spinnerMin, spinnerMax, bbox, this, estimateText)

        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.offline_save_area)
            .setView(dialogView)
            .setPositiveButton(R.string.offline_download) { _, _ ->
                // A max zoom soha nem lehet kisebb, mint a min, ezért clamp.
                val minZ = zooms[spinnerMin.selectedItemPosition]
                // For example, min 14 with max 12 gives maxZ 14, so only one zoom level is
                // downloaded instead of an empty range.
                val maxZ = zooms[spinnerMax.selectedItemPosition].coerceAtLeast(minZ)
                val now = System.currentTimeMillis()
                // The trimmed name is stored as typed, which can be empty. The tile count comes
                // from the same box and clamped zooms as the download.
                val region = OfflineRegionEntity(
                    id = UUID.randomUUID().toString(),
                    name = nameField.text.toString().trim(),
                    minLat = bbox.latSouth,
                    maxLat = bbox.latNorth,
                    minLon = bbox.lonWest,
                    maxLon = bbox.lonEast,
                    minZoom = minZ,
                    maxZoom = maxZ,
                    tileCount = OfflineMapManager.estimateTiles(bbox, minZ, maxZ),
                    auto = false,
                    createdAt = now,
                    updatedAt = now
                )
                // The region row is written on IO, while the download starts right away without
                // waiting for it. saveRegionWithTimestamp runs only on success.
                lifecycleScope.launch(Dispatchers.IO) {
                    saveRegion(this@CrisisMapActivity, region)
                }
                Toast.makeText(
                    this, R.string.offline_downloading, Toast.LENGTH_SHORT
                ).show()
                OfflineMapManager.downloadRegion(this, region) { ok ->
                    if (ok) {
                        lifecycleScope.launch(Dispatchers.IO) {
                            saveRegionWithTimestamp(this@CrisisMapActivity, region)
                        }
                    }
                    // The completion callback posts its toast through runOnUiThread so it works
                    // whichever thread invokes it.
                    runOnUiThread {
                        Toast.makeText(
                            this,
                            if (ok) R.string.offline_download_done
                            else R.string.offline_download_failed,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /**
     * Applies the same max-at-least-min clamp as the download button, so the text matches what
     * would actually be saved. For example, positions 5 and 11 give zooms 10..16, and the string
     * shows that range's tile count and its formatted byte size.
     */
    internal fun refreshEstimate(
        zooms: List<Int>,
        spinnerMin: Spinner,
        spinnerMax: Spinner,
        bbox: BoundingBox,
        ctx: android.content.Context,
        textView: TextView
    ) {
        val minZ = zooms[spinnerMin.selectedItemPosition]
        val maxZ = zooms[spinnerMax.selectedItemPosition].coerceAtLeast(minZ)
        val tiles = OfflineMapManager.estimateTiles(bbox, minZ, maxZ)
        // Becsült letöltési méret.
        val totalBytes = OfflineMapManager.estimateDownloadSizeBytes(ctx, bbox, minZ, maxZ)
        textView.text = getString(
            R.string.offline_region_estimate_fmt, tiles, OfflineMapManager.formatSize(totalBytes)
        )
    }

    override fun onStart() {
        super.onStart()
        // BIND_AUTO_CREATE starts the service if it is not running. The bind in every onStart
        // pairs with the unbind in onStop.
        bindService(
            Intent(this, MeshService::class.java),
            connection,
            BIND_AUTO_CREATE
        )
    }

    override fun onStop() {
        super.onStop()
        // Unbinds only when a connection was reported, then resets the flag so a second onStop
        // cannot unbind twice.
        if (bound) {
            unbindService(connection)
            bound = false
        }
    }

    /**
     * Without fine-location permission this requests it with code 42 and returns without any
     * overlay. The grant handler calls this method again to finish the setup.
     */
    private fun setupMyLocation() {
        if (ContextCompat.checkSelfPermission(
                this, Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                42
            )
            return
        }
        val provider = GpsMyLocationProvider(this)
        // enableMyLocation starts the provider's updates, which feed the myLocation value read by
        // the buttons and dialogs.
        myLocationOverlay = MyLocationNewOverlay(provider, map).apply {
            enableMyLocation()
        }
        map.overlays.add(myLocationOverlay)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only one permission is requested, so only the first result is checked. On denial no
        // overlay is created, and location lookups fall back to a fresh fix or the map centre.
        if (requestCode == 42 && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            setupMyLocation()
        }
    }

    /**
     * Prefers the overlay's current fix. Without one it requests a fresh position in a coroutine
     * and shows a toast if that also fails.
     */
    private fun centerOnMyLocation() {
        val p = myLocationOverlay?.myLocation
        if (p != null) {
            map.controller.animateTo(p)
            map.controller.setZoom(16.0)
            return
        }
        // Nincs overlay-fix: friss pozíció kérése, és ha van, odaugrás.
        lifecycleScope.launch {
            val fix = freshGeoPoint()
            if (fix != null) {
                map.controller.animateTo(fix)
                map.controller.setZoom(16.0)
            } else {
                Toast.makeText(this@CrisisMapActivity, R.string.crisis_map_no_location, Toast.LENGTH_SHORT).show()
            }
        }
    }

    fun renderPois(pois: List<CrisisPoiEntity>) {
        // Each call removes every marker from the previous call before adding new ones, so the map
        // always mirrors exactly the latest list.
        poiMarkers.forEach { map.overlays.remove(it.first) }
        poiMarkers.clear()
        pois.forEach { poi ->
            val marker = Marker(map)
            marker.position = GeoPoint(poi.latitude, poi.longitude)
            marker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM)
            marker.title = "${categoryIcon(poi.category)} ${poi.name}"
            marker.snippet = statusLabel(poi.status)
            // The listener captures this row. Tapping always opens the details as they were at the
            // last render, and returning true stops the default info window.
            marker.setOnMarkerClickListener { _, _ ->
                showPoiDetail(poi)
                true
            }
            map.overlays.add(marker)
            poiMarkers.add(marker to poi)
        }
        // Forces a redraw, since overlay list changes alone do not repaint the map.
        map.invalidate()
    }

    /** Veszély-jelentések kirajzolása — szín a hitelesség státuszát tükrözi. */
    fun renderHazards(hazards: List<HazardReportEntity>) {
        // Full replacement, as in renderPois. Only hazard markers are removed.
        hazardMarkers.forEach { map.overlays.remove(it.first) }
        hazardMarkers.clear()
        hazards.forEach { h ->
            if (h.gpsLat == 0.0 && h.gpsLon == 0.0) return@forEach
            val marker = Marker(map)
            marker.position = GeoPoint(h.gpsLat, h.gpsLon)
            // Centre anchor because the triangle is drawn inside a square bitmap rather than as a
            // pin with a tip.
            marker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_CENTER)
            marker.icon = hazardMarkerIcon(verifyColor(h))
            marker.title = "⚠ ${hazardTypeLabel(h.hazardType)}"
            marker.snippet = verifyLabel(h)
            marker.setOnMarkerClickListener { _, _ ->
                showHazardDetail(h)
                true
            }
            map.overlays.add(marker)
            hazardMarkers.add(marker to h)
        }
        map.invalidate()
    }

    /**
     * Codes 0 to 6 have their own labels, and 7 or any other value shows as "other". The
     * new-hazard spinner lists labels for 0..7, so a spinner position equals the stored code.
     */
    private fun hazardTypeLabel(t: Int): String = when (t) {
        0 -> getString(R.string.haz_type_flood)
        1 -> getString(R.string.haz_type_fire)
        2 -> getString(R.string.haz_type_building)
        3 -> getString(R.string.haz_type_electric)
        4 -> getString(R.string.haz_type_weather)
        5 -> getString(R.string.haz_type_hazmat)
        6 -> getString(R.string.haz_type_traffic)
        else -> getString(R.string.haz_type_other)
    }

    /**
     * Status 1 shows the confirmation count. A validUntil of 0 never expires because the range
     * starts at 1. For example, validUntil 1000 with now 2000 and status 1 displays as stale (3).
     * A status of 3 or 4 is shown unchanged.
     */
    private fun verifyLabel(r: HazardReportEntity): String {
        val now = System.currentTimeMillis()
        // Lejárt, de még nem elavult/cáfolt jelentés elavultként (3) jelenik meg.
        val status = if (r.validUntil in 1L until now && r.verifyStatus < 3) 3 else r.verifyStatus
        return when (status) {
            1 -> getString(R.string.haz_status_confirmed, r.confirmCount)
            2 -> getString(R.string.haz_status_official)
            3 -> getString(R.string.haz_status_stale)
            4 -> getString(R.string.haz_status_refuted)
            else -> getString(R.string.haz_status_reported)
        }
    }

    private fun verifyColor(r: HazardReportEntity): Int {
        val now = System.currentTimeMillis()
        // Same expiry override as verifyLabel, so the colour and the label always agree. A change
        // to one must be made in both.
        val status = if (r.validUntil in 1L until now && r.verifyStatus < 3) 3 else r.verifyStatus
        return when (status) {
            1 -> 0xFF2E7D32.toInt() // zöld = megerősített
            2 -> 0xFF1565C0.toInt() // kék = hatósági
            3 -> 0xFF9E9E9E.toInt() // szürke = elavult
            4 -> 0xFF616161.toInt() // sötétszürke = cáfolt
            else -> 0xFFE65100.toInt() // narancs = nyers jelentés
        }
    }

    /**
     * The icon is 36 dp square. At density 2.0 that is 72 px, with a stroke of about 5 px and text
     * of about 32 px. The bitmap is drawn once per colour and reused through the cache.
     */
    private fun hazardMarkerIcon(color: Int): android.graphics.drawable.BitmapDrawable {
        hazardIconCache[color]?.let { return it }
        val size = (36 * resources.displayMetrics.density).toInt()
        val bmp = android.graphics.Bitmap.createBitmap(
            size, size, android.graphics.Bitmap.Config.ARGB_8888
        )
        val canvas = android.graphics.Canvas(bmp)
        val fill = android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG).apply {
            this.color = color
            style = android.graphics.Paint.Style.FILL
        }
        val ring = android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG).apply {
            this.color = 0xFFFFFFFF.toInt()
            style = android.graphics.Paint.Style.STROKE
            strokeWidth = size * 0.07f
        }
        // Háromszög („!” figyelmeztető forma)
        val path = android.graphics.Path().apply {
            moveTo(size * 0.5f, size * 0.05f)
            lineTo(size * 0.95f, size * 0.9f)
            lineTo(size * 0.05f, size * 0.9f)
            close()
        }
        // The fill is drawn before the white ring so the outline sits on top of the coloured edge.
        canvas.drawPath(path, fill)
        canvas.drawPath(path, ring)
        val text = android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG).apply {
            this.color = 0xFFFFFFFF.toInt()
            textSize = size * 0.45f
            textAlign = android.graphics.Paint.Align.CENTER
            isFakeBoldText = true
        }
        // The text baseline at 78% of the height puts the mark in the wide lower part of the
        // triangle.
        canvas.drawText("!", size * 0.5f, size * 0.78f, text)
        return android.graphics.drawable.BitmapDrawable(resources, bmp).also {
            hazardIconCache[color] = it
        }
    }

    private fun showHazardDetail(h: HazardReportEntity) {
        val dateFmt = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
        val body = buildString {
            append(verifyLabel(h)).append("\n")
            append(h.description).append("\n")
            // When the reporter name is empty, the last eight characters of the reporter ID
            // identify the author.
            val who = h.reporterName.ifEmpty { h.reporterId.takeLast(8) }
            append(who).append(" · ").append(dateFmt.format(Date(h.observedAt)))
            // The expiry line only appears when the report has an expiry time, that is when
            // validUntil is above zero.
            if (h.validUntil > 0L) {
                append("\n⏱ ").append(dateFmt.format(Date(h.validUntil)))
            }
        }
        val actions = mutableListOf(
            getString(R.string.crisis_action_navigate),
            getString(R.string.haz_action_confirm)
        )
        // Csak a bejelentő vonhatja vissza a sajátját.
        if (h.reporterId == myId()) {
            actions.add(getString(R.string.haz_action_refute))
        }
        actions.add(getString(R.string.crisis_action_delete))
        MaterialAlertDialogBuilder(this)
            .setTitle("⚠ ${hazardTypeLabel(h.hazardType)}")
            .setMessage(body)
            .setItems(actions.toTypedArray()) { _, which ->
                when (actions[which]) {
                    getString(R.string.crisis_action_navigate) -> {
                        try {
                            // Any app that handles geo: URIs can open this. If starting it throws,
                            // for example because no app handles the URI, a toast is shown
                            // instead.
                            startActivity(
                                Intent(Intent.ACTION_VIEW,
                                    Uri.parse("geo:${h.gpsLat},${h.gpsLon}"))
                            )
                        } catch (_: Exception) {
                            Toast.makeText(this, R.string.crisis_map_no_nav_app, Toast.LENGTH_SHORT).show()
                        }
                    }
                    getString(R.string.haz_action_confirm) -> confirmHazard(h)
                    getString(R.string.haz_action_refute) -> refuteHazard(h)
                    getString(R.string.crisis_action_delete) -> deleteHazard(h)
                }
            }
            .setNegativeButton(R.string.close, null)
            .show()
    }

    /**
     * For the user's own report, a refuted copy is broadcast before the local row is deleted, so
     * other devices learn of the withdrawal. Other people's reports are only deleted locally. The
     * broadcast is skipped if the service is not bound.
     */
    private fun deleteHazard(h: HazardReportEntity) {
        lifecycleScope.launch(Dispatchers.IO) {
            val db = MeshDatabase.getInstance(this@CrisisMapActivity)
            // Saját jelentés törlése előtt cáfolt státusz szórása a meshen:
            // a bejelentő törlése terjesztett visszavonásnak számít.
            if (h.reporterId == myId()) {
                val updated = h.copy(
                    verifyStatus = 4,
                    updatedAt = System.currentTimeMillis()
                )
                meshService?.broadcastHazardUpdate(updated)
            }
            db.hazardReportDao().delete(h.id)
        }
    }

    /**
     * Resolves the ID once and caches it. A failed lookup stores an empty string, which triggers
     * another attempt on the next call.
     */
    private fun myId(): String {
        if (mySystemId.isEmpty()) {
            mySystemId = try {
                app.calvotra.mesh.crypto.CryptoManager(this).systemId
            } catch (_: Exception) { "" }
        }
        return mySystemId
    }

    private fun confirmHazard(r: HazardReportEntity) {
        val me = myId()
        // confirmerIds is a comma-separated list. An empty string yields an empty list instead of
        // a single empty entry.
        val confirmers = if (r.confirmerIds.isEmpty()) {
            mutableListOf()
        } else {
            r.confirmerIds.split(",").toMutableList()
        }
        if (me in confirmers) return // egy eszköz egyszer erősíthet meg
        confirmers += me
        // For example, stored IDs "a" plus this device "b" give a count of 2. A report with status
        // 0 then becomes 1.
        val count = confirmers.size
        // Bejelentett (0) státuszú jelentés 2+ megerősítés után
        // „Megerősített” (1) lesz.
        val newStatus = if (r.verifyStatus == 0 && count >= 2) {
            1
        } else r.verifyStatus
        // The row is upserted first and then broadcast, both on IO. Statuses other than 0 are kept
        // while the count still grows.
        val updated = r.copy(
            confirmCount = count,
            confirmerIds = confirmers.joinToString(","),
            verifyStatus = newStatus,
            updatedAt = System.currentTimeMillis()
        )
        lifecycleScope.launch(Dispatchers.IO) {
            MeshDatabase.getInstance(this@CrisisMapActivity).hazardReportDao().upsert(updated)
            meshService?.broadcastHazardUpdate(updated)
        }
    }

    private fun refuteHazard(r: HazardReportEntity) {
        // Sets status 4 whatever the current status is. The detail dialog offers this only to the
        // reporter.
        val updated = r.copy(
            verifyStatus = 4,
            updatedAt = System.currentTimeMillis()
        )
        lifecycleScope.launch(Dispatchers.IO) {
            MeshDatabase.getInstance(this@CrisisMapActivity).hazardReportDao().upsert(updated)
            meshService?.broadcastHazardUpdate(updated)
        }
    }

    private fun showNewHazardDialog() {
        val view = layoutInflater.inflate(R.layout.dialog_hazard_report, null)
        val typeSpinner = view.findViewById<Spinner>(R.id.spinner_haz_type)
        val descField = view.findViewById<EditText>(R.id.edit_haz_desc)
        val latField = view.findViewById<EditText>(R.id.edit_haz_lat)
        val lonField = view.findViewById<EditText>(R.id.edit_haz_lon)
        val validitySpinner = view.findViewById<Spinner>(R.id.spinner_haz_validity)

        // The list order is the hazard codes 0..7, so the selected position is stored as the type
        // after coerceIn.
        typeSpinner.adapter = ArrayAdapter(
            this, android.R.layout.simple_spinner_dropdown_item,
            (0..7).map { hazardTypeLabel(it) }
        )
        validitySpinner.adapter = ArrayAdapter(
            this, android.R.layout.simple_spinner_dropdown_item,
            listOf(
                getString(R.string.haz_validity_none),
                getString(R.string.haz_validity_1h),
                getString(R.string.haz_validity_6h),
                getString(R.string.haz_validity_24h),
                getString(R.string.haz_validity_72h),
                getString(R.string.haz_validity_revoked)
            )
        )
        // Alapból a saját helyzetből jön, fallback a térkép középpontja
        val fix = myLocationOverlay?.myLocation ?: map.mapCenter
        // "%.5f" formats with the default locale and can write a comma as the decimal separator.
        // This is why every read of these fields replaces ',' with '.'.
        latField.setText("%.5f".format(fix.latitude))
        lonField.setText("%.5f".format(fix.longitude))

        view.findViewById<android.widget.Button>(R.id.btn_haz_pick_on_map).setOnClickListener {
            // The setter writes picked coordinates into the text fields. The picker opens at the
            // fields' current values, or at the initial fix if they cannot be parsed.
            pendingPickSetter = { lat, lon ->
                latField.setText("%.5f".format(lat))
                lonField.setText("%.5f".format(lon))
            }
            pickLocationLauncher.launch(
                Intent(this, LocationPickerActivity::class.java)
                    .putExtra("extra_lat", latField.text.toString().replace(',', '.').toDoubleOrNull() ?: fix.latitude)
                    .putExtra("extra_lon", lonField.text.toString().replace(',', '.').toDoubleOrNull() ?: fix.longitude)
            )
        }

        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.haz_new_report)
            .setView(view)
            .setPositiveButton(R.string.save) { _, _ ->
                val desc = descField.text.toString().trim()
                // An empty description closes the dialog without saving and without any message.
                if (desc.isEmpty()) return@setPositiveButton
                val type = typeSpinner.selectedItemPosition.coerceIn(0, 7)
                // A mezők a helyi beállítás szerinti tizedesjellel (pl. vessző) is kitöltődhetnek.
                val lat = latField.text.toString().replace(',', '.').toDoubleOrNull()
                val lon = lonField.text.toString().replace(',', '.').toDoubleOrNull()
                if (lat == null || lon == null) {
                    Toast.makeText(this, R.string.crisis_map_no_location, Toast.LENGTH_SHORT).show()
                    return@setPositiveButton
                }
                // Maps the spinner position to hours through validityHours. An out-of-range
                // position, such as -1 when nothing is selected, means no expiry.
                val hours = validitySpinner.selectedItemPosition.let {
                    if (it in validityHours.indices) validityHours[it] else -1
                }
                createHazardReport(type, desc, lat, lon, hours)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /**
     * Runs on the main dispatcher. The name lookup and the upsert are moved to IO, and the
     * broadcast follows only after the row is stored. For example, 24 hours gives validUntil = now
     * + 86,400,000 ms, and -1 gives 0, meaning no expiry.
     */
    private fun createHazardReport(
        type: Int, desc: String, lat: Double, lon: Double, validityHours: Int
    ) {
        lifecycleScope.launch {
            val db = MeshDatabase.getInstance(this@CrisisMapActivity)
            val reporterId = myId()
            val reporterName = withContext(Dispatchers.IO) {
                displayNameOrDefault(this@CrisisMapActivity, reporterId)
            }
            val now = System.currentTimeMillis()
            val report = HazardReportEntity(
                id = UUID.randomUUID().toString(),
                reporterId = reporterId,
                reporterName = reporterName,
                hazardType = type,
                description = desc,
                gpsLat = lat,
                gpsLon = lon,
                observedAt = now,
                verifyStatus = 0,
                // validityHours <= 0 → nincs lejárat (0)
                validUntil = if (validityHours > 0) now + validityHours * 3_600_000L else 0L,
                updatedAt = now
            )
            withContext(Dispatchers.IO) { upsertHazardReport(db, report) }
            meshService?.broadcastHazardUpdate(report)
        }
    }

    private fun showAddPoiDialog(lat: Double, lon: Double) {
        val view = layoutInflater.inflate(R.layout.dialog_crisis_poi, null)
        val nameField = view.findViewById<EditText>(R.id.edit_poi_name)
        val catSpinner = view.findViewById<Spinner>(R.id.spinner_poi_category)
        val statusSpinner = view.findViewById<Spinner>(R.id.spinner_poi_status)
        val notesField = view.findViewById<EditText>(R.id.edit_poi_notes)
        val coordsText = view.findViewById<TextView>(R.id.text_poi_coords)
        // Mutable boxes shared by the GPS button, the picker setter and the save handler.
        // Whichever source set them last supplies the saved coordinates.
        val curLat = Ref.DoubleRef().apply { element = lat }
        val curLon = Ref.DoubleRef().apply { element = lon }
        fun refreshCoords() = showAddPoiDialogRefreshCoords(coordsText, this, curLat, curLon)
        refreshCoords()
        // A koordináta-címke mellett gombok a friss GPS-pozícióhoz
        // és a térkép-kiválasztóhoz.
        view.findViewById<Button>(R.id.btn_poi_gps).setOnClickListener {
            // Runs in lifecycleScope so the lookup is cancelled if the activity is destroyed. It
            // receives the same boxes and label that the save handler reads.
            lifecycleScope.launch { fillPoiCoords(this@CrisisMapActivity, curLat, curLon, coordsText) }
        }
        view.findViewById<Button>(R.id.btn_poi_pick_map).setOnClickListener {
            pendingPickSetter = { newLat, newLon ->
                curLat.element = newLat; curLon.element = newLon; refreshCoords()
            }
            pickLocationLauncher.launch(
                Intent(this, LocationPickerActivity::class.java)
                    .putExtra("extra_lat", curLat.element)
                    .putExtra("extra_lon", curLon.element)
            )
        }

        // Both adapters keep the order of their key lists, so the selected position indexes
        // categoryKeys and statusKeys directly.
        catSpinner.adapter = ArrayAdapter(
            this, android.R.layout.simple_spinner_dropdown_item,
            categoryKeys.map { categoryLabel(it) }
        )
        statusSpinner.adapter = ArrayAdapter(
            this, android.R.layout.simple_spinner_dropdown_item,
            statusKeys.map { statusLabel(it) }
        )

        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.crisis_map_add_poi)
            .setView(view)
            .setPositiveButton(R.string.save) { _, _ ->
                val name = nameField.text.toString().trim()
                // An empty name closes the dialog without saving.
                if (name.isEmpty()) return@setPositiveButton
                val now = System.currentTimeMillis()
                // getOrElse covers a missing selection (position -1) with "COMMUNITY" or
                // "UNKNOWN". Points added here always have source "COMMUNITY" and an empty
                // reportedBy.
                val poi = CrisisPoiEntity(
                    id = UUID.randomUUID().toString(),
                    name = name,
                    category = categoryKeys.getOrElse(catSpinner.selectedItemPosition) { "COMMUNITY" },
                    status = statusKeys.getOrElse(statusSpinner.selectedItemPosition) { "UNKNOWN" },
                    latitude = curLat.element,
                    longitude = curLon.element,
                    notes = notesField.text.toString().trim(),
                    source = "COMMUNITY",
                    reportedBy = "",
                    createdAt = now,
                    updatedAt = now
                )
                lifecycleScope.launch(Dispatchers.IO) {
                    savePoi(this@CrisisMapActivity, poi)
                }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    private fun showPoiDetail(poi: CrisisPoiEntity) {
        val dateFmt = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
        val body = buildString {
            append(getString(R.string.crisis_detail_category, categoryLabel(poi.category))).append('\n')
            append(getString(R.string.crisis_detail_status, statusLabel(poi.status))).append('\n')
            append(getString(R.string.crisis_detail_gps,
                "%.5f".format(poi.latitude), "%.5f".format(poi.longitude))).append('\n')
            append(getString(R.string.crisis_detail_last_report,
                dateFmt.format(Date(poi.updatedAt)))).append('\n')
            append(getString(R.string.crisis_detail_source, sourceLabel(poi.source)))
            if (poi.notes.isNotEmpty()) append("\n\n").append(poi.notes)
        }
        val actions = listOf(
            getString(R.string.crisis_action_navigate),
            getString(R.string.crisis_action_update_status),
            getString(R.string.crisis_action_delete)
        )
        MaterialAlertDialogBuilder(this)
            .setTitle("${categoryIcon(poi.category)} ${poi.name}")
            .setMessage(body)
            .setItems(actions.toTypedArray()) { _, which ->
                when (which) {
                    0 -> try {
                        startActivity(Intent(Intent.ACTION_VIEW,
                            Uri.parse("geo:${poi.latitude},${poi.longitude}")))
                    } catch (_: Exception) {
                        Toast.makeText(this, R.string.crisis_map_no_nav_app, Toast.LENGTH_SHORT).show()
                    }
                    1 -> showStatusUpdateDialog(poi)
                    2 -> lifecycleScope.launch(Dispatchers.IO) {
                        deletePoi(this@CrisisMapActivity, poi)
                    }
                }
            }
            .setNegativeButton(R.string.close, null)
            .show()
    }

    private fun showStatusUpdateDialog(poi: CrisisPoiEntity) {
        val labels = statusKeys.map { statusLabel(it) }.toTypedArray()
        // A status that is not in statusKeys gives -1, which is coerced to 0 so the first entry is
        // preselected.
        val current = statusKeys.indexOf(poi.status).coerceAtLeast(0)
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.crisis_action_update_status)
            .setSingleChoiceItems(labels, current) { dialog, which ->
                lifecycleScope.launch(Dispatchers.IO) { recordStatusUpdate(poi, which) }
                dialog.dismiss()
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    override fun onResume() {
        super.onResume()
        // osmdroid's MapView has to be told about resume and pause so it can resume and stop its
        // work. The module is marked as seen every time the screen becomes visible.
        map.onResume()
        app.calvotra.mesh.data.prefs.ModuleBadgeTracker.markSeen(this, "crisis")
    }

    override fun onPause() {
        super.onPause()
        map.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        /**
         * Keys read in onCreate. Passing exactly 0.0 for both counts as no focus.
         */
        const val EXTRA_FOCUS_LAT = "extra_focus_lat"
        const val EXTRA_FOCUS_LON = "extra_focus_lon"

        /** The add-point dialog's coordinates line (its GPS button, picker and start). */
        internal fun showAddPoiDialogRefreshCoords(
            coordsText: TextView, activity: CrisisMapActivity, poiLat: Ref.DoubleRef, poiLon: Ref.DoubleRef
        ) {
            // Five decimal places, formatted with the default locale, and shared by the initial
            // display, the GPS button and the map picker.
            coordsText.text = activity.getString(
                R.string.crisis_poi_coords,
                "%.5f".format(poiLat.element), "%.5f".format(poiLon.element)
            )
        }
    }

}
