/*
 * Keeps the ids of closed groups whose join request has no answer as a string set in private
 * shared preferences. Each change reads the set, adds or removes one id, and writes the whole new
 * set back.
 */
package app.calvotra.mesh.ui.groups

import android.content.Context

/** Closed groups this device asked to join that have no answer yet (their Join button waits). */
object GroupJoinState {
    private const val PREFS = "calvotra_group_join"
    private const val KEY_PENDING = "pending"

    /**
     * When no key is stored yet, this gives an empty set.
     */
    fun pending(context: Context): Set<String> =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getStringSet(KEY_PENDING, null)?.toSet() ?: emptySet()

    fun setPending(context: Context, groupId: String) = save(context, pending(context) + groupId)

    /** The owner answered (MeshService, before GROUPS_CHANGED). */
    fun clear(context: Context, groupId: String) = save(context, pending(context) - groupId)

    private fun save(context: Context, groupIds: Set<String>) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putStringSet(KEY_PENDING, groupIds).apply()
    }
}
