/*
 * Manages offline map regions on top of osmdroid's Mapnik tile cache. It downloads a region's box
 * through a CacheManager built on an OSM tile source, and it measures, estimates or deletes the
 * cached tiles inside a region. lonToX and latToY turn coordinates into the zoom/x/y folder
 * indices that size counting walks on disk. Background work runs on one shared IO scope.
 * maybeAutoDownload ties these together: it checks the position, Wi-Fi and a stored timestamp,
 * then writes the single auto region to the database and hands it to downloadRegion.
 */
package app.calvotra.mesh.data

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log
import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.entity.OfflineRegionEntity
import java.io.File
import kotlin.math.cos
import kotlin.math.ln
import kotlin.math.tan
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.osmdroid.config.Configuration
import org.osmdroid.tileprovider.cachemanager.CacheManager
import org.osmdroid.tileprovider.modules.TileWriter
import org.osmdroid.tileprovider.tilesource.TileSourceFactory
import org.osmdroid.tileprovider.tilesource.TileSourcePolicy
import org.osmdroid.tileprovider.tilesource.XYTileSource
import org.osmdroid.util.BoundingBox

/**
 * Gestion de regiones de mapa offline sobre el cache de teselas de osmdroid.
 *
 * TileWriter escribe cada tesela en:
 *   <osmdroidTileCache>/Mapnik/<zoom>/<x>/<y>.png.tile
 */
object OfflineMapManager {

    private const val TAG = "OfflineMapManager"

    const val DEFAULT_MAX_ZOOM = 16
    const val DEFAULT_MIN_ZOOM = 10

    /**
     * A fixed id, so every auto region built by maybeAutoDownload carries the same key.
     */
    private const val AUTO_REGION_ID = "AUTO_REGION"
    // Semialtura en grados de la caja de la region auto
    private const val AUTO_LAT_DELTA = 0.12
    private const val AUTO_MIN_ZOOM = 10
    private const val AUTO_MAX_ZOOM = 15
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, the minimum gap between automatic downloads.
     */
    private const val AUTO_INTERVAL_MS = 24L * 60 * 60 * 1000
    /**
     * This preferences file is separate from the "osmdroid" one that Configuration loads from.
     */
    private const val PREFS = "osmdroid_offline"
    private const val KEY_LAST_AUTO = "last_auto_download"

    /**
     * SupervisorJob keeps the scope alive when one launched task fails, so later deletes and auto
     * downloads can still run.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    // Fuente remota usada para descargar teselas Mapnik de OSM
    private val DOWNLOAD_TILE_SOURCE = XYTileSource(
        "Mapnik", 0, 19, 256, ".png",
        arrayOf("https://tile.openstreetmap.org/"),
        "© OpenStreetMap contributors",
        TileSourcePolicy(2, 12)
    )

    /**
     * Returns true only when the active network uses Wi-Fi transport and has internet capability;
     * a missing network, missing capabilities or any exception yields false.
     */
    fun isOnWifi(ctx: Context): Boolean {
        return try {
            val cm = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val net = cm.activeNetwork ?: return false
            val caps = cm.getNetworkCapabilities(net) ?: return false
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) &&
                caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        } catch (e: Exception) {
            false
        }
    }

    /**
     * BoundingBox takes north, east, south, west in that order, so the region's max values come
     * first.
     */
    fun boundingBoxOf(region: OfflineRegionEntity): BoundingBox =
        BoundingBox(region.maxLat, region.maxLon, region.minLat, region.minLon)

    // CacheManager sobre la fuente de descarga, escribiendo con TileWriter
    internal fun newCacheManager(): CacheManager =
        CacheManager(DOWNLOAD_TILE_SOURCE, TileWriter(), 0, 19)

    /**
     * Reloads the osmdroid configuration from its preferences on every call, before reading the
     * cache path.
     */
    private fun tileCacheDir(ctx: Context): File {
        Configuration.getInstance().load(ctx, ctx.getSharedPreferences("osmdroid", Context.MODE_PRIVATE))
        return Configuration.getInstance().osmdroidTileCache
    }

    /** Bytes en disco de las teselas que caen dentro de la region. */
    fun regionSizeBytes(ctx: Context, region: OfflineRegionEntity): Long {
        return try {
            // The folder name comes from the built-in MAPNIK source, which matches the "Mapnik"
            // name given to the download source, so downloaded tiles are counted here.
            val mapnikDir = File(tileCacheDir(ctx), TileSourceFactory.MAPNIK.name())
            if (!mapnikDir.exists()) return 0

            var total = 0L
            for (zoom in region.minZoom..region.maxZoom) {
                // Tiles per axis at this zoom, for example 1 shl 10 = 1024 at zoom 10.
                val n = 1 shl zoom
                // Caja de teselas que cubre la region a este zoom
                val xMin = lonToX(region.minLon, n)
                val xMax = lonToX(region.maxLon, n)
                val yMin = latToY(region.maxLat, n)  // lat alta = y baja
                val yMax = latToY(region.minLat, n)
                val zoomDir = File(mapnikDir, zoom.toString())
                if (!zoomDir.exists()) continue
                for (x in xMin..xMax) {
                    val xDir = File(zoomDir, x.toString())
                    if (!xDir.exists()) continue
                    // listFiles can return null, which the safe call skips. The y index is the
                    // leading digits of the file name, so "345.png.tile" gives 345, and names
                    // without leading digits are ignored.
                    xDir.listFiles()?.forEach { tile ->
                        val y = tile.name.takeWhile { it.isDigit() }.toIntOrNull() ?: return@forEach
                        if (y in yMin..yMax) total += tile.length()
                    }
                }
            }
            total
        } catch (e: Exception) {
            Log.w(TAG, "regionSizeBytes error: ${e.message}")
            // Any failure is reported as a size of zero rather than thrown.
            0
        }
    }

    /**
     * Uses binary units. For example, 1,572,864 bytes gives "1.5 MB". String.format uses the
     * default locale, so the decimal separator may be a comma.
     */
    fun formatSize(bytes: Long): String = when {
        bytes >= 1_073_741_824L -> String.format("%.2f GB", bytes / 1_073_741_824.0)
        bytes >= 1_048_576L -> String.format("%.1f MB", bytes / 1_048_576.0)
        bytes >= 1024L -> String.format("%.0f KB", bytes / 1024.0)
        else -> "$bytes B"
    }

    // Conversiones lat/lon -> coordenadas de tesela (convencion OSM)
    private fun lonToX(lon: Double, n: Int): Int =
        (((lon + 180.0) / 360.0 * n).toInt()).coerceIn(0, n - 1)

    /**
     * This is the Web Mercator row formula (1 − ln(tan φ + sec φ)/π)/2 × n. At lat 0 the log is
     * ln(1) = 0, which gives n/2. The clamp keeps rows for latitudes near the poles inside 0..n-1.
     */
    private fun latToY(lat: Double, n: Int): Int {
        val rad = Math.toRadians(lat)
        return (((1.0 - ln(tan(rad) + 1.0 / cos(rad)) / Math.PI) / 2.0 * n).toInt())
            .coerceIn(0, n - 1)
    }

    /**
     * Teselas que cubre el bounding box en minZoom..maxZoom.
     */
    fun estimateTiles(bb: BoundingBox, minZoom: Int, maxZoom: Int): Int {
        return try {
            // The count is the size of the full coverage list for every zoom, and any exception
            // gives 0.
            CacheManager.getTilesCoverage(bb, minZoom, maxZoom).size
        } catch (e: Exception) {
            0
        }
    }

    // Tamano medio observado de tesela en disco (se calcula una vez)
    private var cachedAvgTileBytes: Long? = null

    private fun averageTileBytes(ctx: Context): Long {
        cachedAvgTileBytes?.let { return it }
        var avg = 15_000L
        try {
            val dir = File(tileCacheDir(ctx), TileSourceFactory.MAPNIK.name())
            if (dir.exists()) {
                var total = 0L
                var n = 0
                // Averages every file under the Mapnik folder across all zoom levels, using
                // integer division.
                dir.walkTopDown().forEach { f ->
                    if (f.isFile) { total += f.length(); n++ }
                }
                if (n > 0) avg = total / n
            }
            cachedAvgTileBytes = avg
        } catch (e: Exception) { }
        return avg
    }

    /** Estimacion de descarga: teselas del area por el tamano medio real en disco. */
    fun estimateDownloadSizeBytes(ctx: Context, bb: BoundingBox, minZoom: Int, maxZoom: Int): Long =
        estimateTiles(bb, minZoom, maxZoom) * averageTileBytes(ctx)

    /**
     * Descarga una region offline desde OSM a cache local.
     */
    fun downloadRegion(ctx: Context, region: OfflineRegionEntity, onDone: ((Boolean) -> Unit)? = null) {
        try {
            Configuration.getInstance().load(ctx, ctx.getSharedPreferences("osmdroid", Context.MODE_PRIVATE))
            // Loading the configuration and setting the user agent to the package name comes
            // before the download, so tile requests identify the app.
            Configuration.getInstance().userAgentValue = ctx.packageName
            // The download runs asynchronously and this method returns at once. onDone receives
            // true from onTaskComplete, and false from onTaskFailed or if setup throws. Progress
            // callbacks are ignored.
            newCacheManager().downloadAreaAsyncNoUI(
                ctx,
                boundingBoxOf(region),
                region.minZoom,
                region.maxZoom,
                object : org.osmdroid.tileprovider.cachemanager.CacheManager.CacheManagerCallback {
                    override fun downloadStarted() {}
                    override fun setPossibleTilesInArea(total: Int) {}
                    override fun updateProgress(progress: Int, currentZoomLevel: Int, zoomMin: Int, zoomMax: Int) {}
                    override fun onTaskComplete() {
                        Log.i(TAG, "Region downloaded: ${region.name} (${region.id})")
                        onDone?.invoke(true)
                    }
                    override fun onTaskFailed(errors: Int) {
                        Log.w(TAG, "Region download failed (${region.id}), errors=$errors")
                        onDone?.invoke(false)
                    }
                }
            )
        } catch (e: Exception) {
            Log.e(TAG, "downloadRegion error: ${e.message}")
            onDone?.invoke(false)
        }
    }

    /** Borra las teselas de la region del cache. */
    fun deleteRegionTiles(ctx: Context, region: OfflineRegionEntity) {
        // Returns immediately. The tiles are deleted on the shared scope, using the same coverage
        // list that estimateTiles counts, and deleteTile's true results are tallied.
        scope.launch {
            try {
                // Recorrer la caja de teselas y borrarlas una a una
                val bb = boundingBoxOf(region)
                val tiles = CacheManager.getTilesCoverage(bb, region.minZoom, region.maxZoom)
                val cm = newCacheManager()
                var deleted = 0
                for (t in tiles) if (cm.deleteTile(t)) deleted++
                Log.i(TAG, "Region tiles removed: ${region.id} ($deleted/${tiles.size})")
            } catch (e: Exception) {
                Log.w(TAG, "deleteRegionTiles error: ${e.message}")
            }
        }
    }

    /**
     * Respalda automaticamente la zona ALREDEDOR DE LA POSICION ACTUAL;
     * requiere Wi-Fi activo y al menos AUTO_INTERVAL_MS desde la ultima vez.
     */
    fun maybeAutoDownload(ctx: Context, lat: Double?, lon: Double?) {
        // Exactly 0,0 is treated as having no position fix.
        if (lat == null || lon == null || (lat == 0.0 && lon == 0.0)) return
        if (!isOnWifi(ctx)) return
        val prefs = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val now = System.currentTimeMillis()
        if (now - prefs.getLong(KEY_LAST_AUTO, 0L) < AUTO_INTERVAL_MS) return
        // The timestamp is saved before the download is launched, so the next attempt waits a full
        // interval even if this one fails.
        prefs.edit().putLong(KEY_LAST_AUTO, now).apply()

        scope.launch {
            try {
                val dao = MeshDatabase.getInstance(ctx).offlineRegionDao()
                // Margen de longitud corregido por latitud (cos acotado a 0.3)
                val lonDelta = AUTO_LAT_DELTA / cos(Math.toRadians(lat)).coerceAtLeast(0.3)
                val bb = BoundingBox(
                    lat + AUTO_LAT_DELTA, lon + lonDelta,
                    lat - AUTO_LAT_DELTA, lon - lonDelta
                )
                val existing = dao.getAuto()
                // Si la region auto existente esta centrada cerca de aqui, se vuelve a descargar tal cual
                if (existing != null) {
                    val latC = (existing.minLat + existing.maxLat) / 2.0
                    val lonC = (existing.minLon + existing.maxLon) / 2.0
                    // If the stored box's centre is within 0.1 degrees of the current position on
                    // both axes, it is downloaded again with its stored box and zooms, and the
                    // database row is not rewritten.
                    if (kotlin.math.abs(latC - lat) < 0.1 && kotlin.math.abs(lonC - lon) < 0.1) {
                        downloadRegion(ctx, existing)
                        return@launch
                    }
                }
                // createdAt is carried over from any existing auto region, while updatedAt is set
                // to now.
                val region = OfflineRegionEntity(
                    id = AUTO_REGION_ID,
                    name = "",
                    minLat = bb.latSouth, maxLat = bb.latNorth,
                    minLon = bb.lonWest, maxLon = bb.lonEast,
                    minZoom = AUTO_MIN_ZOOM, maxZoom = AUTO_MAX_ZOOM,
                    tileCount = estimateTiles(bb, AUTO_MIN_ZOOM, AUTO_MAX_ZOOM),
                    auto = true,
                    createdAt = existing?.createdAt ?: now,
                    updatedAt = now
                )
                // The region is stored before its download starts. downloadRegion gets no onDone
                // here, so the result is only logged inside it.
                dao.upsert(region)
                downloadRegion(ctx, region)
                Log.i(TAG, "Auto region updated around $lat,$lon (${region.tileCount} tiles)")
            } catch (e: Exception) {
                Log.w(TAG, "maybeAutoDownload error: ${e.message}")
            }
        }
    }
}
