/*
 * Wraps an Android SharedPreferences file so that every value written through its editor is stored
 * as a string made of ENC: followed by the SecureKeyStore ciphertext of a type tag, a pipe and the
 * value's text. Reads remove the prefix, decrypt, and return the payload only when its tag matches
 * the getter called; otherwise they return the caller's default. Entries written without this
 * wrapper stay readable: the scalar getters rewrite parseable plain strings into the encrypted
 * form, and native typed entries are returned as they are. Listeners, contains and getAll act on
 * the underlying store directly.
 */
package app.calvotra.mesh.crypto

import android.content.Context
import android.content.SharedPreferences

/**
 * Encrypted SharedPreferences wrapper.
 *
 * Values are encrypted with SecureKeyStore and stored with an "ENC:" prefix in
 * the standard SharedPreferences backing store. Non-encrypted reads pass through.
 *
 * Type fidelity: each value is tagged with a 1-character type prefix at the
 * start of the encrypted payload, so a value is only returned by the getter
 * matching the type it was written with.
 */
class SecurePrefs private constructor(private val delegate: SharedPreferences) :
    SharedPreferences {

    companion object {
        private const val TAG = "SecurePrefs"
        private const val ENC_PREFIX = "ENC:"

        /**
         * Tags are one case-sensitive character, so s marks a single string and S a string set.
         */
        private const val T_STRING = "s"
        private const val T_SET    = "S"
        private const val T_INT    = "i"
        private const val T_LONG   = "l"
        private const val T_FLOAT  = "f"
        private const val T_BOOL   = "b"

        // Set elements are separated by SOH (0x01).
        private const val SET_SEP = "\u0001"

        /**
         * Opens the named file in MODE_PRIVATE and wraps it; wrappers built for the same name read
         * and write the same file.
         */
        fun get(context: Context, name: String): SharedPreferences {
            val raw = context.getSharedPreferences(name, Context.MODE_PRIVATE)
            return SecurePrefs(raw)
        }
    }

    /** Encrypt: prepend type tag, then wrap with ENC: prefix for storage */
    private fun encValue(type: String, payload: String): String =
        ENC_PREFIX + SecureKeyStore.encryptString("$type|$payload")

    /** Returns (type, payload) if the ENC:<type>|<payload> format, null for any legacy/plain value */
    private fun decValue(raw: String?): Pair<String, String>? {
        // A null or unprefixed record gives null here, which the getters treat as a legacy plain
        // value.
        if (raw == null || !raw.startsWith(ENC_PREFIX)) return null
        // An undecryptable ciphertext also gives null, so callers that must tell it apart from a
        // legacy value check the ENC: prefix themselves, as getString does.
        val plain = SecureKeyStore.decryptString(
            raw.removePrefix(ENC_PREFIX)
        ) ?: return null
        // Only the first pipe splits tag from payload, so pipes inside a value survive: "s|a|b"
        // yields ("s", "a|b"); sep < 1 rejects a missing or empty tag.
        val sep = plain.indexOf('|')
        if (sep < 1) return null
        return plain.substring(0, sep) to plain.substring(sep + 1)
    }

    /** Reads a typed value from either an encrypted or a legacy plain record; parse failures yield the default. */
    private inline fun <T> readValue(
        key: String,
        type: String,
        def: T,
        parse: (String) -> T
    ): T {
        val raw = delegate.getString(key, null) ?: return def
        decValue(raw)?.let { (t, v) ->
            return try { if (t == type) parse(v) else def } catch (_: Exception) { def }
        }
        // Legacy unprefixed value: try to parse body, leave raw intact (no migration on read)
        return try { parse(raw) } catch (_: Exception) { def }
    }

    /** Migrate legacy -> new format in place. */
    private fun migrateLegacy(key: String, type: String, payload: String) {
        // apply writes asynchronously and any exception is swallowed, so the calling getter
        // returns the parsed value even if the rewrite fails.
        try { delegate.edit().putString(key, encValue(type, payload)).apply() } catch (_: Exception) {}
    }

    override fun getString(key: String?, defValue: String?): String? {
        if (key == null) return defValue
        val raw = delegate.getString(key, null) ?: return defValue
        val dec = decValue(raw)
        if (dec != null) {
            val (type, payload) = dec
            return if (type == T_STRING) payload else defValue
        }
        // An ENC: record that could not be decrypted or parsed returns the default rather than the
        // ciphertext, and is left untouched.
        if (raw.startsWith(ENC_PREFIX)) return defValue
        // Legacy unprefixed string: migrate on read
        migrateLegacy(key, T_STRING, raw)
        return raw
    }

    override fun getStringSet(key: String?, defValues: MutableSet<String>?): MutableSet<String>? {
        if (key == null) return defValues
        // getString throws ClassCastException when the key holds a native string set, which is
        // then returned as stored and not migrated.
        val raw = try { delegate.getString(key, null) } catch (_: ClassCastException) {
            return delegate.getStringSet(key, defValues)
        } ?: return defValues
        val dec = decValue(raw)
        if (dec != null) {
            val (type, payload) = dec
            if (type != T_SET) return defValues
            // Empty fragments are dropped, so an empty set, stored as an empty payload, reads back
            // as an empty set, and an empty-string element is not returned.
            return payload.split(SET_SEP).filter { it.isNotEmpty() }.toMutableSet()
        }
        // Legacy unprefixed stored under a StringSet key: emulate by trying to read the set.
        return try { delegate.getStringSet(key, defValues) } catch (_: Exception) { defValues }
    }

    override fun getInt(key: String?, defValue: Int): Int {
        if (key == null) return defValue
        // Checking contains first returns the default for a missing key before any read or
        // migration.
        if (!delegate.contains(key)) return defValue
        // A native int entry makes getString throw ClassCastException; it is then read with getInt
        // and stays unencrypted.
        val raw = try { delegate.getString(key, null) } catch (_: ClassCastException) {
            return delegate.getInt(key, defValue)
        }
        val dec = decValue(raw)
        if (dec != null) {
            val (type, payload) = dec
            // A matching tag with a payload that is not an int, or any other tag, gives defValue.
            return if (type == T_INT) payload.toIntOrNull() ?: defValue else defValue
        }
        // A legacy "42" parses to 42, is rewritten as tag i with payload "42", and 42 is returned;
        // "abc" gives defValue and no rewrite.
        val parsed = raw?.toIntOrNull() ?: return defValue
        migrateLegacy(key, T_INT, parsed.toString())
        return parsed
    }

    override fun getLong(key: String?, defValue: Long): Long {
        if (key == null) return defValue
        if (!delegate.contains(key)) return defValue
        val raw = try { delegate.getString(key, null) } catch (_: ClassCastException) {
            return delegate.getLong(key, defValue)
        }
        val dec = decValue(raw)
        if (dec != null) {
            val (type, payload) = dec
            return if (type == T_LONG) payload.toLongOrNull() ?: defValue else defValue
        }
        val parsed = raw?.toLongOrNull() ?: return defValue
        migrateLegacy(key, T_LONG, parsed.toString())
        return parsed
    }

    override fun getFloat(key: String?, defValue: Float): Float {
        if (key == null) return defValue
        if (!delegate.contains(key)) return defValue
        val raw = try { delegate.getString(key, null) } catch (_: ClassCastException) {
            return delegate.getFloat(key, defValue)
        }
        val dec = decValue(raw)
        if (dec != null) {
            val (type, payload) = dec
            return if (type == T_FLOAT) payload.toFloatOrNull() ?: defValue else defValue
        }
        // toString of the parsed float is what gets stored, so a legacy "1.50" is rewritten as
        // "1.5".
        val parsed = raw?.toFloatOrNull() ?: return defValue
        migrateLegacy(key, T_FLOAT, parsed.toString())
        return parsed
    }

    override fun getBoolean(key: String?, defValue: Boolean): Boolean {
        if (key == null) return defValue
        if (!delegate.contains(key)) return defValue
        val raw = try { delegate.getString(key, null) } catch (_: ClassCastException) {
            return delegate.getBoolean(key, defValue)
        }
        val dec = decValue(raw)
        if (dec != null) {
            val (type, payload) = dec
            // Booleans are written as "1" or "0", so any other decrypted payload with the b tag
            // reads as false.
            return if (type == T_BOOL) (payload == "1") else defValue
        }
        // Only these four spellings count as legacy booleans; anything else, including an
        // undecryptable ENC: record, returns defValue without a rewrite.
        val parsed = when (raw) { "true", "1" -> true; "false", "0" -> false; else -> return defValue }
        migrateLegacy(key, T_BOOL, if (parsed) "1" else "0")
        return parsed
    }

    /**
     * True for any stored record, including one that would not decrypt or whose tag differs from
     * the getter later used.
     */
    override fun contains(key: String?): Boolean = key != null && delegate.contains(key)

    /**
     * Returns records as stored, so encrypted values appear as their ENC: strings, not decrypted.
     */
    override fun getAll(): MutableMap<String, *> = delegate.all

    override fun registerOnSharedPreferenceChangeListener(
        listener: SharedPreferences.OnSharedPreferenceChangeListener?
    ) = delegate.registerOnSharedPreferenceChangeListener(listener)

    override fun unregisterOnSharedPreferenceChangeListener(
        listener: SharedPreferences.OnSharedPreferenceChangeListener?
    ) = delegate.unregisterOnSharedPreferenceChangeListener(listener)

    /**
     * Each edit gets its own SecureEditor over a fresh delegate editor; nothing reaches the file
     * until commit or apply.
     */
    override fun edit(): SharedPreferences.Editor = SecureEditor(delegate.edit())

    private inner class SecureEditor(private val delegateEditor: SharedPreferences.Editor) :
        SharedPreferences.Editor {

        override fun putString(key: String?, value: String?): SharedPreferences.Editor {
            if (key != null) {
                // A null value removes the key, so a later getString returns the caller's default.
                if (value == null) delegateEditor.remove(key)
                else delegateEditor.putString(key, encValue(T_STRING, value))
            }
            return this
        }

        // Elements are joined with SOH into one string and encrypted under the S tag.
        override fun putStringSet(key: String?, values: MutableSet<String>?): SharedPreferences.Editor {
            if (key != null) {
                if (values == null) delegateEditor.remove(key)
                else delegateEditor.putString(key, encValue(T_SET, values.joinToString(SET_SEP)))
            }
            return this
        }

        override fun putInt(key: String?, value: Int): SharedPreferences.Editor {
            // Every numeric and boolean put stores an encrypted string, so the backing file never
            // gains native typed entries through this editor.
            if (key != null) delegateEditor.putString(key, encValue(T_INT, value.toString()))
            return this
        }

        override fun putLong(key: String?, value: Long): SharedPreferences.Editor {
            if (key != null) delegateEditor.putString(key, encValue(T_LONG, value.toString()))
            return this
        }

        override fun putFloat(key: String?, value: Float): SharedPreferences.Editor {
            if (key != null) delegateEditor.putString(key, encValue(T_FLOAT, value.toString()))
            return this
        }

        override fun putBoolean(key: String?, value: Boolean): SharedPreferences.Editor {
            if (key != null) delegateEditor.putString(key, encValue(T_BOOL, if (value) "1" else "0"))
            return this
        }

        override fun remove(key: String?): SharedPreferences.Editor {
            if (key != null) delegateEditor.remove(key)
            return this
        }

        // clear and remove queue on the same delegate editor, so their order relative to puts
        // follows the underlying Editor's rules.
        override fun clear(): SharedPreferences.Editor {
            delegateEditor.clear()
            return this
        }

        // Encryption already happened inside each put, so commit and apply only persist the queued
        // strings.
        override fun commit(): Boolean = delegateEditor.commit()

        override fun apply() = delegateEditor.apply()
    }
}
