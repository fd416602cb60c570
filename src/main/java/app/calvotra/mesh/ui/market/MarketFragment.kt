/*
 * Shows a market screen with three parts: a back toolbar, a count of active listings, and a
 * two-column grid of four tiles. The count may be limited to listings near the device's last known
 * location. Each tile is a MarketItem drawn by MarketAdapter. A tap hands the item back to the
 * callback in onViewCreated, which branches on its MarketAction to navigate, open the settings
 * activity, or open a placeholder activity. The count runs in a lifecycle-scoped coroutine in a
 * fixed order: radius first, then location, then the database query on the IO dispatcher, and
 * finally the text is set back on the main thread.
 */
package app.calvotra.mesh.ui.market

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.location.LocationManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.calvotra.mesh.R
import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.prefs.MenuRepository
import app.calvotra.mesh.ui.common.UnderDevelopmentActivity
import app.calvotra.mesh.ui.places.PlacesFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MarketFragment : Fragment() {

    /**
     * Each subclass maps to one branch of the when in the grid's click callback. Navigate carries
     * a string resource id that is later resolved into the title extra.
     */
    sealed class MarketAction {
        object ProducerMarket : MarketAction()
        object Settings : MarketAction()
        data class Navigate(val titleRes: Int) : MarketAction()
    }

    /**
     * iconBgColor is an ARGB int that bind applies to the tile's icon background.
     */
    data class MarketItem(
        val iconRes: Int,
        val iconBgColor: Int,
        val label: String,
        val action: MarketAction,
    )

    /**
     * Adapts a fixed list that is never modified, so no change notifications are sent. Every row
     * inflates the same grid tile layout.
     */
    class MarketAdapter(
        private val items: List<MarketItem>,
        private val onClick: (MarketItem) -> Unit,
    ) : RecyclerView.Adapter<MarketAdapter.MarketViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MarketViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_settings_home_grid, parent, false)
            return MarketViewHolder(view)
        }

        override fun onBindViewHolder(holder: MarketViewHolder, position: Int) {
            holder.bind(items[position], onClick)
        }

        override fun getItemCount() = items.size

        class MarketViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            private val iconBg: View = view.findViewById(R.id.grid_icon_bg)
            private val icon: ImageView = view.findViewById(R.id.grid_icon)
            private val label: TextView = view.findViewById(R.id.grid_label)

            /**
             * The click listener is replaced on every bind, so a recycled holder always reports
             * the item it currently shows.
             */
            fun bind(item: MarketItem, onClick: (MarketItem) -> Unit) {
                icon.setImageResource(item.iconRes)
                // Set tile color
                val bg = iconBg.background
                // A GradientDrawable background is tinted with setColor and a ColorDrawable by its
                // color property. Any other background type keeps its own color.
                if (bg is GradientDrawable) {
                    bg.setColor(item.iconBgColor)
                } else {
                    // Fallback for plain color backgrounds
                    val solidBg = iconBg.background
                    if (solidBg != null && solidBg is ColorDrawable) {
                        solidBg.color = item.iconBgColor
                    }
                }
                label.text = item.label
                itemView.setOnClickListener { onClick(item) }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_market, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val toolbar = view.findViewById<Toolbar>(R.id.toolbar_market)
        // The toolbar's navigation icon pops this fragment off the navigation back stack.
        toolbar.setNavigationOnClickListener { findNavController().popBackStack() }

        // Show market ad count (with GPS radius filter)
        val tvAdCount = view.findViewById<android.widget.TextView>(R.id.tv_ad_count)
        lifecycleScope.launch {
            // A radius of 0 disables distance filtering in the count below.
            val radiusKm = MenuRepository(requireContext()).getMarketSearchRadiusKmSync()
            // A value of 0.0 means "no location known". The query treats either coordinate being
            // 0.0 that way, while the text choice checks only latitude.
            var myLat = 0.0
            var myLon = 0.0
            try {
                val lm = requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
                // Only cached fixes are read, and no new location is requested. GPS is tried
                // first, then the network provider if GPS gave nothing.
                var loc = if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) lm.getLastKnownLocation(LocationManager.GPS_PROVIDER) else null
                if (loc == null && lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) loc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
                if (loc != null) { myLat = loc.latitude; myLon = loc.longitude }
            } catch (_: Exception) {}
            // The listing query runs on the IO dispatcher, and the resulting count is returned to
            // the main thread for the TextView.
            val count = withContext(Dispatchers.IO) {
                val dao = MeshDatabase.getInstance(requireContext()).marketListingDao()
                val now = System.currentTimeMillis()
                // With radiusKm 10 and a known fix, every active listing with GPS is loaded and
                // only those within 10 km by haversine distance are counted. A listing 12.3 km
                // away is skipped.
                if (radiusKm == 0) dao.getActiveListingCount(now)
                else if (myLat == 0.0 || myLon == 0.0) dao.getActiveListingCount(now)
                else dao.getActiveListingsWithGps(now).count {
                    PlacesFragment.haversineKm(myLat, myLon, it.gpsLat, it.gpsLon) <= radiusKm
                }
            }
            // A count above zero with a radius and a latitude uses the "within" string with count
            // and radius. A count above zero otherwise uses the plain count string. A count of
            // zero uses the no-ads string.
            tvAdCount.text = if (count > 0) {
                if (radiusKm > 0 && myLat != 0.0) getString(app.calvotra.mesh.R.string.places_active_ads_within, count, radiusKm)
                else getString(app.calvotra.mesh.R.string.places_active_ads, count)
            } else getString(app.calvotra.mesh.R.string.places_no_ads)
        }

        // Tiles appear in this order, and their labels are resolved from string resources when the
        // view is created.
        val items = listOf(
            MarketItem(
                iconRes = R.drawable.ic_market_producer,
                iconBgColor = 0xFF22C55E.toInt(),  // green
                label = getString(R.string.market_producer_market),
                action = MarketAction.ProducerMarket
            ),
            MarketItem(
                iconRes = R.drawable.ic_market_favorites,
                iconBgColor = 0xFFEAB308.toInt(),  // amber
                label = getString(R.string.market_favorites),
                action = MarketAction.Navigate(R.string.market_favorites)
            ),
            MarketItem(
                iconRes = R.drawable.ic_market_deals,
                iconBgColor = 0xFFEF4444.toInt(),  // red
                label = getString(R.string.market_deals),
                action = MarketAction.Navigate(R.string.market_deals)
            ),
            MarketItem(
                iconRes = R.drawable.ic_market_settings,
                iconBgColor = 0xFF6366F1.toInt(),  // indigo
                label = getString(R.string.market_settings),
                action = MarketAction.Settings
            )
        )

        val recycler = view.findViewById<RecyclerView>(R.id.market_list)
        val ctx = requireContext()
        // Two columns lay the four tiles out as a 2×2 grid.
        recycler.layoutManager = GridLayoutManager(ctx, 2)
        recycler.adapter = MarketAdapter(items) { item ->
            when (val action = item.action) {
                is MarketAction.ProducerMarket -> findNavController().navigate(R.id.nav_producer_market)
                is MarketAction.Settings -> {
                    startActivity(Intent(context, MarketSettingsActivity::class.java))
                }
                is MarketAction.Navigate -> {
                    val title = getString(action.titleRes)
                    val intent = Intent(context, UnderDevelopmentActivity::class.java)
                    // The resolved label text, not the resource id, is passed under the key
                    // extra_title.
                    intent.putExtra("extra_title", title)
                    startActivity(intent)
                }
            }
        }
    }
}
