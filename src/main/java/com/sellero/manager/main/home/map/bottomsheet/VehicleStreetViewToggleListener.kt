/*
 * Toggles the inline street panorama in the vehicle detail drawer, using the show button's tag as
 * the open flag. Opening logs the event, sets the tag to true and asks the binder to load street
 * view by vehicle id. Closing hides the panorama and its street view button and restores the down
 * arrow directly.
 */
package com.sellero.manager.main.home.map.bottomsheet

import android.view.View
import android.widget.Button
import com.facebook.drawee.view.SimpleDraweeView
import androidx.core.content.ContextCompat
import com.sellero.manager.R
import com.sellero.manager.data.models.RealmVehicle
import com.sellero.manager.compoundRight
import com.sellero.spriggan.Spriggan

internal class VehicleStreetViewToggleListener(private val hostView: View, private val binder: DetailDrawerBinder, private val vehicle: RealmVehicle) :
        View.OnClickListener {

    override fun onClick(view: View?) {

        // Only a tag of exactly false means closed, so a null tag also takes the closing branch.
        if (hostView.findViewById<Button>(R.id.vehicleDetailsShowStreetViewButton).tag == false) {
            Spriggan.logEvent("Vehicle-StreetView-Opened")
            hostView.findViewById<Button>(R.id.vehicleDetailsShowStreetViewButton).tag = true
            binder.onStreetViewClicked(vehicle.id)
        } else {
            Spriggan.logEvent("Vehicle-StreetView-Closed")
            hostView.findViewById<Button>(R.id.vehicleDetailsShowStreetViewButton).tag = false
            hostView.findViewById<SimpleDraweeView>(R.id.vehicleDetailsStreetPanoramaView).visibility = View.GONE
            hostView.findViewById<Button>(R.id.vehicleDetailsStreetViewButton).visibility = View.GONE
            hostView.findViewById<Button>(R.id.vehicleDetailsShowStreetViewButton).compoundRight =
                    ContextCompat.getDrawable(hostView.context, R.drawable.ic_arrow_down)
        }

    }
}
