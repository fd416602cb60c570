/*
 * Shows the active market listings from the local database in a two-column grid, and refreshes the
 * grid whenever the database query's flow emits. onViewCreated sets up the toolbar's back
 * navigation, a button that starts the add-listing activity, and the adapter, whose click callback
 * starts the detail activity with the listing id. A collector tied to the view's lifecycle keeps
 * each new list, passes it to the adapter and shows or hides the empty-state view. ListingVH fills
 * in the text fields and loads the first stored photo path from disk, or shows a gray color when
 * there is no usable file.
 */
package app.calvotra.mesh.ui.market

import android.content.Intent
import android.graphics.BitmapFactory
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
import app.calvotra.mesh.data.entity.MarketListingEntity
import com.google.android.material.floatingactionbutton.FloatingActionButton
import java.io.File
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Producer Market Fragment
 * Displays marketplace of producer listings
 * Users can browse listings, open their details and add new ones
 */
class ProducerMarketFragment : Fragment() {
    /**
     * Holds the latest emitted list. It starts empty so the adapter can be created before the
     * first database emission arrives.
     */
    private var listings = emptyList<MarketListingEntity>()
    private lateinit var adapter: ListingAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_producer_market, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Back button
        view.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            findNavController().popBackStack()
        }

        // Add listing FAB
        view.findViewById<FloatingActionButton>(R.id.fab_add_listing).setOnClickListener {
            startActivity(Intent(context, AddListingActivity::class.java))
        }

        // Setup listings RecyclerView with GridLayout
        val rvListings = view.findViewById<RecyclerView>(R.id.rvListings)
        val emptyState = view.findViewById<View>(R.id.emptyState)

        // Two items per row.
        rvListings.layoutManager = GridLayoutManager(requireContext(), 2)
        adapter = ListingAdapter(listings) { listing ->
            // Clicking listing opens detail view
            val intent = Intent(context, ListingDetailActivity::class.java)
            // The detail activity gets the listing under the "listing_id" extra, so both sides
            // must use the same key.
            intent.putExtra("listing_id", listing.id)
            startActivity(intent)
        }
        rvListings.adapter = adapter

        // Observe listings
        viewLifecycleOwner.lifecycleScope.launch {
            val db = MeshDatabase.getInstance(requireContext())
            // The current time is read once, when collection starts, and passed as the query's
            // cutoff. Later emissions still use that first timestamp. Collection stops when the
            // view's lifecycle is destroyed.
            db.marketListingDao().getActiveListings(System.currentTimeMillis()).collectLatest { newList ->
                listings = newList
                adapter.updateListings(newList)
                // The empty state is visible only when the emitted list has zero items.
                emptyState.visibility = if (newList.isEmpty()) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * ListingAdapter
     * Displays marketplace listings in grid format with photos
     */
    class ListingAdapter(
        private var listings: List<MarketListingEntity>,
        private val onListingClick: (MarketListingEntity) -> Unit
    ) : RecyclerView.Adapter<ListingAdapter.ListingVH>() {

        fun updateListings(newListings: List<MarketListingEntity>) {
            listings = newListings
            // Rebinds every visible item without diffing, so each update redraws the whole grid.
            notifyDataSetChanged()
        }

        override fun getItemCount() = listings.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListingVH {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_market_listing, parent, false)
            return ListingVH(view)
        }

        override fun onBindViewHolder(holder: ListingVH, position: Int) {
            holder.bind(listings[position], onListingClick)
        }

        class ListingVH(view: View) : RecyclerView.ViewHolder(view) {
            private val photo: ImageView = view.findViewById(R.id.ivListingPhoto)
            private val name: TextView = view.findViewById(R.id.tvListingName)
            private val price: TextView = view.findViewById(R.id.tvListingPrice)
            private val location: TextView = view.findViewById(R.id.tvListingLocation)
            private val producer: TextView = view.findViewById(R.id.tvListingProducer)

            fun bind(listing: MarketListingEntity, onClick: (MarketListingEntity) -> Unit) {
                name.text = listing.productName
                price.text = if (listing.price.isNotEmpty()) listing.price else ""
                // Joins the two fields with a bullet, for example "Riverside • Vegetables".
                location.text = "${listing.location} • ${listing.category}"
                producer.text = listing.producerName

                // Load first photo
                val photoPaths = listing.photoPaths.split("|").filter { it.isNotEmpty() }
                // The paths are stored in one string, separated by "|", and empty pieces are
                // dropped. For example, "a.jpg||b.jpg" becomes [a.jpg, b.jpg] and only a.jpg is
                // shown, while an empty string yields no paths. Every branch sets the image, so a
                // recycled holder never keeps the previous listing's photo.
                if (photoPaths.isNotEmpty()) {
                    val photoFile = File(photoPaths[0])
                    if (photoFile.exists()) {
                        val bitmap = BitmapFactory.decodeFile(photoFile.absolutePath)
                        photo.setImageBitmap(bitmap)
                    } else {
                        photo.setImageResource(android.R.color.darker_gray)
                    }
                } else {
                    photo.setImageResource(android.R.color.darker_gray)
                }

                // The listener is replaced on each bind, so a click always reports the listing
                // currently shown in this recycled view.
                itemView.setOnClickListener { onClick(listing) }
            }
        }
    }
}
