package app.calvotra.mesh.crypto

import java.text.Normalizer
import java.util.Locale

/**
 * Generates a stable system username from a display name.
 * Format: #username (lowercase, accent-stripped, no spaces)
 */
object SystemUsernameGenerator {

    /**
     * Generate #username from a display name.
     * "Zoë" → "#zoe"
     * "Alice" → "#alice"
     * "Bob Silva" → "#bobsilva"
     */
    fun generate(displayName: String?): String? {
        if (displayName.isNullOrBlank()) return null

        // NFD splits accented letters into a base letter plus combining marks, so removing \p{M}
        // turns "ë" into "e".
        val normalized = Normalizer.normalize(displayName.trim(), Normalizer.Form.NFD)
            .replace("\\p{M}+".toRegex(), "")  // strip accents
            .replace("[^a-zA-Z0-9_]".toRegex(), "")  // keep only alphanumeric + underscore
            .lowercase(Locale.ROOT)

        // A name with no ASCII letters, digits or underscores, such as "日本", leaves nothing behind
        // and yields null.
        if (normalized.isEmpty()) return null
        return "#$normalized"
    }

    /**
     * Verify a system username is valid.
     */
    fun isValid(systemUsername: String): Boolean {
        // This requires a non-empty body after '#' using only lowercase ASCII, digits and
        // underscore, the same alphabet generate produces.
        return systemUsername.matches("^#[a-z0-9_]+$".toRegex())
    }

    /**
     * Strip the # prefix.
     */
    fun stripPrefix(systemUsername: String): String {
        // Only a single leading '#' is removed.
        return systemUsername.removePrefix("#")
    }
}
