/*
 * Opens StreetViewActivity at the vehicle's position under the same extra keys, but unlike the
 * landmark and pin launchers it passes the vehicle's own heading as the bearing and its
 * city-and-state text as the address.
 */
package com.sellero.manager.main.home.map.bottomsheet

import android.content.Intent
import android.view.View
import com.sellero.manager.data.models.RealmVehicle
import com.sellero.manager.main.home.map.streetview.StreetViewActivity

internal class VehicleStreetViewLaunchListener(
        private val hostView: View,
        private val binder: DetailDrawerBinder,
        private val vehicle: RealmVehicle
) : View.OnClickListener {
    override fun onClick(view: View?) {
        hostView.context.startActivity(Intent(hostView.context, StreetViewActivity::class.java)
                .putExtra("lat", vehicle.latitude)
                .putExtra("lng", vehicle.longitude)
                .putExtra("bearing", vehicle.heading)
                .putExtra("address", vehicle.addressCityAndState))

    }
}
