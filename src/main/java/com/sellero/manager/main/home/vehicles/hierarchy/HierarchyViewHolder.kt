/*
 * Binds one Hierarchy row: background shading for root entries, the label, a star icon and vehicle
 * counts. Label taps are emitted on the PublishSubject passed in by the adapter. Star taps write
 * the new starred state to Realm in an async transaction instead of changing the bound object.
 */
package com.sellero.manager.main.home.vehicles.hierarchy

import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import com.sellero.manager.R
import com.sellero.manager.data.models.Hierarchy

import io.reactivex.subjects.PublishSubject
import io.realm.Realm

import kotlinx.android.synthetic.main.vehicle_hierarchy_list_item.view.*

class HierarchyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun bind(hierarchy: Hierarchy, subject: PublishSubject<Hierarchy>) {
        // Only the id is captured for the star listener, so the async transaction can look up its
        // own copy of the row; Realm objects cannot be passed between threads.
        val id = hierarchy.id

        itemView.apply {
            // Holders are reused, so the else branch has to clear a gray background left over from
            // an earlier root row.
            if (hierarchy.isRoot) {
                hierarchyListItemRootView.setBackgroundResource(R.color.LightGray)
            } else {
                hierarchyListItemRootView.background = null
            }

            hierarchyListItemLabelButton.apply {
                text = hierarchy.label
            }

            hierarchyListItemStarImageButton.apply {
                val drawable =
                    if (hierarchy.isImplicitlyStarred) R.drawable.ic_star_filled else R.drawable.ic_star_empty
                val vectorDrawableCompat = VectorDrawableCompat.create(itemView.context.resources, drawable, null)
                setImageDrawable(vectorDrawableCompat)
            }

            hierarchyListItemLabelButton.setOnClickListener { subject.onNext(hierarchy) }

            // With no starred vehicles only the tree total is shown, e.g. "10". With 2 starred out
            // of 10, both numbers go into the hierarchy_list_item_starred_count format as 2 and
            // 10.
            if (hierarchy.starredVehicleCount == 0) {
                hierarchyListItemStarredCountTextView.text = hierarchy.treeVehicleCount.toString()

            } else {
                hierarchyListItemStarredCountTextView.apply {
                    visibility = View.VISIBLE
                    text = itemView.resources.getString(
                        R.string.hierarchy_list_item_starred_count,
                        hierarchy.starredVehicleCount,
                        hierarchy.treeVehicleCount
                    )
                }
            }

            // Flips the implicit state and stores it as the explicit flag: an implicitly starred
            // row gets isExplicitlyStarred = false, an unstarred one true. If no row with the id
            // is found, nothing changes.
            hierarchyListItemStarImageButton.setOnClickListener {
                val realm = Realm.getDefaultInstance()
                realm.use {
                    realm.executeTransactionAsync(Realm.Transaction { realm ->
                        val h = realm.where(Hierarchy::class.java).equalTo("id", id).findFirst()
                        if (h != null) {
                            h.isExplicitlyStarred = !h.isImplicitlyStarred
                        }
                    })
                }
            }
        }
    }
}
