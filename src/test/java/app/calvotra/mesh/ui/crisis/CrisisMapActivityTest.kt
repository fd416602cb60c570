/*
 * Tests the crisis map opened from the Modules tab, with map tiles served locally and Bob
 * connected as a verified peer. setUp runs the host's setup, starts the tile server, queues its
 * stop and launches the app, so each test only opens the map. Points are added through dialogs,
 * then their status is changed and they are deleted through the detail reached by tapping their
 * marker. A hazard's position comes back from the location picker activity into its form before it
 * is sent to Bob. A saved area is downloaded from the tile server and listed in the offline maps
 * screen until deleted. Markers are found among the MapView's overlays.
 */
package app.calvotra.mesh.ui.crisis

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.calvotra.mesh.AndroidHost
import app.calvotra.mesh.R
import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.proto.MessageType
import app.calvotra.mesh.ui.hazard.HazardReportsActivity
import app.calvotra.mesh.ui.modules.ModulesHost
import com.google.android.material.appbar.MaterialToolbar
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.tiles.TileServer

/**
 * The crisis map opened from the Modules tab of the launched app, its tiles from the tile stand-in;
 * Bob (a TestPeer, verified: hazards go to verified peers) on the other side.
 */
@RunWith(RobolectricTestRunner::class)
class CrisisMapActivityTest : ModulesHost() {
    private lateinit var tiles: TileServer

    @Before
    override fun setUp() {
        super.setUp()
        tiles = AndroidHost.startTileServer()
        // stops collects cleanup actions, so the tile server is stopped with the rest.
        stops += { tiles.stop() }
        start()
    }

    private fun MapView.markers() = overlays.filterIsInstance<Marker>()

    /** Draws [map] on a 480x800 screen and taps [marker] (what the map's tap gesture hands its overlays). */
    private fun tap(map: MapView, marker: Marker) {
        map.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        map.layout(0, 0, 480, 800)
        // Measuring, laying out and drawing at 480 by 800 gives the map a size, so its projection
        // can turn the marker's position into screen pixels.
        map.draw(Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)))
        val at = map.projection.toPixels(marker.position, null)
        // The up event lands 4 px above the marker's projected position.
        val up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at.x.toFloat(), at.y - 4f, 0)
        // onSingleTapConfirmed returns true only if an overlay handled the tap, so this proves the
        // marker took it.
        assertTrue(map.overlayManager.onSingleTapConfirmed(up, map))
        AndroidHost.idle()
    }

    @Test
    fun aPointAddedShowsOnTheMapTakesANewStatusAndGoesWhenDeleted() {
        val crisis = open(R.string.module_crisis_map, CrisisMapActivity::class.java)
        val map = crisis.findViewById<MapView>(R.id.map_view)
        crisis.findViewById<View>(R.id.fab_add_poi).performClick()
        dialog().apply { findViewById<EditText>(R.id.edit_poi_name)!!.setText("Water tank") }.press(DialogInterface.BUTTON_POSITIVE)
        AndroidHost.waitFor("point marker") { map.markers().any { it.title.endsWith("Water tank") } }
        val marker = map.markers().single { it.title.endsWith("Water tank") }
        // A new point starts with the working status, shown as its snippet.
        assertEquals(crisis.getString(R.string.crisis_status_working), marker.snippet)

        // its detail: a new status (CLOSED), kept on the point and as a sync report
        tap(map, marker)
        // Item 1 of the marker's actions opens the status list, and item 2 there is picked; the
        // wait shows that this is the closed status.
        AndroidHost.actionsDialog()!!.listView.performItemClick(null, 1, 0)
        AndroidHost.idle()
        dialog().listView.performItemClick(null, 2, 0)
        AndroidHost.waitFor("new status") { map.markers().any { it.snippet == crisis.getString(R.string.crisis_status_closed) } }
        // The change is also kept as a POI_STATUS sync report under the point's id.
        val report = runBlocking { MeshDatabase.getInstance(context).syncDao().getReports("POI_STATUS", pointId()) }
        assertEquals(listOf("CLOSED"), report.map { it.value })

        // deleted from its detail: the marker goes
        tap(map, map.markers().single { it.title.endsWith("Water tank") })
        // Item 2 of the actions deletes the point.
        AndroidHost.actionsDialog()!!.listView.performItemClick(null, 2, 0)
        AndroidHost.waitFor("point gone") { map.markers().none { it.title.endsWith("Water tank") } }
    }

    /**
     * single requires exactly one stored point.
     */
    private fun pointId() = runBlocking { MeshDatabase.getInstance(context).crisisPoiDao().getAllPoisSync().single().id }

    @Test
    fun aHazardReportedFromTheMapAtAPickedPointReachesBobAndTheHazardList() {
        val bob = meetBob()
        val crisis = open(R.string.module_crisis_map, CrisisMapActivity::class.java)
        crisis.findViewById<View>(R.id.fab_add_hazard).performClick()
        val form = dialog()
        form.findViewById<EditText>(R.id.edit_haz_desc)!!.setText("Gas leak")

        // the point picked on the picker's map comes back into the form
        form.findViewById<View>(R.id.btn_haz_pick_on_map)!!.performClick()
        val request = shadowOf(crisis).nextStartedActivityForResult
        assertEquals(LocationPickerActivity::class.java.name, request.intent.component?.className)
        // The picker is built from the request's own intent and added to screens so it gets closed
        // with the others.
        val picker = Robolectric.buildActivity(LocationPickerActivity::class.java, request.intent).setup().also { screens += it }.get()
        picker.findViewById<MapView>(R.id.picker_map).controller.setCenter(GeoPoint(47.51234, 19.06789))
        picker.findViewById<View>(R.id.btn_picker_ok).performClick()
        assertTrue(picker.isFinishing)
        val picked = shadowOf(picker).resultIntent
        // The picker returns its map center, checked within 1e-4.
        assertEquals(47.5123, picked.getDoubleExtra("result_lat", 0.0), 1e-4)
        assertEquals(19.0679, picked.getDoubleExtra("result_lon", 0.0), 1e-4)
        shadowOf(crisis).receiveResult(request.intent, shadowOf(picker).resultCode, picked)
        AndroidHost.idle()
        val (lat, lon) = listOf(R.id.edit_haz_lat, R.id.edit_haz_lon).map { form.findViewById<EditText>(it)!!.text.toString().toDouble() }
        // The form holds the returned values rounded to five decimals, e.g. 47.512341 would be
        // written as 47.51234, so after the same formatting they must match exactly.
        assertEquals("%.5f".format(picked.getDoubleExtra("result_lat", 0.0)).toDouble(), lat, 0.0)
        assertEquals("%.5f".format(picked.getDoubleExtra("result_lon", 0.0)).toDouble(), lon, 0.0)

        form.press(DialogInterface.BUTTON_POSITIVE)
        val sent = bob.arrived(MessageType.HAZARD_UPDATE).hazardUpdate
        // The update Bob receives carries the description and the very coordinates the form held.
        assertEquals(listOf<Any>("Gas leak", lat, lon), listOf(sent.description, sent.gpsLat, sent.gpsLon))
        AndroidHost.waitFor("hazard marker") { crisis.findViewById<MapView>(R.id.map_view).markers().any { it.position.latitude == lat } }

        // The same hazard then appears in the hazard reports list.
        val hazards = open(R.string.module_hazard, HazardReportsActivity::class.java)
        AndroidHost.waitFor("in the hazard list") {
            rowWith(hazards, R.id.recycler_hazard, "Gas leak") != null
        }
    }

    @Test
    fun anAreaSavedDownloadsItsTilesFromTheTileServerAndShowsInOfflineMapsUntilDeleted() {
        val crisis = open(R.string.module_crisis_map, CrisisMapActivity::class.java)
        val toolbar = crisis.findViewById<MaterialToolbar>(R.id.toolbar_crisis_map)
        // Save area is reached through the toolbar menu action, as a tap would.
        toolbar.menu.performIdentifierAction(R.id.action_save_area, 0)
        AndroidHost.idle()
        dialog().apply {
            findViewById<EditText>(R.id.edit_region_name)!!.setText("Home")
            // zoom 12 only: a few tiles (the spinners offer 5..17)
            for (spinner in listOf(R.id.spinner_min_zoom, R.id.spinner_max_zoom)) findViewById<Spinner>(spinner)!!.setSelection(12 - 5)
        }.press(DialogInterface.BUTTON_POSITIVE)
        // The download may take up to 30 s; the done toast marks its end.
        AndroidHost.waitFor("download done", 30_000) { ShadowToast.getTextOfLatestToast() == crisis.getString(R.string.offline_download_done) }
        // The server's counter shows the tiles really came from it.
        assertTrue(tiles.served.get() > 0)

        toolbar.menu.performIdentifierAction(R.id.action_offline_maps, 0)
        val offline = startedFrom(crisis, OfflineMapsActivity::class.java)
        val list = offline.findViewById<RecyclerView>(R.id.recycler_offline_maps)
        AndroidHost.waitFor("Home listed") { AndroidHost.rows(list).any { it.findViewById<TextView>(R.id.text_region_name).text == "Home" } }
        val row = AndroidHost.rows(list).single()
        // its tiles, and what they take on disk
        val details = row.findViewById<TextView>(R.id.text_region_details).text.toString()
        // Details must read as a tile count, then a size with no leading zero in B or KB, e.g. "12
        // tiles, 340 KB".
        assertTrue(details, Regex("\\d+ tiles, [1-9][0-9]* (B|KB)").matches(details))

        row.findViewById<View>(R.id.btn_region_delete).performClick()
        // Deleting asks for confirmation first.
        dialog().press(DialogInterface.BUTTON_POSITIVE)
        // Both the empty list and the empty notice are required, so a list that is merely not yet
        // bound does not pass.
        AndroidHost.waitFor("Home gone") { AndroidHost.rows(list).isEmpty() && offline.findViewById<View>(R.id.text_offline_empty).isShown }
    }
}
