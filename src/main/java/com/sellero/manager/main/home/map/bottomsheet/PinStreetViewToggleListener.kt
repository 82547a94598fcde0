/*
 * Toggles the inline street view panel for a dropped pin, reusing the landmark drawer's view IDs
 * and the show button's tag as the open flag. Opening sets the tag to true and passes the raw
 * position to the binder's landmark street view callback. Closing hides the image and the
 * fullscreen button and restores the down arrow directly.
 */
package com.sellero.manager.main.home.map.bottomsheet

import android.view.View
import android.widget.Button
import com.facebook.drawee.view.SimpleDraweeView
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.model.LatLng
import com.sellero.manager.R
import com.sellero.manager.compoundRight
import com.sellero.spriggan.Spriggan

internal class PinStreetViewToggleListener(private val hostView: View, private val binder: DetailDrawerBinder, private val position: LatLng) :
        View.OnClickListener {

    override fun onClick(view: View?) {

        // Any tag other than false, including a null tag, counts as open and takes the closing
        // branch.
        if (hostView.findViewById<Button>(R.id.landmarkDetailsShowStreetViewButton).tag == false) {
            Spriggan.logEvent("Landmark-StreetView-Opened")
            hostView.findViewById<Button>(R.id.landmarkDetailsShowStreetViewButton).tag = true
            binder.onLandmarkStreetViewClicked(position)
        } else {
            Spriggan.logEvent("Landmark-StreetView-Closed")
            hostView.findViewById<Button>(R.id.landmarkDetailsShowStreetViewButton).tag = false
            hostView.findViewById<SimpleDraweeView>(R.id.landmarkDetailStreetViewImageView).visibility = View.GONE
            hostView.findViewById<Button>(R.id.landmarkDetailFullscreenStreetViewButton).visibility = View.GONE
            hostView.findViewById<Button>(R.id.landmarkDetailsShowStreetViewButton).compoundRight =
                    ContextCompat.getDrawable(hostView.context, R.drawable.ic_arrow_down)
        }

    }
}
