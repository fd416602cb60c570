/*
 * Lets the user pick a coordinate by panning an osmdroid map, where the chosen point is always the
 * map centre. onCreate loads the osmdroid configuration and centres the map on the lat/lon extras.
 * A map listener refreshes the coordinate label on every scroll or zoom. OK returns the current
 * centre as RESULT_LAT/RESULT_LON with RESULT_OK. Toolbar navigation only finishes, so the caller
 * gets RESULT_CANCELED.
 */
package app.calvotra.mesh.ui.crisis

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.calvotra.mesh.R
import app.calvotra.mesh.ui.theme.ThemeManager
import com.google.android.material.appbar.MaterialToolbar
import java.util.Locale
import org.osmdroid.config.Configuration
import org.osmdroid.events.MapListener
import org.osmdroid.events.ScrollEvent
import org.osmdroid.events.ZoomEvent
import org.osmdroid.tileprovider.tilesource.TileSourceFactory
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView

/**
 * Térképes koordináta-választó (osmdroid).
 *
 * A térkép középpontjának lat/lon-ját mutatja, és az OK gombbal ad vissza eredményt.
 */
class LocationPickerActivity : AppCompatActivity() {

    private lateinit var map: MapView
    private lateinit var coordsText: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate so that it is in place when the layout is
        // inflated.
        ThemeManager.applyTheme(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_location_picker)

        findViewById<MaterialToolbar>(R.id.toolbar_picker).setNavigationOnClickListener { finish() }

        map = findViewById(R.id.picker_map)
        coordsText = findViewById(R.id.text_picker_coords)

        // The osmdroid configuration is loaded from a private "osmdroid" preferences file before
        // the map starts requesting tiles.
        Configuration.getInstance().load(this, getSharedPreferences("osmdroid", MODE_PRIVATE))
        map.setTileSource(TileSourceFactory.MAPNIK)
        map.setMultiTouchControls(true)

        // EXTRA-kból indítóhely (alapból Budapest)
        val initLat = intent.getDoubleExtra(EXTRA_LAT, 47.4979)
        val initLon = intent.getDoubleExtra(EXTRA_LON, 19.0402)
        map.controller.setZoom(15.0)
        map.controller.setCenter(GeoPoint(initLat, initLon))

        map.addMapListener(object : MapListener {
            override fun onScroll(e: ScrollEvent?): Boolean { updateCoords(); return true }
            override fun onZoom(e: ZoomEvent?): Boolean { updateCoords(); return true }
        })
        // The listener fires only after the map moves, so this call fills the label for the
        // starting position.
        updateCoords()

        findViewById<Button>(R.id.btn_picker_ok).setOnClickListener {
            // The result is read from the live map centre, not from the label, so it keeps full
            // double precision instead of five decimals.
            val c = map.mapCenter
            setResult(RESULT_OK, Intent()
                .putExtra(RESULT_LAT, c.latitude)
                .putExtra(RESULT_LON, c.longitude))
            finish()
        }
    }

    private fun updateCoords() {
        val c = map.mapCenter
        // Locale.US forces a dot separator; for example, a centre of 47.4979, 19.0402 shows as
        // "47.49790, 19.04020".
        coordsText.text = String.format(Locale.US, "%.5f, %.5f", c.latitude, c.longitude)
    }

    /**
     * The MapView lifecycle is forwarded so that map work pauses and resumes with the activity.
     */
    override fun onResume() { super.onResume(); map.onResume() }
    override fun onPause()  { super.onPause();  map.onPause() }

    companion object {
        const val EXTRA_LAT    = "extra_lat"
        const val EXTRA_LON    = "extra_lon"
        const val RESULT_LAT   = "result_lat"
        const val RESULT_LON   = "result_lon"
    }
}
