/*
 * Binds a list of landmarks to landmark_list_item rows. onBindViewHolder hands each row the
 * landmark at its position and the adapter's click callback, and ViewHolder.bind fills in the
 * label, icon, tint and click handler.
 */
package com.sellero.manager.main.home.landmarks

import android.graphics.PorterDuff
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.sellero.manager.R
import com.sellero.manager.data.models.Landmark
import com.sellero.manager.inflate
import kotlinx.android.synthetic.main.landmark_list_item.view.*

/**
 * A simple recycler view adapter to display a list of landmarks with a click listener
 */
class LandmarkItemRecyclerAdapter(
        private val data: MutableList<Landmark>,
        private val listener: (Landmark) -> Unit
) : RecyclerView.Adapter<LandmarkItemRecyclerAdapter.ViewHolder>() {

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.landmark_list_item))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(data[position], listener)
    }

    inner class ViewHolder(itemview: View) : RecyclerView.ViewHolder(itemview) {

        /**
         * Runs inside with(itemView), so the unqualified view lookups resolve against this row;
         * every bind replaces the text, icon and click target, so a recycled row shows no trace of
         * its previous item.
         */
        fun bind(landmark: Landmark, listener: (Landmark) -> Unit) = with(itemView) {
            itemView.landMarkLabelTextView.text = landmark.label
            // Polygon landmarks get the polygon vector, all others the gray landmark vector.
            landMarkShapeImageView.setImageDrawable(VectorDrawableCompat.create(
                    itemView.context.resources,
                    if (landmark.isPolygon) {
                        R.drawable.landmark_polygon
                    } else {
                        R.drawable.ic_landmark_gray
                    },
                    null
            ))

            // The tint is blue for every row regardless of the landmark; SRC_IN replaces the
            // drawable's own colors.
            landMarkShapeImageView.setColorFilter(
                    ContextCompat.getColor(itemView.context, R.color.Blue),
                    PorterDuff.Mode.SRC_IN
            )

            // The lambda captures this bind's landmark, so a recycled row reports the item it
            // currently shows.
            setOnClickListener { listener(landmark) }
        }
    }
}
