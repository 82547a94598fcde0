/*
 * Renders one vehicle row in the starred list: the label with an optional driver name, a status
 * dot tinted by the vehicle's speed icon, and the landmark or address. The star button unstars the
 * vehicle and excludes it from the active filter in a Realm write.
 */
package com.sellero.manager.main.home.vehicles.starred

import android.graphics.PorterDuff
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.sellero.manager.R
import com.sellero.manager.data.models.RealmVehicle
import com.sellero.manager.main.home.vehicles.VehicleViewHolder
import com.sellero.spriggan.Spriggan
import io.realm.Realm
import android.view.View

class FilterVehicleViewHolder(itemView: View) : VehicleViewHolder(itemView) {

    override fun bind(vehicle: RealmVehicle) {
        // When a driver name exists, it is appended after " - ", so label "Truck 7" with driver
        // "A" shows "Truck 7 - A".
        if (vehicle.driverName.isNullOrEmpty()){
            itemView.findViewById<TextView>(R.id.vehicleLabel).text = vehicle.label
        }else{
            itemView.findViewById<TextView>(R.id.vehicleLabel).text = vehicle.label + " - " + vehicle.driverName
        }

        val context = itemView.context
        val resources = itemView.resources

        // Each listed icon name is also the name of a color resource, which is looked up by that
        // name at runtime.
        val speedIcon = when (vehicle.speedIcon) {
            "red_dot", "green_dot", "yellow_dot", "orange_dot", "blue_dot", "bright_green_dot", "purple_dot", "black_dot" -> {
                resources.getIdentifier(vehicle.speedIcon, "color", context.packageName)
            }

            // Unknown icons are reported and shown as black
            else -> {
                Spriggan.logEvent("invalid speed icon", 3, hashMapOf("id" to vehicle.id, "speed_icon" to vehicle.speedIcon))
                resources.getIdentifier("black_dot", "color", context.packageName)
            }
        }

        // SRC_IN keeps the dot's shape but replaces its pixels with the resolved color.
        val resource = ContextCompat.getColor(context, speedIcon)
        itemView.findViewById<ImageView>(R.id.vehicleStatus).setColorFilter(resource, PorterDuff.Mode.SRC_IN)

        // The listener is set again on every bind, so a recycled row acts on the vehicle it
        // currently shows. Managed Realm objects can only be changed inside a write transaction,
        // and use closes the instance afterwards.
        itemView.findViewById<ImageButton>(R.id.vehicleStarImageButton).setOnClickListener {
            Realm.getDefaultInstance().use { realm ->
                realm.executeTransaction {
                    vehicle.isExplicitlyStarred = false
                    vehicle.isActiveFilterExcluded = true
                }
            }
        }

        // The landmark is preferred, and the address is used only when the landmark is null.
        itemView.findViewById<TextView>(R.id.vehicleLocation).text = vehicle.landmark ?: vehicle.address
    }
}
