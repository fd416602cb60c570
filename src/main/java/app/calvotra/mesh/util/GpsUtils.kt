package app.calvotra.mesh.util

import android.annotation.SuppressLint
import android.content.Context
import android.location.LocationManager
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

object GpsUtils {
    private const val EARTH_RADIUS_KM = 6371.0

    /**
     * (latitude, longitude) of the freshest last known fix of any enabled provider, or null without
     * one (or without permission).
     */
    @SuppressLint("MissingPermission")
    fun getLastKnownLocation(context: Context): Pair<Double, Double>? {
        val lm = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return null
        return lm.getProviders(true).mapNotNull { provider ->
            try { lm.getLastKnownLocation(provider) } catch (e: SecurityException) { null }
        }.maxByOrNull { it.time }?.let { it.latitude to it.longitude }
    }

    /**
     * Whether the user's position lies within radiusKm of (lat, lon), by great-circle distance;
     * with no user position (null) nothing is filtered out.
     */
    fun isWithinRadius(lat: Double, lon: Double, radiusKm: Int, userLat: Double?, userLon: Double?): Boolean {
        if (userLat == null || userLon == null) return true
        return distanceKm(lat, lon, userLat, userLon) <= radiusKm
    }

    /** Great-circle distance in km between two points given in degrees. */
    fun distanceKm(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val dLat = Math.toRadians(lat2 - lat1)
        val dLon = Math.toRadians(lon2 - lon1)
        val a = sin(dLat / 2).pow(2) + cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLon / 2).pow(2)
        return 2 * EARTH_RADIUS_KM * asin(sqrt(a))
    }
}
