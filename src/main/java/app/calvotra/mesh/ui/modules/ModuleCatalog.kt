/*
 * Holds the fixed list of user-toggleable modules, each a key with a title resource and an
 * admin-only flag. entriesFor filters the list by whether the user is an admin and keeps the
 * list's order.
 */
package app.calvotra.mesh.ui.modules

import app.calvotra.mesh.R

/**
 * The modules the user can show or hide (MainActivity's modules picker): the keys ModulesFragment
 * lists and filters by the stored hidden set, with their titles. Admin modules only for an elevated
 * role.
 */
object ModuleCatalog {

    /**
     * key is the string stored and matched elsewhere, such as the "missing" key that
     * MissingPersonsActivity marks as seen. adminOnly defaults to false.
     */
    data class Entry(val key: String, val titleRes: Int, val adminOnly: Boolean = false)

    /**
     * The order here is the order entriesFor returns. The last three entries are hidden from users
     * who are not admins.
     */
    val entries: List<Entry> = listOf(
        Entry("community", R.string.module_community),
        Entry("emergency_net", R.string.module_emergency_net),
        Entry("safety", R.string.module_safety),
        Entry("family", R.string.module_family),
        Entry("sos", R.string.module_sos),
        Entry("crisis", R.string.module_crisis_map),
        Entry("hazard", R.string.module_hazard),
        Entry("resources", R.string.module_resources),
        Entry("health", R.string.module_health),
        Entry("med", R.string.module_med_finder),
        Entry("missing", R.string.module_missing),
        Entry("tasks", R.string.module_tasks),
        Entry("traffic", R.string.module_traffic_mgr, adminOnly = true),
        Entry("sync", R.string.module_sync_mgr, adminOnly = true),
        Entry("trust", R.string.module_trust, adminOnly = true),
    )

    /** The entries the picker offers: the admin modules only when [isAdmin]. */
    fun entriesFor(isAdmin: Boolean): List<Entry> = entries.filter { isAdmin || !it.adminOnly }
}
