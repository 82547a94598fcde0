/*
 * Toggles a vehicle's starred state through the binder and updates the star icon in the drawer
 * header.
 */
package com.sellero.manager.main.home.map.bottomsheet

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.sellero.manager.R
import com.sellero.manager.data.models.RealmVehicle

internal class VehicleStarToggleListener(
        private val hostView: View,
        private val binder: DetailDrawerBinder,
        private val vehicle: RealmVehicle
) : View.OnClickListener {

    override fun onClick(view: View?) {
        // The icon follows the boolean that onStarClicked returns, with true showing the filled
        // star, so the display matches whatever the binder reports.
        if (binder.onStarClicked(vehicle.id)) {
            hostView.findViewById<AppCompatImageView>(R.id.bottomSheetHeaderStar).setImageResource(R.drawable.ic_star_filled_light)
        } else {
            hostView.findViewById<AppCompatImageView>(R.id.bottomSheetHeaderStar).setImageResource(R.drawable.ic_star_empty)
        }
    }
}
