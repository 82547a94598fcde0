/*
 * Binds one vehicle group row: its label, vehicle count, a starred count with slash shown only
 * when positive, and a star button drawn filled or empty from the group's starred flag. Tapping
 * the star looks the stored group up by its id in an asynchronous Realm transaction and flips its
 * starred flag, rather than changing the bound object. Expanding or collapsing the row writes to
 * the group kept by bind inside a synchronous transaction, so bind must run before that write can
 * happen.
 */
package com.sellero.manager.main.home.vehicles.groups

import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import com.sellero.manager.R
import com.sellero.manager.data.models.RealmVehicle
import com.sellero.manager.data.models.VehicleGroup

import io.realm.ParentViewHolder
import io.realm.Realm

class VehicleGroupViewHolder(itemView: View) :
        ParentViewHolder<VehicleGroup, RealmVehicle>(itemView) {

    /**
     * Set by bind; while it is still null, onExpansionToggled writes nothing.
     */
    private var vehicleGroup: VehicleGroup? = null

    fun bind(group: VehicleGroup) {
        vehicleGroup = group
        val context = itemView
        // Captured as a plain value so the background transaction can find the group by id instead
        // of using the bound Realm object.
        val groupId = group.id
        val starredCountTextView = context.findViewById<TextView>(R.id.vehicleGroupListStarredCountTextView)
        // Both views are hidden on every bind so a recycled row never keeps them visible from a
        // previous group; they are shown again only further down.
        starredCountTextView.visibility = View.GONE
        val slashTextView = context.findViewById<TextView>(R.id.vehicleGroupListSlashTextView)
        slashTextView.visibility = View.GONE
        val labelTextView = context.findViewById<TextView>(R.id.vehicleGroupListLabelTextView)
        labelTextView.text = group.label
        val countTextView = context.findViewById<TextView>(R.id.vehicleGroupListCountTextView)
        // Number of vehicles in the group, e.g. three children show "3".
        countTextView.text = group.childList.size.toString()
        val resources = context.resources
        val icon = VectorDrawableCompat.create(
                resources,
                if (group.starred) R.drawable.ic_star_filled else R.drawable.ic_star_empty,
                null
        )
        context.findViewById<ImageButton>(R.id.vehicleGroupListImageButton).setImageDrawable(icon)
        context.findViewById<ImageButton>(R.id.vehicleGroupListImageButton).setOnClickListener {
            // Toggle the starred flag of the stored group in a background transaction
            Realm.getDefaultInstance().use { realm ->
                realm.executeTransactionAsync { bgRealm ->
                    val bgGroup = bgRealm.where(VehicleGroup::class.java)
                            .equalTo("id", groupId)
                            .findFirst()
                    // If no group with that id exists, nothing changes.
                    bgGroup?.apply { starred = !starred }
                }
            }
        }

        val starredVehicleCount = group.starredVehicleCount
        // With 2 starred vehicles the row shows "2", the slash and the total; with 0 both stay
        // hidden.
        if (starredVehicleCount > 0) {
            starredCountTextView.text = starredVehicleCount.toString()
            starredCountTextView.visibility = View.VISIBLE
            slashTextView.visibility = View.VISIBLE
        }
    }

    override fun onExpansionToggled(expanded: Boolean) {
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction {
                // Stores the opposite of the flag passed in, so expanded = true writes isExpanded
                // = false.
                vehicleGroup?.let { group -> group.isExpanded = !expanded }
            }
        }
    }
}
