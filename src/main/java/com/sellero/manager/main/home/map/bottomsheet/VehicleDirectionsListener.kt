/*
 * Hands the vehicle's location to an external maps app by logging the event and firing an
 * ACTION_VIEW intent with a geo URI.
 */
package com.sellero.manager.main.home.map.bottomsheet

import android.content.Intent
import android.net.Uri
import android.view.View
import com.sellero.manager.data.models.RealmVehicle
import com.splunk.mint.Mint

internal class VehicleDirectionsListener(private val hostView: View, private val binder: DetailDrawerBinder, private val vehicle: RealmVehicle) :
        View.OnClickListener {
    override fun onClick(view: View?) {

        //Mint logging
        Mint.logEvent("Get directions to vehicle")

        //Create URI string and intent
        val u = Uri.parse("geo:0,0?q=" + vehicle.latitude + "," + vehicle.longitude + "&z=19")
        // geo:0,0 with q searches for the coordinates, so a vehicle at 40.1, -75.2 yields
        // geo:0,0?q=40.1,-75.2&z=19 at zoom level 19.
        val i = Intent(Intent.ACTION_VIEW, u)

        //Launch intent
        hostView.context.startActivity(i)
    }
}
