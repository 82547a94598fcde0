/*
 * Opens the full-screen StreetViewActivity centred on a landmark, sending its latitude, its
 * longitude, a fixed bearing of 0 and the landmark label as the address under the intent extras
 * "lat", "lng", "bearing" and "address".
 */
package com.sellero.manager.main.home.map.bottomsheet

import android.content.Intent
import android.view.View
import com.sellero.manager.data.models.Landmark
import com.sellero.manager.main.home.map.streetview.StreetViewActivity

internal class LandmarkStreetViewLaunchListener(private val hostView: View, private val binder: DetailDrawerBinder, private val landmark: Landmark) :
        View.OnClickListener {

    override fun onClick(view: View?) {
        hostView.context.startActivity(Intent(hostView.context, StreetViewActivity::class.java)
                .putExtra("lat", landmark.latitude)
                .putExtra("lng", landmark.longitude)
                .putExtra("bearing", 0)
                .putExtra("address", landmark.label))

    }
}
