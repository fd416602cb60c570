/*
 * Shows one marked point on an osmdroid map, centred at zoom 16, taken from latitude and longitude
 * intent extras. The map view is paused and resumed together with the activity.
 */
package app.calvotra.mesh.ui.location

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import app.calvotra.mesh.R
import app.calvotra.mesh.ui.theme.ThemeManager

import com.google.android.material.appbar.MaterialToolbar

import org.osmdroid.config.Configuration
import org.osmdroid.tileprovider.tilesource.TileSourceFactory
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker

/**
 * One point on the map, marked (a peer's position from the safety check): extras [EXTRA_FOCUS_LAT]
 * and [EXTRA_FOCUS_LON]. Tiles come as on the crisis map; without any the marker still shows.
 */
class LocationViewActivity : AppCompatActivity() {

    /**
     * Set in onCreate, before onResume first touches it.
     */
    private lateinit var map: MapView

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate so the inflated layout uses it.
        ThemeManager.applyTheme(this)
        super.onCreate(savedInstanceState)
        // osmdroid reads its configuration (and the user agent for tile requests) before the MapView is inflated.
        Configuration.getInstance().load(applicationContext, getSharedPreferences("osmdroid", MODE_PRIVATE))
        Configuration.getInstance().userAgentValue = packageName
        setContentView(R.layout.activity_location_view)

        findViewById<MaterialToolbar>(R.id.toolbar_location_view).setNavigationOnClickListener { finish() }

        // Missing extras default to 0.0, so the marker then sits at latitude 0, longitude 0.
        val point = GeoPoint(intent.getDoubleExtra(EXTRA_FOCUS_LAT, 0.0), intent.getDoubleExtra(EXTRA_FOCUS_LON, 0.0))
        map = findViewById(R.id.map_view)
        map.setTileSource(TileSourceFactory.MAPNIK)
        map.setMultiTouchControls(true)
        map.controller.setZoom(16.0)
        map.controller.setCenter(point)
        map.overlays.add(Marker(map).apply {
            position = point
            // The bottom-centre anchor puts the pin's tip on the point rather than its middle.
            setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM)
            title = getString(R.string.safety_map_marker_title)
        })
    }

    override fun onResume() {
        super.onResume()
        // The map view follows the activity's lifecycle through these two calls.
        map.onResume()
    }

    override fun onPause() {
        super.onPause()
        map.onPause()
    }

    companion object {
        const val EXTRA_FOCUS_LAT = "extra_focus_lat"
        const val EXTRA_FOCUS_LON = "extra_focus_lon"
    }
}
