/*
 * Binds one vehicle row: the label with an optional driver suffix, a status dot tinted from the
 * vehicle's speed icon name, a filled or empty star, and the landmark or address. The row reads
 * fields from the passed RealmVehicle only while binding. The star button instead keeps just the
 * id and changes the stored record in an async Realm transaction.
 */
package com.sellero.manager.main.home.vehicles

import android.graphics.PorterDuff
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import com.sellero.manager.R
import com.sellero.manager.data.models.RealmVehicle
import com.sellero.spriggan.Spriggan

import io.realm.Realm

class StandardVehicleViewHolder(itemView: View) : VehicleViewHolder(itemView) {

    override fun bind(vehicle: RealmVehicle) {

        val vehicleId = vehicle.id

        val driverName = vehicle.driverName
        // An empty driver name shows the label alone; otherwise it is joined with " - ", e.g.
        // label "Van 2" with a driver becomes "Van 2 - " plus the name.
        if (driverName.isEmpty()) {
            itemView.findViewById<TextView>(R.id.vehicleLabel).text = vehicle.label
        } else {
            itemView.findViewById<TextView>(R.id.vehicleLabel).text = vehicle.label + " - " + driverName
        }

        var colorResource = 0

        val resources = itemView.resources
        val context = itemView.context
        val icon = vehicle.speedIcon
        // Only these eight names are looked up as color resources by name; any other value is
        // logged and replaced by black_dot, so getColor always gets one of the known dot colors.
        when (icon) {
            "green_dot", "blue_dot", "purple_dot", "red_dot", "yellow_dot", "orange_dot", "black_dot", "bright_green_dot" -> colorResource = resources.getIdentifier(vehicle.speedIcon, "color", context.packageName)
            else -> {
                Spriggan.logEvent("invalid speed icon", 3, hashMapOf("id" to vehicleId, "speed_icon" to vehicle.speedIcon))
                colorResource = resources.getIdentifier("black_dot", "color", context.packageName)
            }
        }
        val color = ContextCompat.getColor(context, colorResource)
        itemView.findViewById<ImageView>(R.id.vehicleStatus).setColorFilter(color, PorterDuff.Mode.SRC_IN)

        // && binds tighter than ||, so the star is filled when the vehicle is implicitly starred,
        // or when it is in the active filter and not excluded from it.
        val starDrawableId = if (vehicle.isImplicitlyStarred || vehicle.isActiveFilter && !vehicle.isActiveFilterExcluded) {
            R.drawable.ic_star_filled
        } else {
            R.drawable.ic_star_empty
        }
        val vectorDrawableCompat = VectorDrawableCompat.create(resources, starDrawableId, null)
        itemView.findViewById<ImageButton>(R.id.vehicleStarImageButton).setImageDrawable(vectorDrawableCompat)

        // The listener captures vehicleId rather than the bound object because the transaction
        // runs on another thread with its own Realm and must query the record again.
        itemView.findViewById<ImageButton>(R.id.vehicleStarImageButton).setOnClickListener {

            // use closes this instance once the transaction is queued; the async transaction gets
            // its own instance.
            Realm.getDefaultInstance().use { realm ->
                realm.executeTransactionAsync { realm ->

                    val vehicle = realm.where(RealmVehicle::class.java).equalTo("id", vehicleId).findFirst()
                    if (vehicle != null) {
                        // A vehicle starred through the active filter is excluded from that filter
                        // instead of getting an explicit star change.
                        if (vehicle.isActiveFilter && !vehicle.isActiveFilterExcluded) {
                            vehicle.isExplicitlyStarred = false
                            vehicle.isActiveFilterExcluded = true
                        } else {
                            // Otherwise the explicit flag becomes the opposite of the implicit
                            // one: implicit true gives false, implicit false gives true.
                            vehicle.isExplicitlyStarred = !vehicle.isImplicitlyStarred
                        }
                    }
                }
            }
        }

        // The landmark is preferred; the address is shown only when the landmark is null.
        itemView.findViewById<TextView>(R.id.vehicleLocation).text = if (vehicle.landmark == null) vehicle.address else vehicle.landmark

    }
}
