/*
 * Keeps one background choice per chat as a string in the default SharedPreferences and paints it
 * onto a view. saveCustomImage writes an encrypted image file and only then records a "file:"
 * value, while set can store any value directly. apply reads the stored value and either builds a
 * two-colour gradient for a preset or decrypts and decodes the saved image.
 */
package app.calvotra.mesh.data.prefs

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.preference.PreferenceManager
import app.calvotra.mesh.crypto.SecureFileStore
import java.io.File

/**
 * Per-chat background preference.
 * Stored in SharedPreferences keyed by chatId.
 * Values: "default", "preset:<name>", or "file:<path>" (encrypted image)
 */
object ChatBackground {

    /**
     * Prefixing the chat id gives each chat its own preference entry.
     */
    private fun key(chatId: String): String = "chat_bg_$chatId"

    fun get(context: Context, chatId: String): String {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        // A missing key and a null value both come back as "default".
        return prefs.getString(key(chatId), "default") ?: "default"
    }

    fun set(context: Context, chatId: String, value: String) {
        PreferenceManager.getDefaultSharedPreferences(context)
            .edit()
            .putString(key(chatId), value)
            .apply()
    }

    /**
     * Returns true only when it has set a background; on false the view's existing background is
     * left as it was.
     */
    fun apply(context: Context, root: View, chatId: String): Boolean {
        val value = get(context, chatId)
        if (value == "default" || value.isEmpty()) return false

        return when {
            value.startsWith("preset:") -> {
                val preset = value.removePrefix("preset:")
                // Any preset name is accepted, since unknown names still get a drawable, so this
                // branch always returns true.
                root.background = presetDrawable(context, preset)
                true
            }
            value.startsWith("file:") -> {
                val path = value.removePrefix("file:")
                val file = File(path)
                // A missing file, failed decryption or undecodable bytes all return false and
                // leave the stored value in place.
                if (!file.exists()) return false
                val bytes = SecureFileStore.readDecrypted(file) ?: return false
                val bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: return false
                root.background = BitmapDrawable(context.resources, bmp)
                true
            }
            else -> false
        }
    }

    /** Preset gradient drawables. */
    private fun presetDrawable(context: Context, name: String): Drawable {
        // Unknown names, including "custom" or an empty name, fall to the last branch, which uses
        // the same colour at both stops and so gives a flat fill.
        val colors = when (name) {
            "blue"   -> intArrayOf(0xFF10243E.toInt(), 0xFF0A1628.toInt())
            "green"  -> intArrayOf(0xFF0E3B2E.toInt(), 0xFF071F18.toInt())
            "purple" -> intArrayOf(0xFF2A1B3D.toInt(), 0xFF150E20.toInt())
            "amber"  -> intArrayOf(0xFF3D2A10.toInt(), 0xFF201507.toInt())
            else     -> intArrayOf(0xFF121212.toInt(), 0xFF121212.toInt())
        }
        // The first colour is drawn at the top and the second at the bottom.
        return GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors)
    }

    fun saveCustomImage(context: Context, chatId: String, bytes: ByteArray): Boolean {
        return try {
            val dir = File(context.filesDir, "chat_bg")
            dir.mkdirs()
            // The file name depends only on the chat id, so saving again overwrites the previous
            // image for that chat.
            val target = File(dir, "$chatId.jpg")
            val ok = SecureFileStore.writeEncrypted(target, bytes)
            // The preference changes only after a successful write, so a failed save keeps the
            // earlier choice.
            if (ok) set(context, chatId, "file:${target.absolutePath}")
            ok
        } catch (e: Exception) {
            false
        }
    }

    val PRESETS = listOf("default", "blue", "green", "purple", "amber", "custom")
}
