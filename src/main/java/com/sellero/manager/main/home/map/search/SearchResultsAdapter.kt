/*
 * Lists live search results in a RecyclerView with separate row layouts for vehicles and
 * landmarks. getItemViewType maps each result's resource class to a view type, onCreateViewHolder
 * inflates the layout for that type, and onBindViewHolder passes the result to the holder, which
 * fills the row and wires its click to onVehicleClicked or onLandmarkClicked. setResults replaces
 * the list and redraws all rows.
 */
package com.sellero.manager.main.home.map.search

import android.graphics.PorterDuff
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.sellero.manager.R
import com.sellero.manager.data.models.Landmark
import com.sellero.manager.data.models.RealmVehicle
import com.sellero.manager.inflate

class SearchResultsAdapter(_results: List<SearchResult<*>>, val onVehicleClicked: (SearchResult<*>) -> Unit, val onLandmarkClicked: (SearchResult<*>) -> Unit) : RecyclerView.Adapter<SearchResultsAdapter.SearchResultViewHolder>() {

    private var results: List<SearchResult<*>> = _results

    companion object {
        const val VEHICLE_ITEM = 0
        const val LANDMARK_ITEM = 1
    }

    /**
     * Any resource that is neither a vehicle nor a landmark gets 99, which onCreateViewHolder
     * rejects by throwing.
     */
    override fun getItemViewType(i: Int): Int {
        return when (results[i].resource) {
            is RealmVehicle -> VEHICLE_ITEM
            is Landmark -> LANDMARK_ITEM
            else -> 99
        }
    }

    /**
     * Here i is the view type from getItemViewType, not a position.
     */
    override fun onCreateViewHolder(parent: ViewGroup, i: Int): SearchResultViewHolder {
        return when (i) {
            VEHICLE_ITEM -> SearchResultViewHolder(parent.inflate(R.layout.vehicle_list_item))
            LANDMARK_ITEM -> SearchResultViewHolder(parent.inflate(R.layout.landmark_list_item))
            else -> throw Exception("INVALID VIEW TYPE, $i, IN SEARCH RESULT ADAPTER")
        }
    }

    override fun getItemCount(): Int {
        return results.size
    }

    override fun onBindViewHolder(holder: SearchResultViewHolder, i: Int) {
        holder.bind(results[i])
    }

    fun setResults(results: List<SearchResult<*>>) {
        this.results = results
        notifyDataSetChanged()
    }

    inner class SearchResultViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Holds the bound result so the click listener set in bind passes the current item.
         */
        lateinit var result: SearchResult<*>

        fun bind(result: SearchResult<*>) {
            this.result = result
            val resource = result.resource
            when (resource) {
                is RealmVehicle -> bind(resource)
                is Landmark -> bind(resource)
            }
        }

        private fun bind(vehicle: RealmVehicle) {
            // The star button from the vehicle row layout is hidden in search results.
            itemView.findViewById<ImageButton>(R.id.vehicleStarImageButton).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.vehicleLabel).text = vehicle.getLabelWithName()
            // Shows the landmark name when set, otherwise the address, which may itself be null.
            itemView.findViewById<TextView>(R.id.vehicleLocation).text = if (vehicle.landmark != null) vehicle.landmark else vehicle.address
            // speedIcon is used as the name of a color resource looked up at runtime; a name with
            // no match yields id 0, for which getColor throws.
            val color = ContextCompat.getColor(
                itemView.context,
                itemView.context.resources.getIdentifier(vehicle.speedIcon, "color", itemView.context.packageName)
            )
            itemView.findViewById<ImageView>(R.id.vehicleStatus).setColorFilter(color, PorterDuff.Mode.SRC_IN)
            itemView.setOnClickListener {
                this@SearchResultsAdapter.onVehicleClicked.invoke(result)
            }
        }

        private fun bind(landmark: Landmark) {
            itemView.findViewById<TextView>(R.id.landMarkLabelTextView).text = landmark.label
            // Polygon landmarks get the polygon icon, others the gray landmark icon; both are then
            // tinted blue below.
            itemView.findViewById<AppCompatImageView>(R.id.landMarkShapeImageView).setImageDrawable(
                VectorDrawableCompat.create(
                    itemView.context.resources,
                    if (landmark.isPolygon) R.drawable.landmark_polygon else R.drawable.ic_landmark_gray,
                    null
                )
            )
            itemView.findViewById<AppCompatImageView>(R.id.landMarkShapeImageView).setColorFilter(
                ContextCompat.getColor(itemView.context, R.color.Blue),
                PorterDuff.Mode.SRC_IN
            )

            itemView.setOnClickListener {
                this@SearchResultsAdapter.onLandmarkClicked.invoke(result)
            }
        }
    }
}
