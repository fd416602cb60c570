/*
 * Builds chat link previews by pulling URLs out of message text and returning a cached or freshly
 * fetched preview for one URL. fetchPreview takes one of two paths. YouTube links get a fixed
 * title and a thumbnail address built from the video id. Other links are downloaded as HTML and
 * scraped for OpenGraph tags and the page title. Every HTTP request goes through openConnection,
 * which binds to a network chosen by findInternetNetwork using the context stored by init. Results
 * share one LRU cache keyed by the exact URL string.
 */
package app.calvotra.mesh.ui.chat

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.util.Log
import android.util.LruCache
import android.util.Patterns
import java.net.HttpURLConnection
import java.net.URL
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object LinkPreviewManager {
    private const val TAG = "Calvotra/LinkPreview"

    private val cache = LruCache<String, LinkPreview>(30)
    /**
     * Group 1 captures the 11-character id after any of the four path forms, so
     * "youtu.be/abcdefghijk?t=5" yields "abcdefghijk".
     */
    private val youtubePattern = Pattern.compile(
        "(?:youtube\\.com/watch\\?v=|youtu\\.be/|youtube\\.com/embed/|youtube\\.com/shorts/)([\\w-]{11})"
    )

    /**
     * Stays null until init runs. Until then findInternetNetwork returns null and requests use the
     * default connection.
     */
    private var appContext: Context? = null

    fun init(context: Context) {
        // Keeps the application context rather than the caller's, so this singleton does not
        // retain an Activity.
        appContext = context.applicationContext
    }

    /**
     * Returns the first validated Wi-Fi network, else the first validated cellular one, else the
     * first network that offers internet but is not yet validated, else null.
     */
    private fun findInternetNetwork(): Network? {
        val cm = appContext?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return null
        val networks = cm.allNetworks

        var wifiNetwork: Network? = null
        var cellularNetwork: Network? = null
        var anyNetwork: Network? = null

        for (net in networks) {
            val caps = cm.getNetworkCapabilities(net) ?: continue
            if (!caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) continue
            // A network that offers internet but is unvalidated is only remembered as the last
            // fallback and never fills the Wi-Fi or cellular slot.
            if (!caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                if (anyNetwork == null) anyNetwork = net
                continue
            }
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) && wifiNetwork == null) wifiNetwork = net
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) && cellularNetwork == null) cellularNetwork = net
        }

        // Prioritás: WiFi > Cellular > nem validált hálózat
        return wifiNetwork ?: cellularNetwork ?: anyNetwork
    }

    private fun openConnection(url: URL): HttpURLConnection {
        val network = findInternetNetwork()
        // Ha nincs megfelelő hálózat, az alapértelmezett kapcsolat
        val connection = network?.openConnection(url) ?: url.openConnection()
        return connection as HttpURLConnection
    }

    fun extractUrls(text: String): List<String> {
        val urls = mutableListOf<String>()
        val regex = Pattern.compile("")
        val matcher = regex.matcher(text)
        while (matcher.find()) {
            val url = matcher.group().trimEnd(*charArrayOf())
            if (url.isNotEmpty()) urls.add(url)
        }

        // This second pass uses Android's WEB_URL pattern. It skips a match directly preceded by
        // '@', so the domain of an e-mail address is not taken.
        val matcher2 = Patterns.WEB_URL.matcher(text)
        while (matcher2.find()) {
            val url = matcher2.group().trimEnd(*charArrayOf())
            // A match at index 0 has no preceding character, and the first condition
            // short-circuits before indexing.
            if (url.isNotEmpty() && (matcher2.start() <= 0 || text[matcher2.start() - 1] != '@')) {
                // Drops overlapping candidates. If "example.com/page" is already listed, a later
                // "example.com" is skipped, and the reverse holds too.
                if (!urls.any { existing -> existing.contains(url) || url.contains(existing) }) {
                    urls.add(url)
                }
            }
        }

        return urls.distinct()
    }

    fun ensureScheme(url: String): String {
        return if (url.startsWith("http://") || url.startsWith("https://")) url
        else "https://$url"
    }

    fun isYouTubeUrl(url: String): Boolean {
        return youtubePattern.matcher(url).find()
    }

    fun getYouTubeVideoId(url: String): String? {
        val matcher = youtubePattern.matcher(url)
        return if (matcher.find()) matcher.group(1) else null
    }

    fun getYouTubeThumbnailUrl(videoId: String): String {
        return "https://img.youtube.com/vi/$videoId"
    }

    fun getYouTubeEmbedUrl(videoId: String): String {
        return "https://www.youtube.com/embed/$videoId"
    }

    suspend fun fetchPreview(url: String): LinkPreview? {
        // A cache hit returns immediately without switching dispatchers.
        cache.get(url)?.let { return it }

        return withContext(Dispatchers.IO) {
            try {
                val isYouTube = isYouTubeUrl(url)
                val videoId = if (isYouTube) getYouTubeVideoId(url) else null

                val preview = if (isYouTube && videoId != null) {
                    val thumbUrl = getYouTubeThumbnailUrl(videoId)
                    val bmp = downloadBitmap(thumbUrl)
                    LinkPreview(
                        url = url,
                        title = "YouTube",
                        description = "",
                        thumbnailUrl = thumbUrl,
                        thumbnailBitmap = bmp,
                        isYouTube = true,
                        videoId = videoId
                    )
                } else {
                    fetchOpenGraph(url)
                }

                // Null results are not cached, so a URL that failed is fetched again on the next
                // call. A YouTube preview whose thumbnail failed is still cached.
                if (preview != null) {
                    cache.put(url, preview)
                }
                preview
            } catch (e: Exception) {
                Log.w(TAG, "Előnézet hiba: ${e.message}")
                null
            }
        }
    }

    /**
     * Returns null on any non-2xx status, non-HTML content or exception. A failing image only
     * leaves the bitmap null.
     */
    private fun fetchOpenGraph(url: String): LinkPreview? {
        try {
            val conn = openConnection(URL(url))
            conn.connectTimeout = 8000
            conn.readTimeout = 8000
            conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android 10) AppleWebKit/537.36")
            conn.instanceFollowRedirects = true

            val code = conn.responseCode
            if (code !in 200..299) {
                conn.disconnect()
                return null
            }

            val contentType = conn.contentType ?: ""
            // This is a substring check, so "text/html; charset=utf-8" passes.
            if (!contentType.contains("text/html")) {
                conn.disconnect()
                return null
            }

            // The whole body is read into memory and then cut to its first 50000 characters, so
            // tags past that point are not seen.
            val html = conn.inputStream.bufferedReader().use { it.readText() }.take(50000)
            conn.disconnect()

            // The title falls back from og:title to the title element to the URL itself.
            val title = extractMeta(html, "og:title") ?: extractTitle(html) ?: url
            val description = extractMeta(html, "og:description") ?: ""
            val imageUrl = extractMeta(html, "og:image")

            val bmp = imageUrl?.let {
                try {
                    val fullUrl = if (it.startsWith("http")) it else {
                        val base = URL(url)
                        URL(base, it).toString()
                    }
                    downloadBitmap(fullUrl)
                } catch (_: Exception) { null }
            }

            return LinkPreview(
                url = url,
                title = title,
                description = description,
                thumbnailUrl = imageUrl,
                thumbnailBitmap = bmp,
                isYouTube = false,
                videoId = null
            )
        } catch (e: Exception) {
            Log.w(TAG, "OpenGraph hiba: ${e.message}")
            return null
        }
    }

    private fun extractMeta(html: String, property: String): String? {
        // Tries property-then-content, then content-then-property, then the name attribute. A
        // captured value ends at the first quote of either kind.
        val patterns = listOf(
            """<meta[^>]+property=["']${property}["'][^>]+content=["']([^"']+)["']""",
            """<meta[^>]+content=["']([^"']+)["'][^>]+property=["']${property}""",
            """<meta[^>]+name=["']${property.replace("", "")}["'][^>]+content=["']([^"']+)["']"""
        )
        for (p in patterns) {
            val matcher = Pattern.compile(p, Pattern.CASE_INSENSITIVE).matcher(html)
            // The first pattern that matches wins, so the property-first form takes precedence
            // over the others.
            if (matcher.find()) return matcher.group(1)
        }
        return null
    }

    private fun extractTitle(html: String): String? {
        // Only matches a title with no nested tags. The captured text is trimmed.
        val matcher = Pattern.compile("<title[^>]*>([^<]+)</title>", Pattern.CASE_INSENSITIVE).matcher(html)
        return if (matcher.find()) matcher.group(1)?.trim() else null
    }

    private fun downloadBitmap(url: String): Bitmap? {
        return try {
            val conn = openConnection(URL(url))
            conn.connectTimeout = 8000
            conn.readTimeout = 8000
            conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android 10) AppleWebKit/537.36")
            if (conn.responseCode in 200..299) {
                // decodeStream yields null when the body is not a decodable image.
                val bmp = BitmapFactory.decodeStream(conn.inputStream)
                conn.disconnect()
                bmp
            } else {
                conn.disconnect()
                null
            }
        } catch (_: Exception) {
            null
        }
    }
}
