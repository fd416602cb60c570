/*
 * Shows a two-column grid of tiles for the local places. Each tile carries an icon, a background
 * colour, a label and the action it runs when tapped. Groups opens its activity, the market
 * navigates within the nav graph, and every post kind opens LocalPostListActivity with its type in
 * the intent extra. The header buttons navigate to the menu and to search.
 */
package app.calvotra.mesh.ui.places

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.calvotra.mesh.R
import app.calvotra.mesh.ui.groups.GroupsActivity
import app.calvotra.mesh.util.GpsUtils

/**
 * The Places tab (nav_places): a grid of the local places, each row opening its screen: the groups,
 * the market (nav_market) and the local post kinds (LocalPostListActivity).
 */
class PlacesFragment : Fragment() {

    /**
     * open is the action run on a tap. Each tile builds its own intent or navigation.
     */
    data class PlaceItem(val iconRes: Int, val iconBgColor: Int, val label: String, val open: () -> Unit)

    /**
     * The list is fixed at construction and never changes, so there is no diffing.
     */
    class PlacesAdapter(private val items: List<PlaceItem>) : RecyclerView.Adapter<PlacesAdapter.PlaceViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            PlaceViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_settings_home_grid, parent, false))

        override fun onBindViewHolder(holder: PlaceViewHolder, position: Int) = holder.bind(items[position])

        override fun getItemCount() = items.size

        class PlaceViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            private val iconBg: View = view.findViewById(R.id.grid_icon_bg)
            private val icon: ImageView = view.findViewById(R.id.grid_icon)
            private val label: TextView = view.findViewById(R.id.grid_label)

            /**
             * Sets the icon, the label and the tap action. Each tile's own background colour is
             * applied below.
             */
            fun bind(item: PlaceItem) {
                icon.setImageResource(item.iconRes)
                // mutate: the tiles share one drawable state, each keeps its own colour
                (iconBg.background?.mutate() as? GradientDrawable)?.setColor(item.iconBgColor)
                label.text = item.label
                itemView.setOnClickListener { item.open() }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_places, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The nullable lookup lets a layout without this button skip the listener. Checking the
        // current destination avoids pushing a second copy of the menu.
        view.findViewById<ImageButton?>(R.id.btn_menu)?.setOnClickListener {
            val navController = findNavController()
            if (navController.currentDestination?.id != R.id.nav_menu) {
                navController.navigate(R.id.nav_menu)
            }
        }
        view.findViewById<ImageButton?>(R.id.btn_search)?.setOnClickListener {
            findNavController().navigate(R.id.nav_search)
        }

        // The shared opener for every post kind. Only the type extra differs between tiles.
        fun posts(type: Int) = startActivity(
            Intent(requireContext(), LocalPostListActivity::class.java).putExtra(LocalPostListActivity.EXTRA_POST_TYPE, type)
        )
        // List order is the grid order, filled two tiles per row. Each colour is written as an
        // ARGB Long literal because the value exceeds Int range, and toInt() keeps the same 32
        // bits with full alpha.
        val items = listOf(
            PlaceItem(R.drawable.ic_places_groups, 0xFF0D9488.toInt(), getString(R.string.groups_section_title)) {
                startActivity(Intent(requireContext(), GroupsActivity::class.java))
            },
            PlaceItem(R.drawable.ic_places_market, 0xFF22C55E.toInt(), getString(R.string.places_market)) {
                findNavController().navigate(R.id.nav_market)
            },
            PlaceItem(R.drawable.ic_places_news, 0xFF3B82F6.toInt(), getString(R.string.places_news)) { posts(LocalPostListActivity.TYPE_NEWS) },
            PlaceItem(R.drawable.ic_places_help, 0xFFEF4444.toInt(), getString(R.string.places_help)) { posts(LocalPostListActivity.TYPE_HELP) },
            PlaceItem(R.drawable.ic_places_lost_found, 0xFFF97316.toInt(), getString(R.string.places_lost_found)) {
                posts(LocalPostListActivity.TYPE_LOST_FOUND)
            },
            PlaceItem(R.drawable.ic_places_bulletin, 0xFFEAB308.toInt(), getString(R.string.places_bulletin)) { posts(LocalPostListActivity.TYPE_BULLETIN) },
            PlaceItem(R.drawable.ic_places_services, 0xFF6366F1.toInt(), getString(R.string.places_skills)) { posts(LocalPostListActivity.TYPE_SKILLS) },
            PlaceItem(R.drawable.ic_places_events, 0xFFA855F7.toInt(), getString(R.string.places_events)) { posts(LocalPostListActivity.TYPE_EVENTS) },
        )
        val list = view.findViewById<RecyclerView>(R.id.places_list)
        // Two columns.
        list.layoutManager = GridLayoutManager(requireContext(), 2)
        list.adapter = PlacesAdapter(items)
    }

    companion object {
        /** Great-circle distance in km between two points given in degrees. */
        fun haversineKm(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double = GpsUtils.distanceKm(lat1, lon1, lat2, lon2)
    }
}
