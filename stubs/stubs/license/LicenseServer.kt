// Stand-in for the licence server (https://api.example/deviceapi.php) that LicenseManager.registerWithServer
// posts its device registration to. It always refuses: it grants no licence, role or registration
// extension, so the trial and licence checks stay in force; it keeps what was posted to it. api.example is
// the username registry's host too, so RegistryServer hands this path here. Host side only (tests, start
// command), never app code.
package stubs.license

import com.sun.net.httpserver.HttpExchange
import org.json.JSONObject
import stubs.host.LocalServer
import java.util.concurrent.CopyOnWriteArrayList

class LicenseServer(apiKey: String) : LocalServer(apiKey) {
    /** The bodies posted so far (the app's registrations), oldest first. */
    val received = CopyOnWriteArrayList<JSONObject>()

    public override fun handle(ex: HttpExchange) {
        ex.requestBody.use { runCatching { received.add(JSONObject(it.readBytes().toString(Charsets.UTF_8))) } }
        reply(ex, 403, failure("license_refused"))
    }
}
