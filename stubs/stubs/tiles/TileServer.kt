// Stand-in for the OpenStreetMap tile server (https://tile.openstreetmap.org/) that osmdroid's Mapnik
// source fetches tiles from (the crisis map, the location picker, LocationViewActivity) and that
// OfflineMapManager downloads offline regions from: GET /<z>/<x>/<y>.png answers a 256x256 PNG of one
// solid colour, computed per request from z/x/y (no map is rendered). The tile server takes no API key.
// Started by the host side (tests, start command), never by app code:
//     HostNames.map("tile.openstreetmap.org", "http://127.0.0.1:${TileServer().start()}")
package stubs.tiles

import com.sun.net.httpserver.HttpExchange
import org.json.JSONObject
import stubs.host.LocalServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.util.concurrent.atomic.AtomicInteger
import javax.imageio.ImageIO

class TileServer : LocalServer(apiKey = "") {
    /** How many tiles were served. */
    val served = AtomicInteger()

    /**
     * Headers are never looked at here, so a request with no User-Agent still gets a tile, whereas
     * the OpenStreetMap tile server can refuse clients that do not identify themselves with a
     * User-Agent.
     */
    override fun handle(ex: HttpExchange) {
        ex.requestBody.use { it.readBytes() }
        val tile = TILE.matchEntire(ex.requestURI.path)?.groupValues?.drop(1)?.map { it.toInt() }
        when {
            ex.requestMethod != "GET" -> reply(ex, 405, JSONObject().put("error", "method_not_allowed"))
            tile == null || tile[0] > 19 || tile.drop(1).any { it >= 1 shl tile[0] } ->
                reply(ex, 404, JSONObject().put("error", "not_found"))
            else -> {
                reply(ex, 200, png(tile[0], tile[1], tile[2]), "image/png")
                served.incrementAndGet()
            }
        }
    }

    /** A light colour of its own for each neighbouring tile, so that tile edges show. */
    private fun png(z: Int, x: Int, y: Int): ByteArray {
        val hue = ((x * 37 + y * 101 + z * 53) % 360) / 360f
        val image = BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_RGB)
        val g = image.createGraphics()
        g.color = Color(Color.HSBtoRGB(hue, 0.25f, 0.95f))
        g.fillRect(0, 0, SIZE, SIZE)
        g.dispose()
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }

    private companion object {
        const val SIZE = 256
        val TILE = Regex("/(\\d{1,2})/(\\d{1,7})/(\\d{1,7})\\.png")
    }
}
