/*
 * Shows one landmark as a child row: its label, a shape icon chosen by whether it is a polygon,
 * and a tint and label opacity chosen by whether it is starred.
 */
package com.sellero.manager.main.home.landmarks

import android.graphics.PorterDuff
import android.view.View
import androidx.core.content.ContextCompat
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.sellero.manager.R
import com.sellero.manager.data.models.Landmark
import io.realm.ChildViewHolder
import kotlinx.android.synthetic.main.landmark_list_item.view.*

/**
 * Recycler [ChildViewHolder] for displaying a landmark
 */
class LandmarkViewHolder(itemView: View) : ChildViewHolder<Landmark>(itemView) {

    // Resources are looked up once per holder and reused on every bind.
    private val res = itemView.context.resources

    fun bind(landmark: Landmark) {
        itemView.landMarkLabelTextView.text = landmark.label
        itemView.landMarkShapeImageView.setImageDrawable(VectorDrawableCompat.create(
                res,
                if (landmark.isPolygon) {
                    R.drawable.landmark_polygon
                } else {
                    R.drawable.ic_landmark_gray
                },
                null
        ))

        // Both branches set the tint and the label alpha, so a recycled holder never keeps the
        // look of its previous landmark; starred rows are blue at full opacity, others neutral at
        // half.
        if (landmark.isStarred) {
            itemView.landMarkShapeImageView.setColorFilter(
                    ContextCompat.getColor(itemView.context, R.color.Blue),
                    PorterDuff.Mode.SRC_IN
            )

            itemView.landMarkLabelTextView.alpha = 1.0f
        } else {
            itemView.landMarkShapeImageView.setColorFilter(
                    ContextCompat.getColor(itemView.context, R.color.Neutral),
                    PorterDuff.Mode.SRC_IN
            )

            itemView.landMarkLabelTextView.alpha = 0.5f
        }
    }
}
