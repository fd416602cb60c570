/*
 * Stores a per-chat mute deadline as a long in the default SharedPreferences. mute writes the
 * deadline and unmute removes it. isMuted compares the deadline to the current time and deletes
 * any entry that has passed.
 */
package app.calvotra.mesh.data.prefs

import android.content.Context
import androidx.preference.PreferenceManager

/**
 * Per-chat mute state stored in SharedPreferences.
 * Value semantics:
 *   0 = unmuted
 *   Long.MAX_VALUE = forever
 *   > currentTimeMillis() = muted until that timestamp
 *
 * Auto-expires transient-muted chats when queried.
 */
object ChatMute {

    const val FOREVER = Long.MAX_VALUE
    const val DURATION_1_HOUR = 60L * 60 * 1000
    const val DURATION_1_DAY = 24L * 60 * 60 * 1000

    private fun key(chatId: String) = "chat_mute_$chatId"

    fun mute(context: Context, chatId: String, durationMs: Long) {
        // FOREVER is stored as is, because adding it to the current time would overflow to a
        // negative number; one hour muted at time 1,000 stores 3,601,000.
        val until = if (durationMs == FOREVER) FOREVER else System.currentTimeMillis() + durationMs
        PreferenceManager.getDefaultSharedPreferences(context)
            .edit()
            .putLong(key(chatId), until)
            .apply()
    }

    fun unmute(context: Context, chatId: String) {
        PreferenceManager.getDefaultSharedPreferences(context)
            .edit()
            .remove(key(chatId))
            .apply()
    }

    fun isMuted(context: Context, chatId: String): Boolean {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        val until = prefs.getLong(key(chatId), 0L)
        // A missing key reads as 0, so unmuted and never-muted chats look the same.
        if (until == 0L) return false
        if (until == FOREVER) return true
        if (until > System.currentTimeMillis()) return true
        // Expired — clean up
        prefs.edit().remove(key(chatId)).apply()
        // The read can therefore trigger an asynchronous write.
        return false
    }

    fun mutedUntil(context: Context, chatId: String): Long? {
        // Calling isMuted first means an expired entry is removed and null is returned; otherwise
        // the stored deadline or FOREVER is returned.
        return if (isMuted(context, chatId)) {
            PreferenceManager.getDefaultSharedPreferences(context).getLong(key(chatId), 0L)
        } else null
    }
}
