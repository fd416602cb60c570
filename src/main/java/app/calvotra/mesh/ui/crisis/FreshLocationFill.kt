package app.calvotra.mesh.ui.crisis

import android.widget.TextView
import android.widget.Toast

import app.calvotra.mesh.R

import kotlin.jvm.internal.Ref

import org.osmdroid.util.GeoPoint

/**
 * Sets poiLat/poiLon from a fresh location and refreshes the coordinates
 * text. If no location is available, shows a toast and does not update
 * coordinates.
 */
internal suspend fun fillPoiCoords(
    activity: CrisisMapActivity,
    poiLat: Ref.DoubleRef,
    poiLon: Ref.DoubleRef,
    textCoords: TextView,
) {
    val p: GeoPoint? = activity.freshGeoPoint()
    if (p != null) {
        // Latitude and longitude are set from the same point before the refresh, so the text never
        // shows a mixed pair.
        poiLat.element = p.latitude
        poiLon.element = p.longitude
        CrisisMapActivity.showAddPoiDialogRefreshCoords(textCoords, activity, poiLat, poiLon)
    } else {
        // On a null location the previous poiLat and poiLon stay unchanged, so the dialog keeps
        // its last coordinates.
        Toast.makeText(activity, R.string.crisis_map_no_location, Toast.LENGTH_SHORT).show()
    }
}
