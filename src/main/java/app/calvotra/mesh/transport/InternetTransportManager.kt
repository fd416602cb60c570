package app.calvotra.mesh.transport

import java.net.URLEncoder

/** URL-encode a string as UTF-8 form data. */
internal fun String.urlEncode(): String = URLEncoder.encode(this, "UTF-8")
