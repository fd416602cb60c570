/*
 * Keeps unseen-event counters in the default SharedPreferences, one Int per module under a
 * prefixed key. record increments the counter, countFor reads it, and markSeen removes the entry
 * so the count reads 0 again.
 */
package app.calvotra.mesh.data.prefs

import android.content.Context
import androidx.preference.PreferenceManager

/**
 * Per-module count of events not yet seen, stored in SharedPreferences keyed by module key
 * ("safety", "sos", "tasks", …). [record] counts one event; [markSeen] clears the count when the
 * module's screen opens.
 */
object ModuleBadgeTracker {

    /**
     * The prefix keeps these counters apart from other entries in the shared default preferences:
     * module "sos" is stored as module_badge_sos.
     */
    private fun key(moduleKey: String) = "module_badge_$moduleKey"

    /** Synchronized (as [markSeen]): the service handles incoming packets concurrently, and two events must count two. */
    @Synchronized
    fun record(context: Context, moduleKey: String) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        prefs.edit()
            .putInt(key(moduleKey), prefs.getInt(key(moduleKey), 0) + 1)
            .apply()
    }

    fun countFor(context: Context, moduleKey: String): Int =
        PreferenceManager.getDefaultSharedPreferences(context).getInt(key(moduleKey), 0)

    @Synchronized
    fun markSeen(context: Context, moduleKey: String) {
        PreferenceManager.getDefaultSharedPreferences(context)
            .edit()
            .remove(key(moduleKey))
            .apply()
    }
}
