/*
 * Keeps a message's reactions as a "reactions:" prefixed JSON object mapping reactor id to emoji.
 * It decodes that object into an insertion-ordered map and re-encodes it after each change, and it
 * treats unprefixed values as a single legacy emoji.
 */
package app.calvotra.mesh.ui.chat

import org.json.JSONObject

object ReactionCodec {
    private const val PREFIX = "reactions:"

    fun decode(value: String?): LinkedHashMap<String, String> {
        if (value.isNullOrEmpty() || !value.startsWith(PREFIX)) return LinkedHashMap()
        return try {
            val json = JSONObject(value.removePrefix(PREFIX))
            val map = LinkedHashMap<String, String>()
            json.keys().forEach { key ->
                val emoji = json.optString(key)
                // Keys whose value is missing or empty are skipped.
                if (emoji.isNotEmpty()) map[key] = emoji
            }
            map
        } catch (_: Exception) {
            LinkedHashMap()
        }
    }

    fun update(value: String?, reactorId: String, emoji: String): String {
        val map = decode(value)
        // An empty emoji clears this reactor's reaction; otherwise it replaces any earlier one.
        if (emoji.isEmpty()) map.remove(reactorId) else map[reactorId] = emoji
        val json = JSONObject()
        map.forEach { (k, v) -> json.put(k, v) }
        return PREFIX + json.toString()
    }

    fun legacyEmoji(value: String?): String {
        // Prefixed values hold reactions, not a legacy emoji.
        if (value.isNullOrEmpty() || value.startsWith(PREFIX)) return ""
        return value
    }
}
