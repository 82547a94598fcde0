/*
 * Shows past search results in a RecyclerView list, one row per SearchResult, with a title and an
 * optional subtitle. onBindViewHolder hands each item to the holder, which stores it and
 * dispatches on the resource type to a per-type bind that also sets the row click to the matching
 * callback. updateHistory swaps the whole list and redraws every row.
 */
package com.sellero.manager.main.home.map.search

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sellero.manager.R
import com.sellero.manager.data.models.Landmark
import com.sellero.manager.data.models.RealmVehicle
import com.sellero.manager.hide
import com.sellero.manager.inflate
import com.sellero.manager.show

class SearchHistoryAdapter(
    private var history: List<SearchResult<*>>,
    val onVehicleClicked: (SearchResult<*>) -> Unit,
    val onLandmarkClicked: (SearchResult<*>) -> Unit
) : RecyclerView.Adapter<SearchHistoryAdapter.ViewHolder>() {

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Set by each bind call; the click listeners read it when tapped, so a recycled holder
         * reports the item it now shows.
         */
        lateinit var result: SearchResult<*>
            private set

        fun bind(item: SearchResult<*>) {
            result = item

            val resource = item.resource
            when (resource) {
                is RealmVehicle -> bind(resource)
                is Landmark -> bind(resource)
            }
        }

        private fun bind(vehicle: RealmVehicle) {
            with(itemView.findViewById<TextView>(R.id.searchHistoryContentTextView)) {
                text = vehicle.getLabelWithName()
            }

            with(itemView.findViewById<TextView>(R.id.searchHistorySubContentTextView)) {
                // Shown again first because a recycled row may have been hidden by an earlier
                // vehicle or landmark bind.
                show()
                // Landmark wins over address; with both null the subtitle is hidden and cleared.
                text = when {
                    vehicle.landmark != null -> vehicle.landmark
                    vehicle.address != null -> vehicle.address
                    else -> {
                        hide()
                        ""
                    }
                }
            }

            itemView.setOnClickListener { onVehicleClicked.invoke(result) }
        }

        private fun bind(landmark: Landmark) {
            with(itemView.findViewById<TextView>(R.id.searchHistoryContentTextView)) {
                text = landmark.label
            }

            with(itemView.findViewById<TextView>(R.id.searchHistorySubContentTextView)) {
                hide()
            }

            itemView.setOnClickListener { onLandmarkClicked.invoke(result) }
        }
    }

    fun updateHistory(revisedHistory: List<SearchResult<*>>) {
        history = revisedHistory
        // The list is replaced wholesale, so all rows are rebound rather than updated per change.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.list_item_search_history))
    }

    override fun getItemCount(): Int {
        return history.size
    }

    override fun onBindViewHolder(holder: ViewHolder, i: Int) {
        holder.bind(history[i])
    }
}
