// Stand-in for the licence server (https://api.example/deviceapi.php) that LicenseManager.registerWithServer
// posts its device registration to. It always refuses: it grants no licence, role or registration
// extension, so the trial and licence checks stay in force. api.example is the username registry's host
// too, so RegistryServer hands this path here. Host side only (tests, start command), never app code.
package stubs.license

import com.sun.net.httpserver.HttpExchange
import stubs.host.LocalServer

class LicenseServer(apiKey: String) : LocalServer(apiKey) {
    public override fun handle(ex: HttpExchange) {
        ex.requestBody.use { it.readBytes() }
        reply(ex, 403, failure("license_refused"))
    }
}
