/*
 * Lists vehicles from a private mutable copy of the given collection, so later changes to that
 * collection are not seen. Binding fills each inflated row's texts, routes row clicks to the
 * callback and tints the status icon with a color named by the vehicle.
 */
package com.sellero.manager.main.home.map.bottomsheet

import android.graphics.PorterDuff
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.sellero.manager.R
import com.sellero.manager.data.models.RealmVehicle
import com.sellero.manager.inflate

class NearbyVehiclesRecyclerAdapter(
    vehicleList: Collection<RealmVehicle>,
    val onVehicleClicked: (RealmVehicle) -> Unit
) : RecyclerView.Adapter<NearbyVehiclesRecyclerAdapter.ViewHolder>() {

    /**
     * Count and binding both read this copy.
     */
    private var vehicles = vehicleList.toMutableList()

    override fun getItemCount(): Int = vehicles.size

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ) = ViewHolder(parent.inflate(R.layout.nearby_vehicle_list_item))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) =
        holder.bind(vehicles[position])

    inner class ViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {

        fun bind(vehicle: RealmVehicle) {
            with(view.findViewById<TextView>(R.id.vehicleLabel)){
                this.text = with(StringBuilder()){
                    append(vehicle.label)
                    // Label "A" with driver "B" gives "A - B"; a blank driver gives just "A".
                    append(if(vehicle.driverName.isBlank()) "" else " - ${vehicle.driverName}")
                    toString()
                }
            }
            with(view.findViewById<TextView>(R.id.vehicleLocation)) {
                text = vehicle.address
            }

            with(view.findViewById<TextView>(R.id.time)){
                this.text = vehicle.distanceToLandmark
            }

            // Reset on every bind, so a recycled row reports the vehicle now bound to it.
            view.setOnClickListener { onVehicleClicked(vehicle) }

            with(view.context){
                // The speed icon name is looked up as a color resource
                val color = resources.getIdentifier(vehicle.speedIcon, "color", packageName).let {
                    ContextCompat.getColor(this, it )
                }

                // SRC_IN keeps the icon's shape and fills it with the color.
                view.findViewById<ImageView>(R.id.vehicleStatus).setColorFilter(color, PorterDuff.Mode.SRC_IN)
            }

        }
    }
}
