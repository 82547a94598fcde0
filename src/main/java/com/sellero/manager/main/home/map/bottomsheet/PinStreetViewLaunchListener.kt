/*
 * Opens StreetViewActivity for a dropped map pin under the same extra keys as the other launchers,
 * sending its latitude, its longitude, a bearing of 0 and the localized dropped-pin title as the
 * address, since the listener holds only a LatLng and no label.
 */
package com.sellero.manager.main.home.map.bottomsheet

import android.content.Intent
import android.view.View
import com.google.android.gms.maps.model.LatLng
import com.sellero.manager.R
import com.sellero.manager.main.home.map.streetview.StreetViewActivity

internal class PinStreetViewLaunchListener(private val hostView: View, private val binder: DetailDrawerBinder, private val position: LatLng) :
        View.OnClickListener {

    override fun onClick(view: View?) {
        hostView.context.startActivity(Intent(hostView.context, StreetViewActivity::class.java)
                .putExtra("lat", position.latitude)
                .putExtra("lng", position.longitude)
                .putExtra("bearing", 0)
                .putExtra("address", hostView.resources.getString(R.string.landmark_detail_dropped_pin_title)))

    }
}
