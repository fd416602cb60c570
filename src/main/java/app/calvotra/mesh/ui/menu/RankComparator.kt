/*
 * Orders grid items by the rank of their key, and keys missing from the map get Int.MAX_VALUE so
 * they sort last.
 */
package app.calvotra.mesh.ui.menu

import java.util.Comparator

internal class RankComparator<T>(
    private val rank: Map<String, Int>
) : Comparator<MenuFragment.GridItem> {
    override fun compare(a: MenuFragment.GridItem, b: MenuFragment.GridItem): Int {
        val ra = rank[a.key] ?: Int.MAX_VALUE
        val rb = rank[b.key] ?: Int.MAX_VALUE
        return compareValues(ra, rb)
    }
}
