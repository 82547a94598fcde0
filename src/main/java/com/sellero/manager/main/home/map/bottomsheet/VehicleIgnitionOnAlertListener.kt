/*
 * Reports a tap on the ignition-on alert button by passing that button's AlertButton state, read
 * when clicked, to the binder; this listener changes nothing itself.
 */
package com.sellero.manager.main.home.map.bottomsheet

import android.view.View
import com.sellero.manager.R
import com.sellero.manager.data.models.RealmVehicle

internal class VehicleIgnitionOnAlertListener(
        private val hostView: View,
        private val binder: DetailDrawerBinder,
        private val vehicle: RealmVehicle
) : View.OnClickListener {

    override fun onClick(view: View?) {
        binder.onIgnitionOnAlertClicked(hostView.findViewById<AlertButton>(R.id.vehicleDetailsIgnitionOnAlertButton).state)
    }
}
