/*
 * Builds a readable text from the stored emergency pack, with each section's title followed by its
 * items as bullets, in Hungarian or English depending on the locale.
 */
package app.calvotra.mesh.ui.emergency

import java.io.File
import java.util.Locale

import org.json.JSONObject

/**
 * Any read or parse failure, including a missing file, yields an empty string rather than
 * throwing.
 */
internal suspend fun readPackText(activity: EmergencyNetworkActivity): String {
    return try {
        val file = File(activity.filesDir, "emergency_pack.json")
        val json = JSONObject(file.readText())
        // Only the language code is checked, so hu_HU and hu_RO both count as Hungarian.
        val lang = Locale.getDefault().language
        // Hungarian locales get the "_hu"/"hu" keys; every other language falls back to English.
        val isHu = lang.startsWith("hu")

        buildString {
            val sections = json.optJSONArray("sections")
            // A missing "sections" or "items" array iterates zero times, so the !! below never
            // sees null.
            for (i in 0 until (sections?.length() ?: 0)) {
                val sec = sections!!.getJSONObject(i)
                // optString gives an empty string for a missing title, so the section marker is
                // still printed.
                append("■ ${sec.optString(if (isHu) "title_hu" else "title_en")}\n")
                val items = sec.optJSONArray("items")
                for (j in 0 until (items?.length() ?: 0)) {
                    val item = items!!.getJSONObject(j)
                    append("  • ${item.optString(if (isHu) "hu" else "en")}\n")
                }
                // This leaves a blank line between sections and a trailing newline after the last
                // one, which the trim after buildString removes.
                append("\n")
            }
        }.trim()
    } catch (_: Exception) { "" }
}
