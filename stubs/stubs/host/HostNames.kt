// Host-side mapping of the server host names the app names (mesh-relay.example, …) to local stand-ins:
// what a hosts file or DNS would do on a device network. Installed by the tests' set-up and the start
// command, never by app code:
//     HostNames.map("mesh-relay.example", "http://127.0.0.1:$port")
// An http/https URL whose host is mapped opens an HttpURLConnection to the mapped base URL (same path
// and query); every other URL goes to the JDK's own handlers.
package stubs.host

import java.net.Proxy
import java.net.URL
import java.net.URLConnection
import java.net.URLStreamHandler
import java.net.URLStreamHandlerFactory
import java.util.concurrent.ConcurrentHashMap

object HostNames {
    /**
     * The JVM takes one URLStreamHandlerFactory, but Robolectric loads this class once per sandbox class
     * loader. So the table (host -> base URL) is a JDK map kept in the system properties, where every
     * copy of this class finds it; the first copy installs the factory that reads it.
     */
    private const val TABLE_KEY = "stubs.host.HostNames.table"

    fun map(host: String, baseUrl: String) {
        table()[host.lowercase()] = baseUrl.trimEnd('/')
    }

    fun unmap(host: String) {
        table().remove(host.lowercase())
    }

    @Suppress("UNCHECKED_CAST")
    private fun table(): ConcurrentHashMap<String, String> {
        val props = System.getProperties()
        synchronized(props) {
            (props[TABLE_KEY] as ConcurrentHashMap<String, String>?)?.let { return it }
            val table = ConcurrentHashMap<String, String>()
            URL.setURLStreamHandlerFactory(Factory(table))   // throws if some other factory is installed
            props[TABLE_KEY] = table
            return table
        }
    }

    private class Factory(private val table: Map<String, String>) : URLStreamHandlerFactory {
        // Made before the factory is installed, so they carry the JDK's handlers; URL(context, spec)
        // with the same protocol reuses the context's handler.
        private val defaults = mapOf("http" to URL("http://localhost/"), "https" to URL("https://localhost/"))

        override fun createURLStreamHandler(protocol: String): URLStreamHandler? =
            defaults[protocol]?.let { Handler(it, table) }   // null: the JDK's handler
    }

    private class Handler(private val default: URL, private val table: Map<String, String>) : URLStreamHandler() {
        override fun openConnection(u: URL): URLConnection = openConnection(u, null)

        override fun openConnection(u: URL, proxy: Proxy?): URLConnection {
            val base = table[u.host.lowercase()]
            // A mapped https URL opens a plain HTTP connection to the mapped base, with no TLS and
            // no proxy, so unlike the JDK's https handler it does not give an HttpsURLConnection.
            if (base != null) return URL(base + u.file).openConnection(Proxy.NO_PROXY)
            val plain = URL(default, u.toExternalForm())
            return if (proxy == null) plain.openConnection() else plain.openConnection(proxy)
        }

        override fun getDefaultPort(): Int = default.defaultPort
    }
}
